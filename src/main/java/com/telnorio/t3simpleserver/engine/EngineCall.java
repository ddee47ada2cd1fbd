/*
 * Work run against an engine holder, its outcome returned as an EngineResult.
 */
package com.telnorio.t3simpleserver.engine;

import java.util.Map;

public interface EngineCall {
	public boolean isWriteModeRequest();
	public EngineResult doRequest(EngineHolder engineHolder, Map<String, Object> parameters) throws Exception;
}
