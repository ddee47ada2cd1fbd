/*
 * Lifecycle contract for an engine holder: configure, create and destroy the engine, set its
 * identity, and run EngineCalls in read or write mode. AbstractEngineWrapper runs read-mode calls
 * under a shared lock and write-mode calls under an exclusive one, turning any throwable into a
 * failed EngineResult.
 */
package com.telnorio.t3simpleserver.engine;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.InitializationException;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3simpleserver.worker.SingleInformationContainer;

import java.util.Map;

/**
 * Interface to identify engine wrappers.
 */
public interface EngineWrapper extends EngineHolder, Attributes {	
	
	public void configure(Configuration config, SingleInformationContainer informationContainer) throws ConfigurationException;
	
	public void setId(String engineId);
	public void setVersionId(String engineVersionId);
	public void setGroupId(String engineGroupId);
	/**
	 * AbstractEngineWrapper stamps this time on each setVersionId call.
	 */
	public long getVersionTimeInMillis();
	
	public void createEngine() throws InitializationException;
	public void destroyEngine();
	
	public EngineResult doRequestReadMode(EngineCall engineCall, Map<String, Object> requestParameters);
	public EngineResult doRequestWriteMode(EngineCall engineCall, Map<String, Object> requestParameters);
}
