package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.Configurable2;

import java.util.Map;
import java.util.logging.Logger;

public abstract interface WorkerInterface extends Configurable2
{
  public static final Logger logger = Logger.getLogger("com.telnorio.t3simpleserver.worker");

  public abstract Map<String, Object> work(Map<String, Object> params);

  public abstract boolean success();

  public abstract String getResultMessage();

  public abstract String getResultCode();

  public abstract boolean serviceComplete();

  public abstract boolean workOnFail();

  public abstract boolean stopWork();

  public abstract boolean rollback(Map<String, Object> params);
}
