package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractWorker implements WorkerInterface
{
	private boolean success = true;
	private String resultMessage;
	private String resultCode;
	private boolean workOnFailValue;
	private boolean serviceCompleteFlag;
	private boolean stopOnSuccessValue;
	private Map<String, ? extends Object> configParams;
	private AtomicBoolean stopCalled = new AtomicBoolean(false);
	
	@Override
	public void configure(Map<String, ?> configs) throws ConfigurationException {
		configParams = configs;
	}

	protected Map<String, ?> getConfigParams() {
		return configParams;
	}

	protected void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	
	protected void setSuccess(boolean success) {
		this.success = success;
	}
	
	protected void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public boolean stopOnSuccess() {
		if (configParams == null) {
			return false;
		}

		Object obj = configParams.get(constants[2]);
		if(obj == null) {
			return false;
		}

		stopOnSuccessValue = constants[3].equals(obj);
		return stopOnSuccessValue;
	}

	@Override
	public boolean workOnFail() {
		if (configParams == null) {
			return false;
		}

		Object obj = configParams.get(constants[5]);
		if(obj == null) {
			return false;
		}

		workOnFailValue = constants[4].equals(obj);
		return workOnFailValue;
	}
	
	@Override
	public boolean serviceComplete() {
		if(serviceCompleteFlag || (success() && stopOnSuccess())) {
			return true;
		}
		return false;
	}

	protected void setServiceComplete(boolean serviceComplete) {
		this.serviceCompleteFlag = serviceComplete;
	}
	
	@Override
	public boolean rollback(Map<String, Object> params) {
		return false;
	}
	
	@Override
	public boolean stopWork() {
		return false;
	}

	protected boolean isStopCalled() {
		return stopCalled.get();
	}
	
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
	
	@Override
	public boolean success() {
		return success;
	}
	
	@Override
	public String getResultCode() {
		if(resultCode == null || resultCode.isEmpty()) {
			if(success()) {
				return constants[1];
			} else {
				return constants[0];
			}
		}
		return resultCode;
	}
	
	@Override
	public String getResultMessage() {
		return resultMessage == null ? "" : resultMessage;
	}

	private static final String[] constants;

	public static boolean i;
	
	private static char[] toChars(final String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) { chars[0] ^= 0x20; }
		return chars;
	}

	private static String fromChars(final char[] chars) {
		for(int i=0, j=chars.length; i<j; i++) {
			switch(i%5) {
				case 0: chars[i] ^= 0x0c; break;
				case 1: chars[i] ^= 0x4d; break;
				case 2: chars[i] ^= 0x78; break;
				case 3: chars[i] ^= 0x01; break;
				default: chars[i] ^= 0x20;
			}
		}
		return new String(chars).intern();
	}
	
	static
	{
		{
			constants = new String[] { 
					fromChars(toChars("J\u000c1M")),
					fromChars(toChars("_\u0018;Be_\u001e")),
					fromChars(toChars("\u007f9\u0017qob\u001e\rbCi>\u000b")),
					fromChars(toChars("x?\rd")),
					fromChars(toChars("x?\rd")),
					fromChars(toChars("{\"\njob\u000b\u0019hL")),
			};
		}
	}
}
