/*
 * Exercises the service layer: works running in step order, flow attributes, stopping, rollback,
 * aliases, missing workers and a missing licence server, and the workers for auth, internal and
 * external service runs, licence values, the event log and persistent attributes. Several tests
 * register worker factories and services at runtime on the shared server's ServiceManager. Because
 * the server is static, these stay registered for every later test in the JVM.
 */
package com.telnorio.t3simpleserver;

import static com.telnorio.t3simpleserver.TestServer.call;
import static com.telnorio.t3simpleserver.TestServer.info;
import static com.telnorio.t3simpleserver.TestServer.mapData;
import static com.telnorio.t3simpleserver.TestServer.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorio.t3platform.event.MemoryEventLog;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3simpleserver.service.Service;
import com.telnorio.t3simpleserver.service.ServiceManager;
import com.telnorio.t3simpleserver.service.ServiceManager.ServiceComponentEntry;
import com.telnorio.t3simpleserver.util.PersistentAttributesUtil;
import com.telnorio.t3simpleserver.worker.AbstractWorker;
import com.telnorio.t3simpleserver.worker.ConfigParameterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class ServiceLayerTest {
	@Test
	void worksRunInStepOrderAndTheFlowAttributesChangeTheFlow() throws Exception {
		// The answer holds only the second step's key, so step 2 ran after step 1 and worked on
		// its output.
		assertEquals(Map.of("secondCity", "Oslo"), mapData(call("ordered", Map.of("city", "Oslo"))));
		assertEquals(Map.of("extractedCity", "Rome"), mapData(call("stopEarly", Map.of("city", "Rome"))),
				"stopOnSuccess ends the service before step 2");
		Map<String, Object> recovered = call("recoverAfterFailure", Map.of("city", "Rome"));
		// Even after a failing step the overall result is a success, because the step that runs on
		// failure answers it.
		assertEquals(Map.of("extractedCity", "Rome"), mapData(recovered), "step 2 is skipped after the failure, step 3 works on fail");
		assertEquals(true, info(recovered, "resultSuccess"));
	}

	@Test
	void aServiceWithAnUnknownWorkerAnswersNoWorker() throws Exception {
		Map<String, Object> body = call("unknownWorker", Map.of());
		assertEquals("NO_WORKER", info(body, "resultCode"));
		assertEquals(false, info(body, "resultSuccess"));
	}

	/** Records its work and its rollback; the second one stops its service. */
	static class RecordingWorker extends AbstractWorker {
		/**
		 * Static and shared by all instances, appended in call order and never cleared.
		 */
		static final List<String> events = new ArrayList<>();
		/**
		 * Set by the test before doService, because worker 2 must stop the very Service that runs
		 * it.
		 */
		static Service running;
		private final String name;

		RecordingWorker(String name) {
			this.name = name;
		}

		@Override
		public Map<String, Object> work(Map<String, Object> payload) {
			events.add("work " + name);
			// Only worker 2 stops the service, and it does so after recording its own work, so
			// work 3 never runs.
			if (name.equals("2")) {
				running.stopService();
			}
			return payload;
		}

		@Override
		public boolean rollback(Map<String, Object> payload) {
			events.add("rollback " + name);
			// Answers true so every rollback counts as done.
			return true;
		}
	}

	@Test
	void stoppingAServiceSkipsTheRemainingWorksAndRollsBackTheDoneOnesInReverse() throws Exception {
		T3SimpleServer server = TestServer.get();
		ServiceManager manager = ConfigParameterUtil.getServiceManager(server.getConfigParameters());
		for (String name : List.of("1", "2", "3")) {
			// The lambda captures name, so each factory makes a worker with its own label.
			manager.registerWorkerFactory("recording" + name, () -> new RecordingWorker(name));
		}
		// The TreeMap orders the works by ServiceComponentEntry, so steps 1, 2 and 3 run in that
		// order. The entry must be Comparable, otherwise put throws ClassCastException.
		TreeMap<ServiceComponentEntry, Map<String, Object>> works = new TreeMap<>();
		for (int step = 1; step <= 3; step++) {
			works.put(new ServiceComponentEntry("recording" + step, step), new HashMap<>());
		}
		// No aliases, and an empty provider map, so the body carries only info.
		manager.registerService("stoppable", null, null, works, new TreeMap<>());
		RecordingWorker.running = manager.getService("stoppable", server.getConfigParameters(), new HashMap<>(), server);
		Map<String, Object> body = (Map<String, Object>) RecordingWorker.running.doService(new HashMap<>(Map.of("authCode", "demo-code")));
		assertEquals("SERVICE_STOPPED", info(body, "resultCode"));
		// Worker 2, the one that stopped the service, is rolled back too, and the rollbacks run in
		// reverse order of work.
		assertEquals(List.of("work 1", "work 2", "rollback 2", "rollback 1"), RecordingWorker.events);
	}

	@Test
	void aWorkerAnsweringNoMapLeavesTheNextWorkerTheParametersItWasGiven() throws Exception {
		ServiceManager manager = ConfigParameterUtil.getServiceManager(TestServer.get().getConfigParameters());
		// A worker that answers null instead of a map.
		manager.registerWorkerFactory("answersNull", () -> new AbstractWorker() {
			@Override
			public Map<String, Object> work(Map<String, Object> payload) {
				return null;
			}
		});
		TreeMap<ServiceComponentEntry, Map<String, Object>> works = new TreeMap<>();
		works.put(new ServiceComponentEntry("answersNull", 1), new HashMap<>());
		// Step 2 copies the payload's city to extractedCity.
		works.put(new ServiceComponentEntry("extract", 2), new HashMap<>(Map.of("extract", Map.of("source", "city", "target", "extractedCity"))));
		TreeMap<ServiceComponentEntry, Map<String, Object>> providers = new TreeMap<>();
		// The parameter is a single map here, not a list, and that form must work too.
		providers.put(new ServiceComponentEntry("im", 1), new HashMap<>(Map.of("parameters", Map.of("parameter", Map.of("data", "extractedCity")))));
		manager.registerService("nullThenExtract", null, null, works, providers);
		// Oslo arrives, so step 2 received the original parameters despite step 1's null.
		assertEquals(Map.of("extractedCity", "Oslo"), mapData(call("nullThenExtract", Map.of("city", "Oslo"))));
	}

	@Test
	void aliasesReachTheirServiceAndAnAliasTakenByAnotherServiceIsRefused() throws Exception {
		ServiceManager manager = ConfigParameterUtil.getServiceManager(TestServer.get().getConfigParameters());
		TreeMap<ServiceComponentEntry, Map<String, Object>> works = new TreeMap<>();
		works.put(new ServiceComponentEntry("log", 1), new HashMap<>());
		// itemList already belongs to another service. aliasThief's only work is log, and it has
		// no providers.
		manager.registerService("aliasThief", "itemList, thiefAlias", null, works, new TreeMap<>());
		// itemList still reaches its first service, whose answer has the item columns.
		assertEquals(List.of("ID", "NAME", "CATEGORY", "PERIOD", "AMOUNT"), call("itemList", Map.of()).get("column1"));
		assertEquals(true, info(call("thiefAlias", Map.of()), "resultSuccess"));
		// thiefAlias reaches aliasThief, which has no table provider, so the body has no column1.
		assertNull(call("thiefAlias", Map.of()).get("column1"));
	}

	@Test
	void withoutALicenceServerAServiceHasNoWorkersAndFails() throws Exception {
		TestServer.get();
		T3SimpleServer noLicenceServer = new T3SimpleServer() {
			@Override
			public String getTargetServerBy(String name) {
				// Only the "license" lookup answers null. Every other name resolves as usual.
				return "license".equals(name) ? null : super.getTargetServerBy(name);
			}
		};
		noLicenceServer.start();
		Map<String, Object> body = noLicenceServer.doService(MessageOperator.makeMessage("request", "test", "simpleServer",
				"log", "", Map.of("authCode", "demo-code")));
		assertEquals("NO_WORKER", info(body, "resultCode"));
		noLicenceServer.stop();
	}

	@Test
	void authPutsTheUserOfAnAcceptedCodeInThePayloadAndRefusesMissingOrUnknownCodes() throws Exception {
		assertEquals(Map.of("authorizedUserId", "demo-user"), mapData(call("whoAmI", Map.of())));
		Map<String, Object> refused = call("whoAmI", Map.of("authCode", "wrong-code"));
		assertEquals("AUTH_INVALID", info(refused, "resultCode"));
		assertEquals(false, info(refused, "resultSuccess"));
		// Sent directly, because call always adds an authCode with putIfAbsent.
		Map<String, Object> withoutCode = TestServer.get().doService(MessageOperator.makeMessage("request", "test",
				"simpleServer", "whoAmI", "", new HashMap<>()));
		assertEquals("AUTH_REQUIRED", info(withoutCode, "resultCode"));
	}

	@Test
	void internalServiceRunStoresTheOtherServiceBodyUnderItsKey() throws Exception {
		// The other service's body lands under mapData, which is why column1 and tableData are
		// read from it.
		Map<String, Object> count = mapData(call("countViaInternal", Map.of()));
		assertEquals(List.of("ITEM_COUNT", "DIALECT"), count.get("column1"));
		// Uses at least 4 rather than an exact count, because other tests in the same JVM add
		// items.
		assertTrue(((Number) rows(count).get(0).get(0)).intValue() >= 4);
	}

	@Test
	void externalServiceRunMergesTheAnswerOfAnotherAdaptor() throws Exception {
		Map<String, Object> remote = mapData(call("checkCodeRemotely", Map.of()));
		// The auth server's answer arrives nested: its own mapData sits inside this body's
		// mapData.
		assertEquals(Map.of("authorizedUserId", "demo-user"), remote.get("mapData"));
	}

	@Test
	void licenceValuesAnswerTheServerLicenceItems() throws Exception {
		assertEquals(Map.of("product", "T3SimpleServer", "serverId", "simpleServer", "version", "1.0"),
				mapData(call("licenseValues", Map.of())));
	}

	@Test
	void theEventLogAnswersColumnsAndRowsOfTheConfiguredListener() throws Exception {
		// Runs itemCount first so the log holds an entry for it whatever order the tests run in.
		call("itemCount", Map.of());
		Map<String, Object> body = call("eventLog", Map.of());
		assertEquals(List.of("time", "sender", "receiver", "service"), body.get("column1"));
		assertTrue(rows(body).stream().anyMatch(row -> row.get(3).equals("itemCount")));
		assertTrue(TestServer.get().getEventLogListeners().iterator().next() instanceof MemoryEventLog);
	}

	@Test
	void persistentAttributesAreSetReadRemovedAndCleared() {
		// A value with an apostrophe can be stored and later overwritten.
		assertTrue(PersistentAttributesUtil.setAttribute("test", "colour", "it's blue"));
		assertTrue(PersistentAttributesUtil.setAttribute("test", "colour", "green"));
		assertTrue(PersistentAttributesUtil.setAttribute("test", "size", "L"));
		assertEquals("green", PersistentAttributesUtil.getAttribute("test", "colour"));
		assertTrue(PersistentAttributesUtil.removeAttribute("test", "colour"));
		assertNull(PersistentAttributesUtil.getAttribute("test", "colour"));
		// A null attribute name is refused with false rather than an exception.
		assertFalse(PersistentAttributesUtil.setAttribute("test", null, "x"));
		// clearAttribute removes every attribute of one group, and clear below removes all groups.
		assertTrue(PersistentAttributesUtil.clearAttribute("test"));
		assertNull(PersistentAttributesUtil.getAttribute("test", "size"));
		assertTrue(PersistentAttributesUtil.setAttribute("other", "k", "v"));
		assertTrue(PersistentAttributesUtil.clear());
		assertNull(PersistentAttributesUtil.getAttribute("other", "k"));
	}
}
