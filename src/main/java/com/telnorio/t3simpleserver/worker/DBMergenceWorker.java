package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.data.JdbcDataHandler;
import com.telnorio.t3simpleserver.data.DataMergenceQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

@SuppressWarnings("unchecked")
public class DBMergenceWorker extends DBSelectionWorker implements WorkerFactoryInterface {

    private static final String texts[] = new String[]{
        decodeString(decodeChars("}\u001b")),
        decodeString(decodeChars("\u0013SX\u0017\u001b&O^_\u001c4\u001bOV\u0017")),
        decodeString(decodeChars("7ZOV\u0014\"OXE\n")),
        decodeString(decodeChars("$TSC\u001c)ON")),
        decodeString(decodeChars("\u0014n~t<\u0014h")),
        decodeString(decodeChars("\u0013SX\u0017\u001b&O^_\u001c4\u001b[V\u0010+^Y\r")),
        decodeString(decodeChars("g\u0016\u001d")),
        decodeString(decodeChars("gS\\DY)T\u001dA\u0018+RY\u0017\u001b&O^_")),
        decodeString(decodeChars("gRN\u0017\u0017(O\u001dA\u0018+RY\u0017\u001f(I\u001dVY%ZIT\u0011")),
        decodeString(decodeChars("\u0001zt{")),
        decodeString(decodeChars("\u0014TPRY%ZIT\u0011\"H\u001dQ\u0018.WXSC")),
};
    @Override
    public WorkerInterface createWorker(){
        return new DBMergenceWorker();
    }

    /* (non-Javadoc)
     * @see com.telnorio.t3simpleserver.worker.DBSelectionWorker#work(java.util.Map)
     */
    @Override
    public Map<String, Object> work(Map<String, Object> param){

        Map<String, Object> query = (Map<String, Object>) param.get(texts[3]);
        Object defualtParam = query.get(texts[2]);

        Map<String, Object> parameters = new HashMap<String, Object>();
        if (defualtParam instanceof Map)
            parameters = (Map<String, Object>) defualtParam;

        Map<String, Object> resultMap = new HashMap<String, Object>();
        boolean isExecuted = false;
        Map<String, String> errorMsgMap = new HashMap<String, String>();

        for (Map.Entry<String, String> queryInfo : getQueryInfo(param).entrySet()){
            String queryId = queryInfo.getKey();

            JdbcDataHandler dataHandler = getQueryDataSourceRelation(param).get(queryId);
            if (dataHandler == null){
                resultMap.put(queryId, new ArrayList<Object>());
                continue;
            }

            String queryParamName = getQueryParameterKey(queryId);
            Object queryParam = query.get(queryParamName);
            queryParam = queryParam != null ? queryParam : param.get(queryParamName);
            queryParam = queryParam != null ? queryParam : parameters;

            List<Map<String, Object>> paramList = null;
            Map<String, Object> paramMap = Collections.emptyMap();
            if (queryParam instanceof List){
                paramList = (List<Map<String, Object>>) queryParam;
            } else if (queryParam instanceof Map){
                paramMap = (Map<String, Object>) queryParam;
            }

            DataMergenceQuery dbQuery = getDataSourceManager().createDataMergenceQuery(
                    dataHandler,
                    getDataSourceManager().getQuery(queryId, dataHandler),
                    paramList,
                    paramMap,
                    param, parameters, query);

            if (dbQuery.isValid()){
                try {
                    dbQuery.set(null);
                    isExecuted = true;
                    continue;
                } catch (Exception e){
                    errorMsgMap.put(queryId, e.getMessage());
                    logger.warning(e + texts[6] + e.getMessage());
                    if (logger.isLoggable(Level.FINER)){
                        logger.finer(ExceptionUtils.getStackTrace(e));
                    }
                    continue;
                }
            }
            
            // query가 유효하지 않은 경우
            logger.info(queryId + texts[8]);
            errorMsgMap.put(queryId, queryId + texts[7]);
        }

        if (errorMsgMap.size() == 0){
            setSuccess(true);
            setResultCode(texts[4]);
        } else {
            setSuccess(false);
            setResultCode(texts[9]);
        }

        String errorMsg = null;

        if (errorMsgMap.size() > 0){
            StringBuilder msgBuilder = new StringBuilder();
            for (Map.Entry<String, String> m : errorMsgMap.entrySet()){
                String queryId = m.getKey();
                msgBuilder.append(" ").append(queryId).append(texts[0]);
                msgBuilder.append(m.getValue());
            }

            errorMsg = msgBuilder.toString();
        }

        if (errorMsgMap.size() == 0){
            setResultMessage(texts[1]);
            return param;
        }
        if (isExecuted){
            setResultMessage(texts[10] + errorMsg);
            return param;
        }

        setResultMessage(texts[5] + errorMsg);
        return param;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
