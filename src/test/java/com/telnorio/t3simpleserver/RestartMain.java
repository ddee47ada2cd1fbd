/*
 * Calls the restart service in its own JVM; reaching System.exit(1) means the restart did not end
 * it.
 */
package com.telnorio.t3simpleserver;

import java.util.Map;

/** Runs the restart service in a child JVM, since the ServerRestartWorker ends the program. */
public class RestartMain {
	public static void main(String[] args) throws Exception {
		TestServer.call("restart", Map.of());
		System.exit(1);
	}
}
