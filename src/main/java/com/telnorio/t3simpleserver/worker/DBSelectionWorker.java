package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.data.DataHandlerException;
import com.telnorio.t3series.data.JdbcDataHandler;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.util.ArrayUtil;
import com.telnorio.t3simpleserver.data.DataSelectionQuery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

@SuppressWarnings("unchecked")
public class DBSelectionWorker extends DBWorkerAbstract implements WorkerFactoryInterface {

    protected final Logger logger = Logger.getLogger(texts[0]);

    public DBSelectionWorker() {
    }

    @Override
    public WorkerInterface createWorker() {
        return new DBSelectionWorker();
    }

    @Override
    public void configure(Map<String, ? extends Object> configuration) throws ConfigurationException {
        super.configure(configuration);
    }

    /**
     * Runs each configured query and puts its columns and rows into the result.
     */
    @Override
    public Map<String, Object> work(Map<String, Object> param) {

        Map<String, Object> query = (Map<String, Object>) param.get(texts[2]);
        Map<String, Object> defaultValues = (Map<String, Object>)query.get(texts[10]);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.putAll(param);

        Map<String, String> queryInfo = getQueryInfo(param);
        Map<String, String> errorMsgMap = new HashMap<String, String>();

        boolean isExecuted = false;
        for (Map.Entry<String, String> info : queryInfo.entrySet()) {
            String queryId = info.getKey();

            Map<String, Object> queryParam = (Map<String, Object>) query.get(getQueryParameterKey(queryId));
            queryParam = queryParam == null ? defaultValues : queryParam;

            JdbcDataHandler dataHandler = (JdbcDataHandler) getQueryDataSourceRelation(param).get(queryId);
            if (dataHandler == null) {
                logger.warning(texts[3] + queryId);
                continue;
            }

            String queryString = info.getValue();
            if (queryString == null) {
                errorMsgMap.put(queryId, texts[17]);
                continue;
            }

            /* 데이터 조회 */
            DataSelectionQuery dataSelector = getDataSourceManager().createDataSelectionQuery(
                    dataHandler,
                    queryString,
                    param,
                    queryParam,
                    defaultValues,
                    query);

            try {
                if (!dataSelector.make(null, getFetchSize(queryId))) {
                    errorMsgMap.put(queryId, texts[4]);
                    continue;
                }
                
                isExecuted = true;
                Object[] columns = dataSelector.columns();
                List<Object[]> rows = dataSelector.data();

                String resultKey = getAlias(queryId);
                logger.fine(resultKey + texts[11] + rows.size());
                logger.fine(resultKey + texts[9] + Arrays.toString(columns));
                resultMap.put(resultKey + texts[15], Arrays.asList(columns));
                resultMap.put(resultKey + texts[6], ArrayUtil.asListOfList(rows));
            } catch (DataHandlerException e) {
                errorMsgMap.put(queryId, e.getMessage());
                logger.warning(e + texts[12] + e.getMessage());
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(ExceptionUtils.getStackTrace(e));
                }
            }
        }

        if (errorMsgMap.size() == 0){
            setSuccess(true);
            setResultCode(texts[7]);
        } else {
            setSuccess(false);
            setResultCode(texts[5]);
        }

        String errorMsg = null;
        if (errorMsgMap.size() > 0){
            StringBuilder msgBuilder = new StringBuilder();
            for (Map.Entry<String, String> msgInfo : errorMsgMap.entrySet()){
                msgBuilder.append("").append(msgInfo.getKey()).append(texts[16]).append(msgInfo.getValue());
            }

            errorMsg = msgBuilder.toString();
        }

        if (errorMsgMap.size() == 0){
            setResultMessage(texts[14]);
            return resultMap;
        }
        if (isExecuted){
            setResultMessage(texts[8] + errorMsg);
            return resultMap;
        } 

        setResultMessage(texts[13] + errorMsg);
        return resultMap;
    }

    protected String getQueryParameterKey(String queryId){
        return texts[1] + queryId;
    }

    private static final String RESULT_KEY_TABLEDATA = decodeString(decodeChars(""));
    private static final String RESULT_KEY_COLUMN = decodeString(decodeChars(""));

    private static final String[] texts = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
