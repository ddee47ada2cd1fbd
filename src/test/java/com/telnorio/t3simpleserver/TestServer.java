/*
 * Keeps one lazily started T3SimpleServer shared by every test in the JVM, plus helpers that send
 * requests and pick parts of a result body. get is synchronized so concurrent first calls start
 * only one server. The licence status is set to VALID before start, and the adaptor is registered
 * with T3Platform afterwards, so call can route requests to it by its id.
 */
package com.telnorio.t3simpleserver;

import com.telnorio.t3platform.T3Platform;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3simpleserver.license.ServerLicenseStatus;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server started once from the shipped configuration, its licence marked valid by the tests' own call. */
final class TestServer {
	private static T3SimpleServer server;

	private TestServer() {
	}

	static synchronized T3SimpleServer get() throws Exception {
		if (server == null) {
			server = new T3SimpleServer();
			T3SimpleServer.registerStandIns(server.getConfigPath());
			((ServerLicenseStatus) server.getInformationContainer().getInformation("serverLicenseStatus"))
					.setValidateState(ServerLicenseStatus.ValidateState.VALID);
			server.start();
			T3Platform.register(server.getAdaptor());
		}
		return server;
	}

	/** Sends a request through the platform, as the program's console does, and answers the result body. */
	static Map<String, Object> call(String service, Map<String, Object> contents) throws Exception {
		Map<String, Object> withCode = new HashMap<>(contents);
		// Uses putIfAbsent so a caller's own authCode, even a wrong one, is kept.
		withCode.putIfAbsent("authCode", "demo-code");
		return MessageOperator.getContents(T3Platform.route(MessageOperator.makeMessage("request", "test",
				get().getAdaptor().getId(), service, "", withCode)));
	}

	/** The SETTINGS value of the shipped demo database, or null. */
	static String setting(String name) throws SQLException {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:t3simple", "sa", "");
				ResultSet row = connection.createStatement().executeQuery("SELECT SETTING FROM SETTINGS WHERE NAME = '" + name + "'")) {
			// Reads only the first row and answers null when no row has that name.
			return row.next() ? row.getString(1) : null;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T info(Map<String, Object> body, String key) {
		// The generic return lets callers compare without a cast. A value of the wrong type throws
		// ClassCastException where it is used.
		return (T) ((Map<String, Object>) body.get("info")).get(key);
	}

	@SuppressWarnings("unchecked")
	static List<List<Object>> rows(Map<String, Object> body) {
		return (List<List<Object>>) body.get("tableData");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> mapData(Map<String, Object> body) {
		return (Map<String, Object>) body.get("mapData");
	}
}
