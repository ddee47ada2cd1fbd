/*
 * Tests how result providers shape a service's answer body (column1, tableData, mapData, column2
 * and info) and how CrosstabDataUtil pivots, aggregates, reverses and formats tables. Most tests
 * send a request through TestServer.call to a service of the shipped configuration and read the
 * body with info, rows and mapData. The others configure provider objects by hand, or call the
 * static CrosstabDataUtil methods on small tables built by table and sales.
 */
package com.telnorio.t3simpleserver;

import static com.telnorio.t3simpleserver.TestServer.call;
import static com.telnorio.t3simpleserver.TestServer.info;
import static com.telnorio.t3simpleserver.TestServer.mapData;
import static com.telnorio.t3simpleserver.TestServer.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telnorio.t3simpleserver.resultprovider.ResultTypeIMProvider;
import com.telnorio.t3simpleserver.resultprovider.ResultTypeITC1Provider;
import com.telnorio.t3simpleserver.worker.CrosstabDataUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ResultProvidersTest {
	@Test
	void theFirstApplicableProviderAnswersInStepOrder() throws Exception {
		Map<String, Object> body = call("extract", Map.of("city", "Bergen"));
		assertNull(body.get("column1"), "the ITC1 provider of step 1 finds no table and does not apply");
		// The payload also holds city and authCode, yet mapData has only extractedCity, so the
		// answering provider copies just its configured key.
		assertEquals(Map.of("extractedCity", "Bergen"), mapData(body));
	}

	@Test
	void parametersOfTheSameOrderAreAllKept() {
		ResultTypeIMProvider im = new ResultTypeIMProvider();
		// Both parameters name a data key. The payload below holds only "b", so the answer {b=2}
		// shows the "b" entry survived next to "a" instead of replacing it.
		im.configure(Map.of("parameters", Map.of("parameter", List.of(Map.of("data", "a"), Map.of("data", "b")))));
		assertEquals(Map.of("b", 2), mapData(im.getServiceResult(Map.of("b", 2), true, "SUCCESS", "")));
		ResultTypeITC1Provider itc1 = new ResultTypeITC1Provider();
		// The A entries name keys that are absent from the payload, so column1 can only come from
		// the B entry, which must have been kept alongside A.
		itc1.configure(Map.of("parameters", Map.of("parameter", List.of(Map.of("column", "A.column1", "table", "A.tableData"),
				Map.of("column", "B.column1", "table", "B.tableData")))));
		assertEquals(List.of("ID"), itc1.getServiceResult(Map.of("B.column1", List.of("ID"), "B.tableData", List.of()), true, "", "").get("column1"));
	}

	@Test
	void itc1sAnswersOneRowWithATableCellPerParameter() throws Exception {
		// The answer is a single row whose cells are whole tables: column1 lists the parameter
		// names, and the cell at the index of "prices" is a map with its own column1 and
		// tableData.
		Map<String, Object> body = call("itemsAsRow", Map.of());
		List<?> columns = (List<?>) body.get("column1");
		Map<?, ?> prices = (Map<?, ?>) rows(body).get(0).get(columns.indexOf("prices"));
		assertEquals(List.of("ID", "PRICE"), prices.get("column1"));
		assertEquals(3, ((List<?>) prices.get("tableData")).size());
		assertTrue(columns.contains("items"));
	}

	@Test
	void imtc1AnswersTheMapAndTheTable() throws Exception {
		// The mapData echoes the request's category, while column1 and tableData come from the
		// items query filtered to supplies, which here yields IDs 3 and 4.
		Map<String, Object> body = call("itemsWithRequest", Map.of("category", "supplies"));
		assertEquals("supplies", mapData(body).get("category"));
		assertEquals(List.of("ID", "NAME", "CATEGORY", "PERIOD", "AMOUNT"), body.get("column1"));
		assertEquals(List.of(3, 4), rows(body).stream().map(row -> row.get(0)).toList());
	}

	/**
	 * Answers the first row whose first cell equals first. Optional.get throws when no row
	 * matches, which fails the calling test.
	 */
	private static List<Object> row(Map<String, Object> body, Object first) {
		return rows(body).stream().filter(row -> first.equals(row.get(0))).findFirst().get();
	}

	@Test
	void theCrosstabProvidersTurnCategoriesIntoColumns() throws Exception {
		Map<String, Object> itc1 = call("monthlyByCategory", Map.of());
		// PERIOD stays a row key, and each CATEGORY value becomes its own column.
		assertEquals(List.of("PERIOD", "hardware", "supplies"), ((List<?>) itc1.get("column1")).subList(0, 3));
		// The cells are compared as Long, so an Integer 10 would not equal 10L and the assertion
		// would fail.
		assertEquals(List.of("2026-01", 10L, 5L), row(itc1, "2026-01").subList(0, 3));

		Map<String, Object> itc2 = call("monthlyItc2", Map.of());
		// In ITC2 each header is a list, here of one level: the row key PERIOD and then one header
		// per category.
		assertEquals(List.of(List.of("PERIOD"), List.of("hardware"), List.of("supplies")), ((List<?>) itc2.get("column2")).subList(0, 3));
		assertEquals(List.of("2026-01", 10L, 5L), row(itc2, "2026-01").subList(0, 3));

		// The ITC2 answer is turned back into one flat column1, and info reports the conversion in
		// resultMessage.
		Map<String, Object> back = call("monthlyItc2Flat", Map.of());
		assertEquals(List.of("PERIOD", "hardware", "supplies"), ((List<?>) back.get("column1")).subList(0, 3));
		assertEquals("Converted to ITC1", info(back, "resultMessage"));
	}

	/**
	 * Rows and columns are copied into ArrayList and HashMap, so the code under test can change
	 * them. Arrays.asList alone is fixed size, and Map.of and List.of cannot be changed.
	 */
	private static Map<String, Object> table(List<String> columns, Object[]... rows) {
		List<List<Object>> data = new ArrayList<>();
		for (Object[] row : rows) {
			data.add(new ArrayList<>(Arrays.asList(row)));
		}
		return new HashMap<>(Map.of("column1", new ArrayList<>(columns), "tableData", data));
	}

	/**
	 * Period 01 has hw 10 and 5 and sup 3, and period 02 has hw 7 only. The aggregation tests
	 * below depend on these numbers.
	 */
	private static Map<String, Object> sales() {
		return table(List.of("PERIOD", "CATEGORY", "AMOUNT"), new Object[] {"01", "hw", 10}, new Object[] {"01", "hw", 5},
				new Object[] {"01", "sup", 3}, new Object[] {"02", "hw", 7});
	}

	@Test
	void crosstabSummaryFunctionsAggregateTheValuesOfACell() {
		String[] rowKeys = {"PERIOD"};
		// With sum, 01/hw = 10 + 5 = 15.0. The 02/sup cell has no source row and stays null, which
		// is why Arrays.asList is used: List.of rejects null.
		assertEquals(List.of(List.of("01", 15.0, 3.0), Arrays.asList("02", 7.0, null)),
				CrosstabDataUtil.convertITC1ToITC1(sales(), rowKeys, "CATEGORY", "AMOUNT", "sum", false, null, null).get("tableData"));
		// With avg, 01/hw = (10 + 5) / 2 = 7.5.
		assertEquals(List.of("01", 7.5, 3.0),
				((List<?>) CrosstabDataUtil.convertITC1ToITC1(sales(), rowKeys, "CATEGORY", "AMOUNT", "avg", false, null, null).get("tableData")).get(0));
		// With count, 01/hw counts two rows and 01/sup one, answered as Integer and not Double.
		assertEquals(List.of("01", 2, 1),
				((List<?>) CrosstabDataUtil.convertITC1ToITC1(sales(), rowKeys, "CATEGORY", "AMOUNT", "count", false, null, null).get("tableData")).get(0));
		// Setting the flag to true prefixes each pivoted header with the group column name, as in
		// CATEGORY:hw. With max, 01/hw = max(10, 5) = 10.0.
		Map<String, Object> max = CrosstabDataUtil.convertITC1ToITC1(sales(), rowKeys, "CATEGORY", "AMOUNT", "max", true, null, null);
		assertEquals(List.of("PERIOD", "CATEGORY:hw", "CATEGORY:sup"), max.get("column1"));
		assertEquals(List.of("01", 10.0, 3.0), ((List<?>) max.get("tableData")).get(0));
		// This overload takes no summary function. A group column missing from column1 gives a
		// NO_GROUP_COLUMN result rather than an exception.
		Map<String, Object> missing = CrosstabDataUtil.convertITC1ToITC1(sales(), rowKeys, "NOPE", "AMOUNT", false, null, null);
		assertEquals("NO_GROUP_COLUMN", info(missing, "resultCode"));
	}

	@Test
	void crosstabsReverseBackToOneRowPerValue() {
		// The same round trip is checked with and without the CATEGORY: header prefix.
		for (boolean prefixed : new boolean[] {false, true}) {
			Map<String, Object> crosstab = CrosstabDataUtil.convertITC1ToITC1(sales(), new String[] {"PERIOD"}, "CATEGORY", "AMOUNT", prefixed, null, null);
			Map<String, Object> reversed = CrosstabDataUtil.reverseITC1ToITC1((List<Object>) crosstab.get("column1"),
					(List<List<Object>>) crosstab.get("tableData"), new String[] {"PERIOD"}, "CATEGORY", "AMOUNT", prefixed);
			assertEquals(List.of("PERIOD", "CATEGORY", "AMOUNT"), reversed.get("column1"));
			// With no summary function, 01/hw keeps only the later value 5 instead of 10. The
			// empty 02/sup cell yields no row, and the amounts come back as Integer.
			assertEquals(List.of(List.of("01", "hw", 5), List.of("01", "sup", 3), List.of("02", "hw", 7)), reversed.get("tableData"));
		}
		Map<String, Object> two = table(List.of("PERIOD", "CATEGORY", "AMOUNT", "QTY"), new Object[] {"01", "hw", 10, 1},
				new Object[] {"01", "sup", 3, 2}, new Object[] {"02", "hw", 7, 3});
		String[] values = {"AMOUNT", "QTY"};
		// Pivoting two value columns gives one header per pair of category value and value name:
		// hw/AMOUNT, hw/QTY, sup/AMOUNT, sup/QTY.
		Map<String, Object> itc2 = CrosstabDataUtil.convertITC1ToITC2(two, new String[] {"PERIOD"}, new String[] {"PERIOD"},
				new String[] {"CATEGORY"}, values, new String[0]);
		assertEquals(List.of(List.of("PERIOD"), List.of("hw", "AMOUNT"), List.of("hw", "QTY"), List.of("sup", "AMOUNT"), List.of("sup", "QTY")),
				itc2.get("column2"));
		Map<String, Object> itc1 = CrosstabDataUtil.reverseITC2ToITC1((List<List<Object>>) itc2.get("column2"),
				(List<List<Object>>) itc2.get("tableData"), new String[] {"PERIOD"}, new String[] {"PERIOD"}, new String[] {"CATEGORY"}, values, new String[0]);
		// On the way back the value columns follow the row key, and the group column CATEGORY
		// moves to the end.
		assertEquals(List.of("PERIOD", "AMOUNT", "QTY", "CATEGORY"), itc1.get("column1"));
		assertEquals(List.of(List.of("01", 10, 1, "hw"), List.of("01", 3, 2, "sup"), List.of("02", 7, 3, "hw")), itc1.get("tableData"));
		// Arrays.asList allows the null first cell, which List.of would reject.
		Map<String, Object> headed = new HashMap<>(Map.of("column2", List.of(Arrays.asList(null, "PERIOD"), List.of("hw", "AMOUNT")), "tableData", List.of()));
		// Header cells are joined with the given separator "/", so [hw, AMOUNT] becomes hw/AMOUNT.
		assertEquals(List.of("PERIOD", "hw/AMOUNT"), CrosstabDataUtil.convertITC2toITC1(headed, false, null, null, null, "/").get("column1"),
				"a header without a first cell starts with its next one");
	}

	@Test
	void dateAndNumberFormatsFollowTheConfiguredPatternAndCalendar() throws Exception {
		// 1 January 2027 is a Friday, and the ISO year 2026 began on a Thursday and so has 53
		// weeks.
		java.util.Date newYear = new SimpleDateFormat("yyyy-MM-dd").parse("2027-01-01");
		Map<String, Object> iso = new HashMap<>(Map.of("dateFormat", Map.of("dateFormat", "'W'ww"), "calendarType", "ISO8601"));
		// A week that holds only three days of 2027 stays the last ISO week of 2026, which gives
		// W53.
		assertEquals("W53", CrosstabDataUtil.configureDateFormat(iso).format(newYear), "ISO weeks start on Monday and need four days");
		Map<String, Object> sunday = new HashMap<>(Map.of("dateFormat", Map.of("dateFormat", "'W'ww"), "calendarType", "week_sunday"));
		DateFormat weekBased = CrosstabDataUtil.configureDateFormat(sunday);
		// With week_sunday the week holding 1 January counts as week 01.
		assertEquals("W01", weekBased.format(newYear));
		// The pattern groups thousands and keeps one decimal, so 1234.5 becomes 1,234.5.
		assertEquals("1,234.5", CrosstabDataUtil.configureNumberFormat(Map.of("numberFormat", Map.of("numberFormat", "#,##0.0"))).format(1234.5));
		// "#.#.#" has two decimal separators, which DecimalFormat rejects, so no format is
		// answered. The same holds below when no dateFormat is configured at all.
		assertNull(CrosstabDataUtil.configureNumberFormat(Map.of("numberFormat", Map.of("numberFormat", "#.#.#"))));
		assertNull(CrosstabDataUtil.configureDateFormat(Map.of()));
	}
}
