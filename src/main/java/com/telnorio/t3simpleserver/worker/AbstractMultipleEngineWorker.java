package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3simpleserver.engine.EngineCall;
import com.telnorio.t3simpleserver.engine.EngineHolder;
import com.telnorio.t3simpleserver.engine.EngineResult;
import com.telnorio.t3simpleserver.engine.EngineWrapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class AbstractMultipleEngineWorker extends AbstractSingleEngineWorker
{
	
	private static final String ENGINES_KEY;
	private static final String[] keys;
	
	@Override
	public void configure(Map<String, ? extends Object> configs) 
			throws ConfigurationException {
		super.configure(configs);
	}

	@Override
	public Map<String, Object> work(Map<String, Object> params) {

		// Request engine work and get only results
		Map<EngineHolder, EngineResult> engineResults = enginesWork(
				getConfigParams(), params, this);

		// Aggregate engine work result 
		EngineWorkerResult workResult = doMultiResult(engineResults,
				getConfigParams(), params);

		setSuccess(workResult.isSuccess());
		setResultCode(workResult.getResultCode());
		setResultMessage(workResult.getResultMessage());

		return workResult.getResult();
	}

	private Map<EngineHolder, EngineResult> enginesWork(
			Map<String, ? extends Object> configs,
			Map<String, Object> params, EngineCall call) {

		Set<EngineWrapper> engines = getEngineWrapperAll(configs, params);

		// Without a matcher the container finds no engine set
		if (engines == null) {
			return Collections.emptyMap();
		}

		// A single engine is called directly without a thread pool
		if (engines.size() == 1) {
			
			final EngineWrapper engine = engines.iterator().next();
			if (engine != null) {
				final EngineResult result = engineWork(engine, params, call);
				return new HashMap<EngineHolder, EngineResult>() {
					private static final long serialVersionUID = 8400720866625452415L;

					{
						put(engine, result);
					}
				};
			} else {
				return Collections.emptyMap();
			}
		}
		
		// Several engines are requested asynchronously.
		// The number of threads grows and shrinks as needed.
		ExecutorService executorService = Executors.newCachedThreadPool();
		Map<EngineHolder, Future<EngineResult>> futureResults = 
				new HashMap<EngineHolder, Future<EngineResult>>();
		for (final EngineWrapper engine : engines) {
			futureResults.put(engine, executorService.submit(new Callable<EngineResult>() {
				@Override
				public EngineResult call() throws Exception {
					return engineWork(engine, params, call);
				}
			}));
		}

		Map<EngineHolder, EngineResult> engineResults = 
				new HashMap<EngineHolder, EngineResult>();
		
		// Put engine-holder of request engine work and work result 
		for (Map.Entry<EngineHolder, Future<EngineResult>> futureResult : futureResults
				.entrySet()) {
			try {
				EngineResult engineResult = futureResult.getValue().get();
				engineResults.put(futureResult.getKey(), engineResult);
			} catch (InterruptedException | ExecutionException e) {
				logger.warning(e.getMessage());
			}
		}

		// Disable to generate new thread.
		executorService.shutdown();
		return engineResults;
	}

	private Set<EngineWrapper> getEngineWrapperAll(
			Map<String, ? extends Object> configs,
			Map<String, Object> params) {

		lock.lock();
		try {
			
			// Engines already stored in the message contents are reused
			if (WorkerParameterUtil.hasMessageContents(params, keys[0])) {
				@SuppressWarnings("unchecked")
				Set<EngineWrapper> engines = (Set<EngineWrapper>) WorkerParameterUtil
						.getMessageContents(params, keys[1]);
				
				return engines;
			} else {
				// Find the matching engines from the parsed message contents
				Map map = WorkerParameterUtil.getMessageContentsToMap(params);
				
				Set<EngineWrapper> engines = ConfigParameterUtil.getEngineContainer(configs).findAll(map);

				if (engines != null) {
					params.put(keys[3], engines);
					for (EngineWrapper engine : engines) {
						logger.info(keys[2] + engine.getId() + " in the group " + engine.getGroupId() + "");
					}
				}
				return engines;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * This method must be implemented to aggregate the results of all engines.
	 */
	protected abstract EngineWorkerResult doMultiResult(
			Map<EngineHolder, EngineResult> engineResults,
			Map<String, ? extends Object> configs, Map<String, Object> params);
	

	private static char[] toChars(final String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) { chars[0] ^= 0x28; }
		return chars;
	}

	private static String fromChars(final char[] chars) {
		for(int i=0, j=chars.length; i<j; i++) {
			switch(i%5) {
				case 0: chars[i] ^= 0x37; break;
				case 1: chars[i] ^= 0x28; break;
				case 2: chars[i] ^= 0x11; break;
				case 3: chars[i] ^= 0x0f; break;
				default: chars[i] ^= 0x28;
			}
		}
		return new String(chars).intern();
	}
	
	static
	{
		{
			ENGINES_KEY = fromChars(toChars("RFvfFR["));
		}

		{
			keys = new String[] {
					fromChars(toChars("RFvfFR[")),
					fromChars(toChars("RFvfFR[")),
					fromChars(toChars("b[xaO\u0017\\yj\u0008RFvfFR\u0008")),
					fromChars(toChars("RFvfFR[")),
					};
		}
	}

}
