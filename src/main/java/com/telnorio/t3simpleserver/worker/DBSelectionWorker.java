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

            JdbcDataHandler dataHandler = getQueryDataSourceRelation(param).get(queryId);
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
                msgBuilder.append(" ").append(msgInfo.getKey()).append(texts[16]).append(msgInfo.getValue());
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

    private static final String RESULT_KEY_TABLEDATA = decodeString(decodeChars("A\u0019\u001es2\n)\u001ee?"));
    private static final String RESULT_KEY_COLUMN = decodeString(decodeChars("A\u000e\u0010}+\u0002\u0003N"));

    private static final String[] texts = new String[]{
        decodeString(decodeChars("\u000c\u0002\u0012?*\n\u0001\u0011~,\u0006\u0002Qem\u001c\u0004\u0012a2\n\u001e\u001ac(\n\u001fQf1\u001d\u0006\u001ac")),
        decodeString(decodeChars("\u001f\u000c\rp3\n\u0019\u001ac-A")),
        decodeString(decodeChars("\u000c\u0002\u0011e;\u0001\u0019\u000c")),
        decodeString(decodeChars("!\u0002_u?\u001b\u000c_b1\u001a\u001f\u001ct~\u0009\u0002\r1*\u0007\u0008_`+\n\u001f\u00061")),
        decodeString(decodeChars(";\u0005\u001a1/\u001a\u0008\rh~\u0018\u000c\u000c10\u0000\u0019_c+\u0001")),
        decodeString(decodeChars("),6]")),
        decodeString(decodeChars("A\u0019\u001es2\n)\u001ee?")),
        decodeString(decodeChars("<8<R\u001b<>")),
        decodeString(decodeChars("<\u0002\u0012t~\u001e\u0018\u001ac7\n\u001e_w?\u0006\u0001\u001aud")),
        decodeString(decodeChars("O\u000e\u0010}+\u0002\u0003\u000c+~")),
        decodeString(decodeChars("\u001f\u000c\rp3\n\u0019\u001ac-")),
        decodeString(decodeChars("O\u001f\u0010f-UM")),
        decodeString(decodeChars("O@_")),
        decodeString(decodeChars(";\u0005\u001a1/\u001a\u0008\rx;\u001cM\u0019p7\u0003\u0008\u001b+")),
        decodeString(decodeChars(";\u0005\u001a1/\u001a\u0008\rx;\u001cM\rp0")),
        decodeString(decodeChars("A\u000e\u0010}+\u0002\u0003N")),
        decodeString(decodeChars("UM")),
        decodeString(decodeChars("!\u0002_`+\n\u001f\u00061*\n\u0015\u000b")),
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
