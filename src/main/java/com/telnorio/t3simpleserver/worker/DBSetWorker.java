package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.data.DataHandlerException;
import com.telnorio.t3series.data.JdbcDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

@SuppressWarnings("unchecked")
public class DBSetWorker extends DBSelectionWorker {

    private static final String[] texts = new String[]{
            decodeString(decodeChars(";c#(\u001e6x>")),
            decodeString(decodeChars("(m?=\u0016=x(.\u0008")),
            decodeString(decodeChars("x!m")),
            decodeString(decodeChars("\r|)=\u000f=6m")),
    };

    @Override
    public WorkerInterface createWorker() {
        return new DBSetWorker();
    }

    @Override
    public Map<String, Object> work(Map<String, Object> param) {
        Map<String, Object> query = (Map<String, Object>) param.get(texts[0]);
        Map<String, Object> defaultValues = (Map<String, Object>) query.get(texts[1]);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.putAll(param);

        Map<String, String> queryInfo = getQueryInfo(param);
        for (Map.Entry<String, String> info : queryInfo.entrySet()) {
            String queryId = info.getKey();
            Map<String, Object> queryParam = (Map<String, Object>) query.get(getQueryParameterKey(queryId));
            queryParam = queryParam == null ? defaultValues : queryParam;
            String queryString = getDataSourceManager().getQuery(queryId, param, queryParam, defaultValues, query);
            
            if (logger.isLoggable(Level.FINER)) {
                logger.finer(texts[3] + queryString);
            }

            JdbcDataHandler dataHandler = getQueryDataSourceRelation(param).get(queryId);
            if (dataHandler == null) {
                resultMap.put(queryId, new ArrayList<Object>());
                continue;
            }

            try {
                int result = dataHandler.setData(queryString);
                resultMap.put(queryId, result);
            } catch (DataHandlerException e) {
                setSuccess(false);
                setResultMessage(e.getMessage());
                logger.warning(e + texts[2] + e.getMessage());
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(ExceptionUtils.getStackTrace(e));
                }
            }
        }

        return resultMap;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
