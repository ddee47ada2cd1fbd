package com.telnorio.t3simpleserver.data;

import com.telnorio.t3series.data.ConnectionKey;
import com.telnorio.t3series.data.DataHandlerException;
import com.telnorio.t3series.data.JdbcDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 
 * 변수가 추가된 쿼리를 실행하는 클래스입니다.
 */
public final class DataMergenceQuery {

    private Logger log;
    private final JdbcDataHandler handler;
    private final String query;
    private final List<Object[]> parameters;

    private static final String LOGGER_NAME = decode(prepare("\u007fv\u0008\u0001Yyu\u000b@_uvK[\u001eop\u0008_Ayj\u0000][ykKKLhx"));

    /**
     * 클래스를 생성하여 반환합니다.
     * 
     * @param handler 연결 핸들러
     * @param query 실행할 쿼리
     * @param mergenceVariables 쿼리에 이미 설정된 변수
     * @param variables 쿼리에 따로 전달할 변수
     * @return {@linkplain DataMergenceQuery}
     */
    public static DataMergenceQuery createDataMergenceQuery(JdbcDataHandler handler, String query, List<Map<String, Object>> mergenceVariables, Map<String, Object>... variables) {
        return new DataMergenceQuery(handler, query, mergenceVariables, variables);
    }

    private DataMergenceQuery(JdbcDataHandler handler, String query, List<Map<String, Object>> mergenceVariables, Map<String, Object>... variables) {
        this.log = Logger.getLogger(LOGGER_NAME);

        this.handler = handler;
        this.parameters = new ArrayList<>();

        // 변수가 없다면 원본 쿼리만 반환한다.
        if ((mergenceVariables == null || mergenceVariables.size() == 0) && (variables == null || variables.length == 0)) {
            this.query = QueryUtil.removeUselessConditions(query, handler.getType());
            return;
        }

        if (mergenceVariables == null || mergenceVariables.isEmpty()) {
            mergenceVariables = new ArrayList<>();
            mergenceVariables.add(new HashMap<String, Object>());
        }

        List<String> orgQueryVatiables = QueryUtil.collectQueryVariables(query);
        List<String> preparedVariables = new ArrayList<>();

        for (Map<String, Object> vars : mergenceVariables) {
            List<String> currentNames = new ArrayList<>();
            List<String> currentVariables = new ArrayList<>();
            List<Object> currentValues = new ArrayList<>();

            for (String var : orgQueryVatiables) {
                Object value = null;
                boolean found = false;

                if (vars.containsKey(var)) {
                    value = vars.get(var);
                    found = true;
                }

                if (!found && variables != null) {
                    for (Map<String, Object> variableMap : variables) {
                        if (variableMap != null && variableMap.containsKey(var)) {
                            value = variableMap.get(var);
                            found = true;
                            break;
                        }
                    }
                }

                if (found) {
                    currentValues.add(value);
                    currentNames.add(var);
                    currentVariables.add(var);
                    continue;
                } else if (!preparedVariables.isEmpty()) {
                    // 이전 행과 변수 구성이 동일한 경우
                    currentValues.add(value);
                    continue;
                }

            }

            if (preparedVariables.isEmpty()) {
                preparedVariables.addAll(currentNames);
                orgQueryVatiables = currentVariables;
            }

            parameters.add(currentValues.toArray());
        }

        // 변수 설정
        String prepared = QueryUtil.convertVariablesToPreparedVariables(query, preparedVariables);

        // 쿼리 제작
        this.query = QueryUtil.removeUselessConditions(prepared, handler.getType());
    }

    /**
     * 쿼리를 실행하고 실행 결과를 반환합니다.
     * 
     * @param key 연결 Key
     * @return 실행된 그룹의 갯수만큼 결과값을 반환
     * @throws DataHandlerException
     */
    public int[] set(ConnectionKey key) throws DataHandlerException {
        this.log.fine(this.query);

        return this.handler.executeBatch(key, this.query, this.parameters);
    }

    /**
     * 쿼리를 정상적으로 수집했는지 여부를 반환합니다.
     * 
     * @return 정상 수집(true), 비정상 수집(false)
     */
    public boolean isValid() {
        return !(this.query == null || (this.query.contains("?") && (this.parameters == null || this.parameters.isEmpty() || this.parameters.get(0) == null || this.parameters.get(0).length == 0)));
    }

    private static char[] prepare(String str) {
        char[] arr = str.toCharArray();
        
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 45);
        }
        
        return arr;
    }

    private static String decode(char[] arr) {
        int idx = 0;
        for (int len = arr.length; idx < len; ++idx) {
            int expr = 0;

            char c = arr[idx];
            switch (idx % 5) {
                case 0:
                    expr = 28;
                    break;
                case 1:
                    expr = 25;
                    break;
                case 2:
                    expr = 101;
                    break;
                case 3:
                    expr = 47;
                    break;
                default:
                    expr = 45;
                    break;
            }

            arr[idx] = (char) (c ^ expr);
        }
        
        return new String(arr).intern();
    }
}
