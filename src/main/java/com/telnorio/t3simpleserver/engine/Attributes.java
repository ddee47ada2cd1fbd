/*
 * Named attribute store; AbstractEngineWrapper keeps these in a HashMap keyed by name.
 */
package com.telnorio.t3simpleserver.engine;

public interface Attributes {

	public void setAttribute(String key, Object obj);	
	public Object getAttribute(String key);
	public boolean hasAttribute(String key);
	public void removeAttribute(String key);

}
