/*
 * Tests engine selection and engine-backed workers, both on the shared TestServer and on small
 * standalone containers. registerEngineServices adds, once, three worker factories and one-work
 * services of the same names. It also adds three TestEngine wrappers (e1 and e2 in g1, e3 in g2)
 * whose creation runs the initRecorder service, which writes the engine id to initRuns. The other
 * tests build their own containers with a SimpleEngineWrapperMatcher and a fresh, unchecked
 * licence status. They also exercise the simple, version and arbitrary matchers directly.
 */
package com.telnorio.t3simpleserver;

import static com.telnorio.t3simpleserver.TestServer.call;
import static com.telnorio.t3simpleserver.TestServer.info;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3simpleserver.engine.AbstractEngineWrapper;
import com.telnorio.t3simpleserver.engine.ArbitraryEngineWrapperMatcher;
import com.telnorio.t3simpleserver.engine.DummyEngineWrapper;
import com.telnorio.t3simpleserver.engine.EngineHolder;
import com.telnorio.t3simpleserver.engine.EngineResult;
import com.telnorio.t3simpleserver.engine.EngineWrapper;
import com.telnorio.t3simpleserver.engine.EngineWrapperContainer;
import com.telnorio.t3simpleserver.engine.SimpleEngineWrapperMatcher;
import com.telnorio.t3simpleserver.engine.VersionEngineWrapperMatcher;
import com.telnorio.t3simpleserver.license.ServerLicenseStatus;
import com.telnorio.t3simpleserver.service.ServiceManager;
import com.telnorio.t3simpleserver.service.ServiceManager.ServiceComponentEntry;
import com.telnorio.t3simpleserver.worker.AbstractMultipleEngineWorker;
import com.telnorio.t3simpleserver.worker.AbstractSingleEngineWorker;
import com.telnorio.t3simpleserver.worker.AbstractWorker;
import com.telnorio.t3simpleserver.worker.ConfigParameterUtil;
import com.telnorio.t3simpleserver.worker.EngineWorkerResult;
import com.telnorio.t3simpleserver.worker.SingleInformationContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class EngineTest {
	/**
	 * Static and shared by all tests; initRecorder only ever adds to it, so assertions check
	 * membership rather than size.
	 */
	static final List<String> initRuns = new ArrayList<>();

	/** The product ships no engine: a small one that runs its init services when it is created. */
	static class TestEngine extends AbstractEngineWrapper {
		/**
		 * Set by createEngine and cleared by destroyEngine; isAlive reports it.
		 */
		private boolean alive;

		TestEngine(String id, String groupId) {
			setId(id);
			setGroupId(groupId);
		}

		@Override
		public void configure(Configuration config, SingleInformationContainer sic) {
		}

		@Override
		public void createEngine() {
			alive = true;
			// The maps are mutable because services may write into them; initRecorder reads
			// contents.engine from exactly this shape.
			runEngineInitServices(new HashMap<>(Map.of("contents", new HashMap<>(Map.of("engine", getId())))));
		}

		@Override
		public void destroyEngine() {
			alive = false;
		}

		@Override
		public boolean isAlive() {
			return alive;
		}

		@Override
		public Object getEngine() {
			// The wrapper serves as its own engine.
			return this;
		}
	}

	/** Answers the id of the engine it ran on. */
	static class EngineIdWorker extends AbstractSingleEngineWorker {
		@Override
		public boolean isWriteModeRequest() {
			return false;
		}

		@Override
		public EngineResult doRequest(EngineHolder holder, Map<String, Object> parameters) {
			// The result map carries engineUsed, which the first test reads back from the payload
			// that work returns.
			return new EngineResult(true, "", "SUCCESS", Map.of("engineUsed", holder.getId()));
		}
	}

	/** Answers the ids of all engines it ran on. */
	static class AllEnginesWorker extends AbstractMultipleEngineWorker {
		@Override
		public boolean isWriteModeRequest() {
			return true;
		}

		@Override
		public EngineResult doRequest(EngineHolder holder, Map<String, Object> parameters) {
			return new EngineResult(true, "", "SUCCESS", holder.getId());
		}

		@Override
		protected EngineWorkerResult doMultiResult(Map<EngineHolder, EngineResult> results, Map<String, ?> configs, Map<String, Object> params) {
			Set<Object> ids = new TreeSet<>();
			// The TreeSet sorts and drops duplicates, so results from e2 then e1 still give [e1,
			// e2] whatever order the engines answered in.
			results.values().forEach(result -> ids.add(result.getResult()));
			params.put("enginesUsed", new ArrayList<>(ids));
			return new EngineWorkerResult(true, "", "SUCCESS", params);
		}
	}

	/**
	 * Synchronized and guarded by the engineId factory so the registration happens once, since all
	 * tests share one TestServer and may run in any order.
	 */
	private static synchronized void registerEngineServices() throws Exception {
		T3SimpleServer server = TestServer.get();
		ServiceManager manager = ConfigParameterUtil.getServiceManager(server.getConfigParameters());
		if (manager.getWorkerFactory("engineId") != null) {
			return;
		}
		manager.registerWorkerFactory("engineId", EngineIdWorker::new);
		manager.registerWorkerFactory("allEngines", AllEnginesWorker::new);
		manager.registerWorkerFactory("initRecorder", () -> new AbstractWorker() {
			@Override
			public Map<String, Object> work(Map<String, Object> payload) {
				initRuns.add(String.valueOf(((Map<?, ?>) payload.get("contents")).get("engine")));
				return payload;
			}
		});
		for (String id : List.of("engineId", "allEngines", "initRecorder")) {
			TreeMap<ServiceComponentEntry, Map<String, Object>> works = new TreeMap<>();
			// Each service has a single work at step 1 referring to the factory of the same id,
			// with no aliases, init steps or result providers.
			works.put(new ServiceComponentEntry(id, 1), new HashMap<>());
			manager.registerService(id, null, null, works, new TreeMap<>());
		}
		EngineWrapperContainer container = ConfigParameterUtil.getEngineContainer(server.getConfigParameters());
		for (String[] engine : new String[][] {{"e1", "g1"}, {"e2", "g1"}, {"e3", "g2"}}) {
			TestEngine wrapper = new TestEngine(engine[0], engine[1]);
			// Each engine runs initRecorder when created, which is how the first test finds e2 in
			// initRuns.
			wrapper.setInitServices(new String[] {"initRecorder"});
			wrapper.setConfigParameter(server.getConfigParameters());
			container.register(engine[1], wrapper);
		}
	}

	@Test
	void aSingleEngineWorkerRunsOnTheEngineTheRequestMatchesAndCreatesItWithItsInitServices() throws Exception {
		registerEngineServices();
		// engineId picks e2; creating that engine triggers its init service.
		Map<String, Object> payload = new HashMap<>(Map.of("contents", new HashMap<>(Map.of("engineId", "e2"))));
		EngineIdWorker worker = new EngineIdWorker();
		worker.configure(TestServer.get().getConfigParameters());
		assertEquals("e2", worker.work(payload).get("engineUsed"));
		assertTrue(initRuns.contains("e2"), "the engine ran its init services when it was created");
		// The same selection through the full service path, via TestServer.call, for e3.
		assertEquals(true, info(call("engineId", Map.of("engineId", "e3")), "resultSuccess"));
	}

	@Test
	void aMultipleEngineWorkerRunsOnEveryEngineOfTheGroup() throws Exception {
		registerEngineServices();
		Map<String, Object> payload = new HashMap<>(Map.of("contents", new HashMap<>(Map.of("engineGroupId", "g1"))));
		AllEnginesWorker worker = new AllEnginesWorker();
		worker.configure(TestServer.get().getConfigParameters());
		// Group g1 holds e1 and e2, so the worker runs on both.
		assertEquals(List.of("e1", "e2"), worker.work(payload).get("enginesUsed"));
		AllEnginesWorker withoutMatcher = new AllEnginesWorker();
		// A bare container has no matcher.
		withoutMatcher.configure(Map.of("engineWrapperContainer", new EngineWrapperContainer()));
		assertEquals(List.of(), withoutMatcher.work(new HashMap<>(Map.of("contents", new HashMap<>()))).get("enginesUsed"),
				"a container without a matcher finds no engine");
	}

	/**
	 * Each engine is registered under its own group id; the given status decides whether engines
	 * can be handed out.
	 */
	private static EngineWrapperContainer container(ServerLicenseStatus status, EngineWrapper... engines) {
		EngineWrapperContainer container = new EngineWrapperContainer();
		container.setServerLicenseStatus(status);
		container.setEngineWrapperMatcher(new SimpleEngineWrapperMatcher());
		for (EngineWrapper engine : engines) {
			container.register(engine.getGroupId(), engine);
		}
		return container;
	}

	@Test
	void withoutAValidLicenceTheContainerHandsADummyEngineCarryingTheLicenceMessage() {
		// A new status is UNCHECKED, so the container hands out a DummyEngineWrapper instead of
		// e1.
		EngineWrapperContainer container = container(new ServerLicenseStatus(), new TestEngine("e1", "g1"));
		EngineWrapper wrapper = container.findAny(new HashMap<>());
		assertTrue(wrapper instanceof DummyEngineWrapper);
		assertEquals("The licence is not validated", wrapper.getAttribute("engineMessage"));

		EngineIdWorker worker = new EngineIdWorker();
		worker.configure(Map.of("engineWrapperContainer", container));
		// Instead of running, the worker fails with ENGINE_FAIL and takes the licence text as its
		// message.
		worker.work(new HashMap<>(Map.of("contents", new HashMap<>())));
		assertEquals(false, worker.success());
		assertEquals("ENGINE_FAIL", worker.getResultCode());
		assertEquals("The licence is not validated", worker.getResultMessage());
	}

	@Test
	void theSimpleMatcherFindsByEngineIdThenByGroupThenTakesTheFirstEngine() {
		TestEngine e1 = new TestEngine("e1", "g1");
		TestEngine e2 = new TestEngine("e2", "g2");
		EngineWrapperContainer container = container(new ServerLicenseStatus(), e1, e2);
		SimpleEngineWrapperMatcher matcher = new SimpleEngineWrapperMatcher();
		assertEquals(Set.of(e2), matcher.match(container, new HashMap<>(Map.of("engineId", "e2"))));
		assertEquals(Set.of(e1), matcher.match(container, new HashMap<>(Map.of("engineGroupId", "g1"))));
		// With no key, and with an unknown engine id, the matcher still returns exactly one
		// engine.
		assertEquals(1, matcher.match(container, new HashMap<>()).size());
		assertEquals(1, matcher.match(container, new HashMap<>(Map.of("engineId", "none"))).size());
	}

	@Test
	void theVersionMatcherTakesTheMatchingVersionThenAnUnversionedEngineThenReusesTheOldest() throws Exception {
		TestEngine old = new TestEngine("old", "g");
		old.setVersionId("v1");
		// The pause makes old measurably earlier than the other two, which the oldest-engine reuse
		// below relies on.
		Thread.sleep(5);
		TestEngine newer = new TestEngine("newer", "g");
		newer.setVersionId("v2");
		TestEngine blank = new TestEngine("blank", "g");
		EngineWrapperContainer container = container(new ServerLicenseStatus(), old, newer, blank);
		VersionEngineWrapperMatcher matcher = new VersionEngineWrapperMatcher();
		// v2 matches newer; v3 matches nothing, so unversioned blank takes it; v4 matches nothing
		// and no unversioned engine is left, so the oldest, old, is reused and retagged.
		assertEquals(Set.of(newer), matcher.match(container, new HashMap<>(Map.of("versionId", "v2"))));
		assertEquals(Set.of(blank), matcher.match(container, new HashMap<>(Map.of("versionId", "v3"))));
		assertEquals("v3", blank.getVersionId(), "the unversioned engine takes the version");
		assertEquals(Set.of(old), matcher.match(container, new HashMap<>(Map.of("versionId", "v4"))));
		assertEquals("v4", old.getVersionId(), "the oldest engine is reused for the new version");
	}

	@Test
	void theArbitraryMatcherTakesTheEnginesOfAGroup() {
		TestEngine e1 = new TestEngine("e1", "g1");
		EngineWrapperContainer container = container(new ServerLicenseStatus(), e1);
		// assertSame shows the matcher returns the group's own collection; the empty request gets
		// g1, the only group.
		assertSame(container.getEngineGrps().get("g1"), new ArbitraryEngineWrapperMatcher().match(container, new HashMap<>()));
	}
}
