/*
 * Contract for a configurable step that transforms a payload map in work and returns it, then
 * reports success, result code, message and flow flags, and can roll back using a payload map.
 */
package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.Configurable2;

import java.util.Map;
import java.util.logging.Logger;

public interface WorkerInterface extends Configurable2
{
  public static final Logger logger = Logger.getLogger("com.telnorio.t3simpleserver.worker");

  public Map<String, Object> work(Map<String, Object> params);

  public boolean success();

  public String getResultMessage();

  public String getResultCode();

  public boolean serviceComplete();

  public boolean workOnFail();

  public boolean stopWork();

  public boolean rollback(Map<String, Object> params);
}
