/*
 * Boots the server next to the licence and auth servers on the in-process T3Platform, then runs a
 * console loop. Each input line is split into a service name and JSON contents and wrapped in a
 * request message addressed to the server's adaptor. The message is routed through the platform,
 * and the answer's contents are printed as one JSON line. The auth codes file is read and the
 * other servers are registered before start. The adaptor can only be registered after start has
 * created it.
 */
package com.telnorio.t3simpleserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telnorio.t3platform.AuthServerStandIn;
import com.telnorio.t3platform.LicenseServerStandIn;
import com.telnorio.t3platform.T3Platform;
import com.telnorio.t3platform.message.MessageOperator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the server from the shipped configuration on the in-process platform, beside the licence and auth
 * server stand-ins, then answers request lines {@code <service> <json contents>} from standard input.
 */
public class T3SimpleServer extends T3SimpleServerAbstract {
	/** The ids the shipped configuration names for the licence and the auth server. */
	public static final String LICENSE_SERVER_ID = "licenseServer";
	public static final String AUTH_SERVER_ID = "authServer";

	/** Puts the licence and auth server stand-ins on the platform; the auth codes come from auth-codes.properties. */
	public static void registerStandIns(String configPath) throws IOException {
		Properties codes = new Properties();
		// The file name is joined by plain concatenation, so configPath must end with a path
		// separator; each property maps an auth code to a user id.
		try (FileReader reader = new FileReader(configPath + "auth-codes.properties", StandardCharsets.UTF_8)) {
			codes.load(reader);
		}
		Map<String, String> userIdsByCode = new HashMap<>();
		codes.stringPropertyNames().forEach(code -> userIdsByCode.put(code, codes.getProperty(code)));
		T3Platform.register(new LicenseServerStandIn(LICENSE_SERVER_ID));
		T3Platform.register(new AuthServerStandIn(AUTH_SERVER_ID, userIdsByCode));
	}

	public static void main(String[] args) throws IOException {
		T3SimpleServer server = new T3SimpleServer();
		registerStandIns(server.getConfigPath());
		server.start();
		// getAdaptor returns null until start has built the adaptor, so this registration has to
		// follow start.
		T3Platform.register(server.getAdaptor());
		T3Platform.announceReady();

		ObjectMapper json = new ObjectMapper();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Runs until readLine returns null at the end of input; then stop shuts down the service
		// threads.
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			int space = line.indexOf(' ');
			// For the line quote {"id":7} the service is quote and the contents are the map
			// {id=7}; a line with no space names a service with empty map contents.
			String service = space < 0 ? line : line.substring(0, space);
			Object contents;
			try {
				contents = space < 0 ? new HashMap<String, Object>() : json.readValue(line.substring(space + 1), Object.class);
			} catch (IOException e) {
				// Contents that are not JSON answer with an error object, and the loop goes on
				// with the next line instead of ending.
				System.out.println(json.writeValueAsString(Map.of("error", "The contents are not JSON: " + e.getMessage())));
				continue;
			}
			Map<String, Object> answer = T3Platform.route(MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(),
					"console", server.getAdaptor().getId(), service, "", contents));
			System.out.println(json.writeValueAsString(MessageOperator.getContents(answer)));
		}
		server.stop();
	}
}
