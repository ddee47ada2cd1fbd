/*
 * Outcome of an engine request: a success flag, a message, a code, and either a result object or a
 * throwable. Setting a non-null throwable forces success to false, so the Throwable constructor
 * and createFailureEngineResult yield a failed result whenever an exception is present, though a
 * later setSuccess(true) can still override this. A default instance starts unsuccessful with
 * every field null.
 */
package com.telnorio.t3simpleserver.engine;

public class EngineResult {

	private Object result;
	private Throwable throwable;
	
	private boolean success;
	private String resultMessage;
	private String resultCode;
	
	public static int flag;

	private static final String FAILURE_CODE = decode(toChars("\u0015!:k\u0016\u00150;c\u0011\u001c"));
	
	public EngineResult() {	}
	
	public EngineResult(boolean success, String resultMessage, String resultCode) {
		setSuccess(success);
		setResultCode(resultCode);
		setResultMessage(resultMessage);
	}
	
	/**
	 * Overloads are chosen by static type, so a Throwable passed as Object lands here and is
	 * stored as the result, not the throwable, and success is not cleared.
	 */
	public EngineResult(boolean success, String resultMessage, String resultCode, Object result) {
		this(success, resultMessage, resultCode);
		this.result = result;
	}
	
	public EngineResult(boolean success, String resultMessage, String resultCode, Throwable exception) {
		this(success, resultMessage, resultCode);
		setThrowable(exception);
	}
	
	/**
	 * Builds a failed result whose throwable is a new RuntimeException carrying the message;
	 * success stays at its default false.
	 */
	public static EngineResult createFailureEngineResult(String message) {
		EngineResult result = new EngineResult();
		RuntimeException e = new RuntimeException(message);
		result.setThrowable(e);
		result.setResultCode(FAILURE_CODE);
		result.setResultMessage(message);
		return result;
	}
	
	public Object getResult() {
		return result;
	}
	
	public void setResult(Object result) {
		this.result = result;
	}
	
	/**
	 * A result set back to null reads as having no result.
	 */
	public boolean hasResult() {
		return this.result != null;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
		// Only clears success; passing null leaves the current flag unchanged.
		if(this.throwable != null) {
			this.setSuccess(false);
		}
	}

	public boolean hasException() {
		return this.throwable != null;
	}
	
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	public String getResultMessage() {
		return this.resultMessage;
	}
	
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
        chars[0] ^= 'X';
    return chars;
}

private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
        switch(i % 5) {
            case 0: chars[i] ^= 'P'; continue;
            case 1: chars[i] ^= 'o'; continue;
            case 2: chars[i] ^= '}'; continue;
            case 3: chars[i] ^= '"'; continue;
            default: chars[i] ^= 'X'; continue;
        }
    }
    return new String(chars).intern();
}

}
