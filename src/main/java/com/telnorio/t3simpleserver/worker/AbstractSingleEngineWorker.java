package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3simpleserver.engine.DummyEngineWrapper;
import com.telnorio.t3simpleserver.engine.EngineCall;
import com.telnorio.t3simpleserver.engine.EngineResult;
import com.telnorio.t3simpleserver.engine.EngineWrapper;
import com.telnorio.t3simpleserver.license.ServerLicenseStatus;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractSingleEngineWorker extends AbstractWorker implements EngineCall
{
	private static final String ENGINE_KEY;
	
	public static final String KEY_SINGULAR_RESULT;
	
	private static final String[] keys;
	
	protected static Lock lock = new ReentrantLock(true);

	public static int sharedState;
	
	@Override
	public void configure(Map<String, ? extends Object> configs) 
			throws ConfigurationException {
		super.configure(configs);
	}
	
	@Override
	public Map<String, Object> work(Map<String, Object> params) {

		EngineWorkerResult workResult = doSingleResult(
				engineWork(getConfigParams(), params, this),
				getConfigParams(), params);

		setSuccess(workResult.isSuccess());
		setResultMessage(workResult.getResultMessage());
		setResultCode(workResult.getResultCode());

		return workResult.getResult();
	}

	protected EngineResult engineWork(Map<String, ? extends Object> configs,
			Map<String, Object> params, final EngineCall call) {
		return engineWork(getEngineWrapper(configs, params), params, call);
	}

	private EngineWrapper getEngineWrapper(Map<String, ? extends Object> configs,
			Map<String, Object> params) {
		lock.lock();
		try {
			// An engine already stored in the message contents is reused
			if (WorkerParameterUtil.hasMessageContents(params, keys[0])) {
				return (EngineWrapper) WorkerParameterUtil.getMessageContents(
						params, keys[1]);
			}
			
			Map messageKeys = WorkerParameterUtil.getMessageContentsToMap(params);
			
			EngineWrapper engine = ConfigParameterUtil.getEngineContainer(configs).findAny(messageKeys);
			
			if (engine != null && engine.isAlive()) {
				params.put(keys[2], engine);
				logger.info(keys[3] + engine.getId() + " in the group "
						+ engine.getGroupId() + "");
			}
			return engine;
		} finally {
			lock.unlock();
		}
	}

	protected EngineResult engineWork(EngineWrapper engine,
			Map<String, Object> params, EngineCall call) {
		if (engine instanceof DummyEngineWrapper) {
			String failure = ((DummyEngineWrapper) engine)
					.getAttribute(keys[6]).toString();
			logger.info(failure);
			return EngineResult.createFailureEngineResult(failure);
		} else {
			if (call.isWriteModeRequest()) {
				return engine.doRequestWriteMode(call, params);
			} else {
				return engine.doRequestReadMode(call, params);
			}
		}

	}

	/**
	 * Map results are merged into the parameters; any other result is stored under a key.
	 */
	protected EngineWorkerResult doSingleResult(EngineResult result,
			Map<String, ? extends Object> configs, Map<String, Object> params) {

		if (result.isSuccess()) {
			Object output = result.getResult();
			if (output instanceof Map<?, ?>) {
				try {
					@SuppressWarnings("unchecked")
					Map<String, Object> result0 = (Map<String, Object>) output;
					params.putAll(result0);
				} catch (Exception e) {
					params.put(keys[4], output);
				}
			} else {
				params.put(keys[5], output);
			}
		}
		return new EngineWorkerResult(result, params);
	}
	
	protected void removeEngineWrapper(Map<String, ? extends Object> configs,
			Map<String, Object> params) {

		// Destroys the used engine and releases its license instance
		EngineWrapper engine = getEngineWrapper(configs, params);
		lock.lock();
		try {
			params.remove(keys[7]);
			engine.destroyEngine();
			((ServerLicenseStatus) ConfigParameterUtil
					.getInformationContainer(configs).getInformation(
							keys[8])).setCurrentInstanceCount(false);
		} finally {
			lock.unlock();
		}
	}
	
	private static char[] toChars(final String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) { chars[0] ^= 0x3e; }
		return chars;
	}

	private static String fromChars(final char[] chars) {
		for(int i=0, j=chars.length; i<j; i++) {
			switch(i%5) {
				case 0: chars[i] ^= 0x4f; break;
				case 1: chars[i] ^= 0x4b; break;
				case 2: chars[i] ^= 0x7a; break;
				case 3: chars[i] ^= 0x73; break;
				default: chars[i] ^= 0x3e;
			}
		}
		return new String(chars).intern();
	}
	
	static
	{
		{
			ENGINE_KEY = fromChars(toChars("*%\u001d\u001aP*"));
			KEY_SINGULAR_RESULT = fromChars(toChars("*%\u001d\u001aP*\u0019\u001f\u0000K#?"));
		}

		{
			keys = new String[] { 
					fromChars(toChars("*%\u001d\u001aP*")),
					fromChars(toChars("*%\u001d\u001aP*")),
					fromChars(toChars("*%\u001d\u001aP*")),
					fromChars(toChars("\u001a8\u0013\u001dYo?\u0012\u0016\u001e*%\u001d\u001aP*k")),
					fromChars(toChars("*%\u001d\u001aP*\u0019\u001f\u0000K#?")),
					fromChars(toChars("*%\u001d\u001aP*\u0019\u001f\u0000K#?")),
					fromChars(toChars("*%\u001d\u001aP*\u0006\u001f\u0000M.,\u001f")),
					fromChars(toChars("*%\u001d\u001aP*")),
					fromChars(toChars("<.\u0008\u0005[=\u0007\u0013\u0010[!8\u001f J.?\u000f\u0000")),
					};
		}
	}
}
