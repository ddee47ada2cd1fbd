/*
 * Pairs an engine outcome (success flag, code and message) with either a result map or a
 * throwable; the private constructor sets the shared status fields, and each public constructor
 * adds one payload, optionally copying the status from an existing EngineResult.
 */
package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3simpleserver.engine.EngineResult;

import java.util.Map;

public class EngineWorkerResult extends EngineResult {
    private Map<String, Object> resultMap;
    
    private EngineWorkerResult(boolean success, String message, String code) {
        super.setSuccess(success);
        super.setResultCode(code);
        super.setResultMessage(message);
    }
    
    public EngineWorkerResult(boolean success, String message, String code, Map<String, Object> m) {
        this(success, message, code);
        resultMap = m;
    }
    
    public EngineWorkerResult(boolean success, String message, String code, Throwable t) {
        this(success, message, code);
        super.setThrowable(t);
    }
    
    /**
     * Only the status fields are copied from the given result; its own result map is not carried
     * over.
     */
    public EngineWorkerResult(EngineResult result, Map<String, Object> m) {
        this(result.isSuccess(), result.getResultMessage(), result.getResultCode(), m);
    }
    
    public EngineWorkerResult(EngineResult result, Throwable t) {
        this(result.isSuccess(), result.getResultMessage(), result.getResultCode(), t);
    }

    @Override
    public Map<String, Object> getResult() {
        return resultMap;
    }

    @Override
    public boolean hasResult() {
        // The throwable constructors leave resultMap null, so they always report no result.
        if (resultMap == null)
            return false;
        return true;
    }
}
