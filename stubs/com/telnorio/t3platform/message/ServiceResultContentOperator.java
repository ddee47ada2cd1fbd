// Stand-in for the T3 platform's service result body helper (the platform is not part of this product).
// A body is a map: info {resultSuccess, resultCode, resultMessage}, column1, column2, tableData, mapData.
package com.telnorio.t3platform.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class ServiceResultContentOperator {
    public static final String INFO = "info";
    public static final String RESULT_SUCCESS = "resultSuccess";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_MESSAGE = "resultMessage";
    public static final String COLUMN1 = "column1";
    public static final String COLUMN2 = "column2";
    public static final String TABLE_DATA = "tableData";
    public static final String MAP_DATA = "mapData";

    private ServiceResultContentOperator() {
    }

    public static Map<String, Object> createServiceResultInfo(boolean success, String code, String message, String version) {
        Map<String, Object> info = new HashMap<>();
        info.put(RESULT_SUCCESS, success);
        info.put(RESULT_CODE, code);
        info.put(RESULT_MESSAGE, message);
        if (version != null && !version.isEmpty()) {
            info.put("version", version);
        }
        return info;
    }

    public static Map<String, Object> createITypeContent(boolean success, String code, String message) {
        return updateServiceResult(success, code, message, new HashMap<>());
    }

    public static Map<String, Object> createITC1TypeContent(boolean success, String code, String message, List<?> column1, List<?> tableData) {
        Map<String, Object> body = createITypeContent(success, code, message);
        body.put(COLUMN1, column1);
        body.put(TABLE_DATA, tableData);
        return body;
    }

    /** One row: the values of {@code row} in the order of {@code columns}. */
    public static Map<String, Object> createITC1STypeContent(boolean success, String code, String message, List<String> columns, Map<String, Object> row) {
        List<Object> values = new ArrayList<>();
        for (String column : columns) {
            values.add(row.get(column));
        }
        List<Object> rows = new ArrayList<>();
        rows.add(values);
        return createITC1TypeContent(success, code, message, columns, rows);
    }

    public static Map<String, Object> createIMTypeContent(boolean success, String code, String message, Map<?, ?> mapData) {
        Map<String, Object> body = createITypeContent(success, code, message);
        body.put(MAP_DATA, mapData);
        return body;
    }

    public static Map<String, Object> createIMTC1TypeContent(boolean success, String code, String message, Map<?, ?> mapData, List<?> column1, List<?> tableData) {
        Map<String, Object> body = createITC1TypeContent(success, code, message, column1, tableData);
        body.put(MAP_DATA, mapData);
        return body;
    }

    public static Map<String, Object> updateServiceResult(boolean success, String code, String message, Map<String, Object> body) {
        Map<String, Object> info = body.get(INFO) instanceof Map ? (Map<String, Object>) body.get(INFO) : new HashMap<>();
        info.put(RESULT_SUCCESS, success);
        info.put(RESULT_CODE, code);
        info.put(RESULT_MESSAGE, message);
        body.put(INFO, info);
        return body;
    }

    public static boolean isStandardServiceResult(Object body) {
        return body instanceof Map && ((Map) body).get(INFO) instanceof Map
                && ((Map) ((Map) body).get(INFO)).get(RESULT_SUCCESS) instanceof Boolean;
    }

    public static boolean isStandardServiceSuccess(Object body) {
        return isStandardServiceResult(body) && (Boolean) ((Map) ((Map) body).get(INFO)).get(RESULT_SUCCESS);
    }

    public static boolean hasInfo(Object body) {
        return body instanceof Map && ((Map) body).get(INFO) instanceof Map;
    }

    public static Map<String, Object> getInfo(Object body) throws ServiceResultContentException {
        return (Map<String, Object>) get(body, INFO, Map.class);
    }

    private static boolean infoHas(Object body, String key) {
        return hasInfo(body) && ((Map) ((Map) body).get(INFO)).get(key) != null;
    }

    public static boolean hasResultSuccess(Object body) {
        return infoHas(body, RESULT_SUCCESS);
    }

    public static boolean hasResultCode(Object body) {
        return infoHas(body, RESULT_CODE);
    }

    public static boolean hasResultMessage(Object body) {
        return infoHas(body, RESULT_MESSAGE);
    }

    public static String getResultCode(Object body) throws ServiceResultContentException {
        return getResultCodeFromInfo(getInfo(body));
    }

    public static String getResultCodeFromInfo(Map<String, Object> info) {
        return (String) info.get(RESULT_CODE);
    }

    public static String getResultMessageFromInfo(Map<String, Object> info) {
        return (String) info.get(RESULT_MESSAGE);
    }

    public static boolean hasColumn1(Object body) {
        return body instanceof Map && ((Map) body).get(COLUMN1) instanceof List;
    }

    public static boolean hasColumn2(Object body) {
        return body instanceof Map && ((Map) body).get(COLUMN2) instanceof List;
    }

    public static boolean hasTableData(Object body) {
        return body instanceof Map && ((Map) body).get(TABLE_DATA) instanceof List;
    }

    public static boolean hasMap(Object body) {
        return body instanceof Map && ((Map) body).get(MAP_DATA) instanceof Map;
    }

    public static <T> List<T> getColumn1(Object body) throws ServiceResultContentException {
        return (List<T>) get(body, COLUMN1, List.class);
    }

    public static <T> List<T> getColumn2(Object body) throws ServiceResultContentException {
        return (List<T>) get(body, COLUMN2, List.class);
    }

    public static List<List<Object>> getTableData(Object body) throws ServiceResultContentException {
        return (List<List<Object>>) get(body, TABLE_DATA, List.class);
    }

    public static Map<?, ?> getMapData(Object body) throws ServiceResultContentException {
        return (Map<?, ?>) get(body, MAP_DATA, Map.class);
    }

    private static Object get(Object body, String key, Class<?> type) throws ServiceResultContentException {
        Object value = body instanceof Map ? ((Map) body).get(key) : null;
        if (!type.isInstance(value)) {
            throw new ServiceResultContentException("no " + key + " in the result body");
        }
        return value;
    }
}
