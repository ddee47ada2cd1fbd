/*
 * Tests the workers of the shipped configuration through the shared TestServer: selection, update,
 * merge and procedure calls on the in-memory H2 demo database, scripts, logging, value extraction,
 * the table merge, minus and intersect workers, and the restart worker. Some tests call
 * DataSelectionQuery, TC1MergenceUtil and TC1MinusWorker directly to reach cases no service
 * covers. Rows written here stay in the shared database for later tests.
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

import com.telnorio.t3series.data.JdbcDataHandler;
import com.telnorio.t3simpleserver.data.DataSelectionQuery;
import com.telnorio.t3simpleserver.worker.ConfigParameterUtil;
import com.telnorio.t3simpleserver.worker.TC1MergenceUtil;
import com.telnorio.t3simpleserver.worker.TC1MinusWorker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class WorkersTest {
	/**
	 * Collects the first cell of every row in order, which is the ID for the item queries.
	 */
	private static List<Object> ids(Map<String, Object> body) {
		List<Object> ids = new ArrayList<>();
		rows(body).forEach(row -> ids.add(row.get(0)));
		return ids;
	}

	@Test
	void dbSelectionBindsVariablesAndDropsOptionalConditionsWithoutAValue() throws Exception {
		// Item 3 is not hardware, so only 1 and 2 pass both conditions.
		assertEquals(List.of(1, 2), ids(call("items", Map.of("category", "hardware", "ids", List.of(1, 2, 3)))));
		// Without a category its optional condition is dropped, and only the ID list filters.
		assertEquals(List.of(1, 3), ids(call("items", Map.of("ids", List.of(1, 3)))));
		// Uses containsAll because other tests add items to the same table.
		assertTrue(ids(call("items", Map.of())).containsAll(List.of(1, 2, 3, 4)));
		assertEquals(List.of(), ids(call("items", Map.of("category", "x' OR '1' = '1"))), "a value is bound, not spliced");
	}

	@Test
	void dbSelectionTakesTheQueryOfTheDatabaseTypeAndAnswersAFailingQuery() throws Exception {
		Map<String, Object> count = call("itemCount", Map.of());
		assertEquals(List.of("ITEM_COUNT", "DIALECT"), count.get("column1"));
		// The second column reports the dialect of the query chosen for the database type, here
		// H2.
		assertEquals("H2", rows(count).get(0).get(1));
		// Takes the named query countItems of data source demo. make runs it, and data answers
		// each row as an array.
		DataSelectionQuery byIds = ConfigParameterUtil.getDataSourceManager(TestServer.get().getConfigParameters())
				.createDataSelectionQuery("demo", "countItems");
		assertTrue(byIds.make(null));
		assertEquals("H2", byIds.data().get(0)[1]);
		Map<String, Object> broken = call("brokenQuery", Map.of());
		assertEquals("FAIL", info(broken, "resultCode"));
		// The database's error code is passed on in resultMessage.
		assertTrue(((String) info(broken, "resultMessage")).contains("NO_SUCH_COLUMN"));
	}

	@Test
	void aQueryWithAVariableLeftWithoutValueIsNotRun() throws Exception {
		JdbcDataHandler handler = ConfigParameterUtil.getDataSourceManager(TestServer.get().getConfigParameters()).getDataSource("demo");
		// ${name} is required, and the {{ }} block is optional.
		DataSelectionQuery query = DataSelectionQuery.createDataSelectionQuery(handler,
				"SELECT ID FROM ITEMS WHERE NAME = ${name} {{ AND ID = ${id} }}", new HashMap<>(Map.of("id", 1)));
		// With name missing no SQL is built, and make answers false without running anything.
		assertNull(query.getQuery());
		assertFalse(query.make(null));
		DataSelectionQuery bound = DataSelectionQuery.createDataSelectionQuery(handler,
				"SELECT ID FROM ITEMS WHERE NAME = ${name} {{ AND ID = ${id} }}", new HashMap<>(Map.of("name", "Bolt")));
		// With id missing the optional block is dropped, and the value becomes a ? placeholder.
		// The trailing space is part of the text.
		assertEquals("SELECT ID FROM ITEMS WHERE NAME = ? ", bound.getQuery());
		assertTrue(bound.make(null));
		assertEquals(1, bound.data().get(0)[0]);
	}

	@Test
	void dbSetUpdatesAndDbMergenceWritesAListOfRowsAsOneBatch() throws Exception {
		// The answer is the number of updated rows under the service name.
		assertEquals(Map.of("updateAmount", 1), mapData(call("updateAmount", Map.of("id", 4, "amount", 70))));
		assertEquals(70, rows(call("items", Map.of("ids", List.of(4)))).get(0).get(4));
		Map<String, Object> failed = call("updateAmount", Map.of("id", 4, "amount", "none"));
		assertEquals("FAIL", info(failed, "resultCode"));
		// The value "none" cannot be stored as a number, and the database's message, which shows
		// it in capitals, becomes resultMessage.
		assertTrue(((String) info(failed, "resultMessage")).contains("NONE"));
		// The rows to merge come as a list under the parameters.mergeItems key, one map per row.
		Map<String, Object> merged = call("mergeItems", Map.of("parameters.mergeItems", List.of(
				Map.of("id", 107, "name", "Saw", "category", "tools", "period", "2026-03", "amount", 1),
				Map.of("id", 108, "name", "Drill", "category", "tools", "period", "2026-03", "amount", 2))));
		assertEquals(true, info(merged, "resultSuccess"));
		assertEquals(List.of(107, 108), ids(call("items", Map.of("category", "tools", "ids", List.of(107, 108)))));
	}

	@Test
	void theProcedureNamedInTheContentsRunsAndAMissingNameFails() throws Exception {
		assertEquals(true, info(call("procedure", Map.of("procedure", "NOTE_PROCEDURE_CALL")), "resultSuccess"));
		assertEquals("yes", TestServer.setting("procedureCalled"));
		// With no procedure name in the contents, the work fails with NO_PROCEDURE.
		assertEquals("NO_PROCEDURE", info(call("procedure", Map.of()), "resultCode"));
	}

	@Test
	void aScriptReadsTheContentsAndConfiguredValuesAndAFailingScriptFailsTheWork() throws Exception {
		assertEquals("Hello, Ann!", mapData(call("greet", Map.of("name", "Ann"))).get("greeting"));
		Map<String, Object> failed = call("greet", Map.of());
		assertEquals(false, info(failed, "resultSuccess"));
		// The message names the failing script and then gives the cause.
		assertTrue(((String) info(failed, "resultMessage")).startsWith("The script greet.bsh failed: "));
	}

	@Test
	void theLoggingWorkerLogsAtTheLevelItsContentsKeyNames() throws Exception {
		List<LogRecord> records = new ArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// Records of loggers below this package reach a handler on this parent logger.
		Logger logger = Logger.getLogger("com.telnorio.t3simpleserver.worker");
		logger.addHandler(handler);
		try {
			call("log", Map.of("severe", "disk full"));
			// With both info and finest present, only the info text is logged.
			call("log", Map.of("info", "all well", "finest", "ignored when info is there"));
		} finally {
			// Removes the handler so later tests are not recorded.
			logger.removeHandler(handler);
		}
		assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.SEVERE && r.getMessage().equals("disk full")));
		assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.INFO && r.getMessage().equals("all well")));
		assertFalse(records.stream().anyMatch(r -> "ignored when info is there".equals(r.getMessage())));
	}

	@Test
	void theValueExtractorCopiesANestedValueToItsTarget() throws Exception {
		// The value is read from the nested map address and copied to a top-level key.
		assertEquals(Map.of("extractedCity", "Oslo"), mapData(call("extract", Map.of("address", Map.of("city", "Oslo")))));
	}

	@Test
	void tc1WorkersMergeSubtractAndIntersectTablesByKey() throws Exception {
		Map<String, Object> prices = call("prices", Map.of());
		// PRICE is appended after the five item columns, at index 5.
		assertEquals("PRICE", ((List<?>) prices.get("column1")).get(5));
		// Compares text, so the test does not depend on the numeric type of the price.
		assertEquals("3.50", rows(prices).stream().filter(row -> row.get(0).equals(3)).findFirst().get().get(5).toString());
		List<Object> active = ids(call("activeItems", Map.of()));
		assertTrue(active.containsAll(List.of(1, 3)));
		assertFalse(active.contains(2) || active.contains(4));
		assertEquals(List.of(2, 4), ids(call("discontinuedItems", Map.of())));
		TC1MergenceUtil.TC1 items = new TC1MergenceUtil.TC1(List.of(List.of(1)), List.of("ID"));
		TC1MergenceUtil.TC1 none = new TC1MergenceUtil.TC1(List.of(), List.of("ID"));
		String[] id = {"ID"};
		// Intersecting with an empty table leaves nothing, and subtracting it leaves every row.
		assertEquals(List.of(), TC1MergenceUtil.intersect(items, none, id, id).getData());
		assertEquals(List.of(List.of(1)), TC1MergenceUtil.minus(items, none, id, id).getData());
	}

	@Test
	void tc1WorkersLeaveTheTableAsItIsWhenTheKeyCountsDiffer() {
		TC1MinusWorker worker = new TC1MinusWorker();
		worker.configure(Map.of("source", Map.of("table", Map.of("table", "A"), "keys", Map.of("keys", "ID")),
				"other", Map.of("table", Map.of("table", "B"), "keys", Map.of("keys", "ID,NAME"))));
		// The two key lists differ in length (ID against ID,NAME), so the work fails.
		worker.work(new HashMap<>());
		assertFalse(worker.success());

		TC1MergenceUtil.TC1 left = new TC1MergenceUtil.TC1(List.of(List.of(1, "a")), List.of("ID", "NAME"));
		TC1MergenceUtil.TC1 right = new TC1MergenceUtil.TC1(List.of(List.of(1, "b", 5)), List.of("ID", "NAME", "V"));
		// Joining on 1 key against 2 keys leaves the left table as it is, with no V column added.
		TC1MergenceUtil.TC1 merged = TC1MergenceUtil.merge(left, right, new String[] {"ID"}, new String[] {"ID", "NAME"},
				new String[] {"V"}, new String[] {"V"});
		assertEquals(List.of("ID", "NAME"), merged.getColumn());
	}

	@Test
	void theRestartWorkerExitsAndRunsTheConfiguredRestartScript() throws Exception {
		File log = new File("conf/restart.log");
		log.delete();
		// The restart worker exits its JVM, so it runs in a child process, and stdout and stderr
		// are discarded.
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), RestartMain.class.getName())
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		// The script may still be writing after the child exits, so the test polls for at most 100
		// × 100 ms, or 10 s.
		for (int i = 0; i < 100 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log.toPath()).contains("restart requested"));
		log.delete();
	}
}
