/*
 * Checks start-up: the shared TestServer answers a request and ran its init services, the
 * program's main answers requests read from stdin in a child JVM, and fresh T3SimpleServer
 * instances whose licence is never marked valid are refused.
 */
package com.telnorio.t3simpleserver;

import static com.telnorio.t3simpleserver.TestServer.call;
import static com.telnorio.t3simpleserver.TestServer.info;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorio.t3platform.T3Platform;
import com.telnorio.t3platform.message.MessageOperator;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ServerStartTest {
	@Test
	void startsFromTheShippedConfigurationAndServesARequest() throws Exception {
		Map<String, Object> body = call("items", Map.of());
		assertEquals(true, info(body, "resultSuccess"));
		assertEquals(List.of("ID", "NAME", "CATEGORY", "PERIOD", "AMOUNT"), body.get("column1"));
		assertEquals("yes", TestServer.setting("started"), "the init service of step list 0 ran at start");
	}

	@Test
	void theProgramAnswersTheLicenceRefusalAndAFailureForAnUnknownService() throws Exception {
		// The main class runs in a child JVM on the test classpath. Stderr is discarded, so only
		// answer lines on stdout are counted.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), T3SimpleServer.class.getName())
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Each input line is a service name followed by JSON contents. Closing stdin ends the
		// input, so the child can finish within waitFor.
		process.getOutputStream().write("items {\"authCode\": \"demo-code\"}\nnoSuchService {}\n".getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().close();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		List<String> answers = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
		assertEquals(2, answers.size(), answers.toString());
		// The child's server never has its licence set to VALID, unlike TestServer's, so even a
		// known service is refused.
		assertTrue(answers.get(0).contains("\"resultCode\":\"LICENSE_INVALID\""), answers.get(0));
		assertTrue(answers.get(1).contains("\"resultCode\":\"NO_SERVICE\""), answers.get(1));
	}

	@Test
	void aServerWhoseLicenceIsNotValidatedAsksTheLicenceServerAndIsRefused() throws Exception {
		// The shared server starts first so the platform is set up; unlicensed gets no VALID state
		// of its own.
		TestServer.get();
		T3SimpleServer unlicensed = new T3SimpleServer();
		unlicensed.start();
		Map<String, Object> body = unlicensed.doService(MessageOperator.makeMessage("request", "test", "simpleServer",
				"items", "", Map.of("authCode", "demo-code")));
		assertEquals("LICENSE_INVALID", info(body, "resultCode"));
		assertEquals(false, info(body, "resultSuccess"));
		unlicensed.stop();
	}

	@Test
	void initServices2RunOnThePlatformNotice() throws Exception {
		TestServer.get();
		// The ready row is removed first, so the assertion only passes if announceReady writes it
		// again.
		try (var connection = java.sql.DriverManager.getConnection("jdbc:h2:mem:t3simple", "sa", "")) {
			connection.createStatement().executeUpdate("DELETE FROM SETTINGS WHERE NAME = 'ready'");
		}
		T3Platform.announceReady();
		assertEquals("yes", TestServer.setting("ready"));
	}
}
