/*
 * Read-only view of an engine: identity, version, liveness, attributes and the engine object.
 */
package com.telnorio.t3simpleserver.engine;

public interface EngineHolder {
	public String getId();
	public String getVersionId();
	public String getGroupId();
	public boolean hasVersionId();
	public boolean isAlive();
	public Attributes getAttributes();
	public Object getEngine();
}
