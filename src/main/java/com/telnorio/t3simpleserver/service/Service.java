package com.telnorio.t3simpleserver.service;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.Configurable2;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.util.ArrayUtil;
import com.telnorio.t3simpleserver.resultprovider.ServiceResultProviderFactoryInterface;
import com.telnorio.t3simpleserver.resultprovider.ServiceResultProviderInterface;
import com.telnorio.t3simpleserver.service.ServiceManager.ServiceComponentEntry;
import com.telnorio.t3simpleserver.worker.AuthWorker;
import com.telnorio.t3simpleserver.worker.LicenseWorker;
import com.telnorio.t3simpleserver.worker.WorkerFactoryInterface;
import com.telnorio.t3simpleserver.worker.WorkerInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class Service {
	private final Logger logger = Logger.getLogger(Service.decode(toChars("[/d|-],g=+Q/'&jK)d\"5]3l /]2'!<J6`1<")));
	
	public static final String INIT_PARAMETER = Service.decode(toChars("Q.`&\u0009Y2h?<L%{"));

	public static final String SERVICE_CONFIG = Service.decode(toChars("K%{$0[%J=7^)n'+Y4`=7"));

	private ServiceManager serviceManager = null;

	private final String id;

	private WorkerInterface[] workers;

	private ServiceResultProviderInterface[] resultProviders;
	
	private Map<String, Object> initParameters;
	
	private String[] quietNames = {
			Service.decode(toChars("t)j77K%^=+S%{")),
			Service.decode(toChars("y5}:\u000eW2b7+")), 
			Service.decode(toChars("t/n50V'^=+S%{")),
			Service.decode(toChars("n!e'<}8} 8[4f \u000eW2b7+")),
			Service.decode(toChars("t)j77K%_35M%^=+S%{")),
			Service.decode(toChars("}6l<-t/n\u00056J+l ")),
			};

	// 서비스의 수행을 중단시키기 위한 변수
	// 서비스를 수행하기 위한 worker들이 순차적으로 수행되는 중 하나가 중단이 요청되었다는것을 감지한다
	// stop 이 요청되었다면, 현채까지 진행된 작업을 모두 undo시킨다
	private AtomicBoolean stopped = new AtomicBoolean(false);

	public static Service makeService(String id, //서비스의 id 
			SortedMap<ServiceComponentEntry, Map<String, Object>> workerConfigs,
			SortedMap<ServiceComponentEntry, Map<String, Object>> providerConfigs,
			ServiceManager serviceManager,
			Map<String, ? extends Object> baseConfig,
			Map<String, Object> initParameters) {
		return new Service(id, workerConfigs, providerConfigs, serviceManager, false, false, baseConfig, initParameters);
	}

	static Service makePureService(String id, //Pure서비스
			SortedMap<ServiceComponentEntry, Map<String, Object>> workerConfigs,
			SortedMap<ServiceComponentEntry, Map<String, Object>> providerConfigs,
			ServiceManager serviceManager,
			Map<String, ? extends Object> baseConfig,
			Map<String, Object> initParameters) {
		return new Service(id, workerConfigs, providerConfigs, serviceManager, false, true, baseConfig, initParameters);
	}

	public static Service makeInitService(String id,
													 SortedMap<ServiceComponentEntry,	Map<String, Object>> workerConfigs,
													  ServiceManager serviceManager,
													  Map<String, Object> baseConfig,
													  Map<String, Object> initParameters) {
		return new Service(id, workerConfigs, new TreeMap<>(), serviceManager, true, false, baseConfig, initParameters);
	}

	private WorkerInterface[] makeActiveWorkers(int currentIndex, WorkerInterface targetWorker, WorkerInterface[] currentWorkers) {
		WorkerInterface[] newWorkers = new WorkerInterface[currentWorkers.length+1];
		if(currentIndex >= 0) System.arraycopy(currentWorkers, 0, newWorkers, 0, currentIndex);
		newWorkers[currentIndex] = targetWorker;
		return newWorkers;
	}

	private Service(String id,
							 SortedMap<ServiceComponentEntry,Map<String, Object>> workerConfigs,
							 SortedMap<ServiceComponentEntry,Map<String, Object>> providerConfigs,
							 ServiceManager serviceManager,
							 boolean initService,
							 boolean pureService,
							 Map<String, ?> baseConfig,
							 Map<String, Object> initParameters) {
		this.id = id;
		this.serviceManager = serviceManager;
		this.initParameters = initParameters;
		if(logger.isLoggable(Level.FINER)){
			logger.finer(Service.decode(toChars("{2l3-Q.nr-P%)!<J6`1<\u0018")) + id);
			logger.finer(Service.decode(toChars("o/{9<J`j=7^)n'+Y4`=7Kz)")) + workerConfigs); 
		}
		int activeWorkerCount = 0;
		////////Active Worker 설정 영역 begin/////
		try {
			workers = new WorkerInterface[workerConfigs.size()];
			if(!pureService && this.serviceManager.getServiceHolder().needLicenseCheck(id)) { //서비스ID 에 대해서 licenseCheck
				WorkerInterface licenseWorker = this.getLicenseWorker(this.serviceManager, Service.decode(toChars("T)j77K%")));
				if(licenseWorker==null) {//LicenseWorker 대상 서버가 설정되지 않음
					workers = new WorkerInterface[0];
					return; //Worker 없이 생성됨
				}
				try {
					licenseWorker.configure(baseConfig);
				} catch (ConfigurationException e) {
					logger.warning("" + e + " " + e.getMessage());
					if(logger.isLoggable(Level.FINER)) logger.finer(ExceptionUtils.getStackTrace(e));
				}
				workers = this.makeActiveWorkers(activeWorkerCount++, licenseWorker, workers);
			}

			if(!initService && !pureService && this.serviceManager.getServiceHolder().needAuthCheck(id)) {
				WorkerInterface authWorker = this.getAuthWorker(this.serviceManager, Service.decode(toChars("Y5}:")));
				if(authWorker==null) {//AuthWorker 대상 서버가 설정되지 않음
					workers = new WorkerInterface[0];
					return; //Worker 없이 생성됨
				}
				try {
					authWorker.configure(baseConfig);
				} catch (ConfigurationException e) {
					logger.warning("" + e + " " + e.getMessage());
					if(logger.isLoggable(Level.FINER)) logger.finer(ExceptionUtils.getStackTrace(e));
				}
				workers = this.makeActiveWorkers(activeWorkerCount++, authWorker, workers);
			}

			for(Entry<ServiceComponentEntry, Map<String, Object>> entry : workerConfigs.entrySet()) {
				String serviceComponentId = entry.getKey().getServiceComponentId();
				WorkerFactoryInterface workerFactory = serviceManager.getWorkerFactory(serviceComponentId);
				if(workerFactory == null) {
					logger.warning(Service.decode(toChars("v/)%6J+l y^!j&6J9);*\u00182l50K4l <\\`o=+\u0018")) + serviceComponentId);
					workers = new WorkerInterface[0];
					return; //Worker 없이 생성됨
				}

				WorkerInterface worker = workerFactory.createWorker();
				this.configure(worker, baseConfig, entry.getValue());
				workers[activeWorkerCount] = worker;
				activeWorkerCount++;
			}

		} catch(ConfigurationException e){
			workers = new WorkerInterface[0];
			throw e;
		}
		////////Active Worker 설정 영역 end/////


		////////Result Provider 설정 영역 begin/////
		try {
			if(providerConfigs == null || providerConfigs.isEmpty()) {
				return;
			}

			int resultProviderCount = 0;
			resultProviders = new ServiceResultProviderInterface[providerConfigs.size()];
			for(Entry<ServiceComponentEntry, Map<String, Object>> entry : providerConfigs.entrySet()) {
				String serviceComponentId = entry.getKey().getServiceComponentId();

				ServiceResultProviderFactoryInterface serviceResultProviderFactory = serviceManager.getServiceResultProviderFactory(serviceComponentId);

				if(serviceResultProviderFactory == null) {
					logger.warning(Service.decode(toChars("v/) <K5e&yH2f$0\\%{r?Y#}=+A``!yJ%n;*L%{7=\u0018&f y")) +serviceComponentId);
					resultProviders = new ServiceResultProviderInterface[0];
					return;
				}

				ServiceResultProviderInterface serviceResultProvider = serviceResultProviderFactory.createServiceResultProvider();
				this.configure(serviceResultProvider, baseConfig, entry.getValue());

				resultProviders[resultProviderCount] = serviceResultProvider;
				resultProviderCount++;

			}
		} catch(ConfigurationException e) {
			resultProviders = null;
			throw e;
		}
		////////Result Provider 설정 영역 end/////
	}

	private void configure(final Configurable2 configurable,
			final Map<String, ? extends Object> baseConfig, final Map<String, Object> customConfig) {
		final Map<String, Object> props = new HashMap<String, Object>();
		props.putAll(baseConfig);
		props.putAll(customConfig);
		try {
			configurable.configure(props);
		} catch (final ConfigurationException re) {
			logger.warning("" + re + " " + re.getMessage());
			if(logger.isLoggable(Level.FINER)) logger.finer(ExceptionUtils.getStackTrace(re));
		}
	}

	private WorkerInterface getAuthWorker(ServiceManager serviceManager, String hostname) {
		String targetServerBy = serviceManager.getServiceHolder().getTargetServerBy(hostname);
		if (targetServerBy != null && !"".equals(targetServerBy.trim())) return new AuthWorker(targetServerBy);
		return null;
	}

	private WorkerInterface getLicenseWorker(ServiceManager serviceManager, final String hostName) {
		String targetServerBy = serviceManager.getServiceHolder().getTargetServerBy(hostName);
		if (targetServerBy != null && !"".equals(targetServerBy.trim())) return new LicenseWorker(targetServerBy);
		return null;
	}

	public String getID() {
		return this.id;
	}

	public boolean stopService() {
		logger.info(Service.decode(toChars("k4f\")Q.nr-P%)!<J6`1<")));
		stopped.set(true);
		if(workers == null || workers.length == 0) return true;
		for(WorkerInterface worker : workers) worker.stopWork();
		return true;
	}

	public Object doService(Object params) {
		logger.info(Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u00183}3+L%mr.Q4ar-P%)%6J+l *\u0018")) + Arrays.toString(workers));
		//workers 가 일 할 수 있도록 초기 파라미터들로 baseMap 을 구성한다
		Map<String, Object> baseMap = this.makeInitParameter(params);
		Map<String, Object> result = doWork(baseMap);
		logger.info(Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u0018&`<0K(l6")));
		return result;
	}

	public Map<String, Object> doWork(Map<String, Object> baseMap) {
		if(this.workers == null || this.workers.length == 0) {
			return makeServiceResult(baseMap, false, Service.decode(toChars("v\u000fV\u0005\u0016j\u000bL\u0000")), "");
		}

		// 이 리스트는 현재까지 수행된 WorkerInterface들을 담는다. 즉, 이 리스트에 있는 서비스들에 대해서만 Rollback이 이루어진다
		List<WorkerInterface> workerList = new ArrayList<WorkerInterface>();
		
		Object request = baseMap.get(Service.decode(toChars("[/g&<V4z")));

		WorkerInterface lastWorker = null;
		for(WorkerInterface worker : this.workers) {
			if(this.stopped.get()) {
				logger.info(Service.decode(toChars("l(lr*]2\u007f;:]`~3*\u00183}=)H%miyK+`\")Q.nr")) + worker.getClass().getSimpleName());
				continue;
			}

			if(worker == null){
				logger.warning(Service.decode(toChars("y`~=+S%{r6^`}:<\u00183l /Q#lr0K`d;*K)g5")));
				break;
			}

			if(lastWorker == null || 
		        lastWorker.success() || 
		        worker.workOnFail()) {
				String logMsg = Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u0002`{'7V)g5y"))
						+ worker.getClass().getSimpleName() + Service.decode(toChars("\u0016n'"));

				if(ArrayUtil.contains(quietNames, worker.getClass().getSimpleName())) {
					if(logger.isLoggable(Level.FINER)) logger.finer(logMsg);
				} else {
					logger.info(logMsg);
				}

				if(!baseMap.containsKey(Service.decode(toChars("[/g&<V4z")))) baseMap.put(Service.decode(toChars("[/g&<V4z")), request);
				// 현재 수행 시킨 worker는 서비스를 중단 요청 처리에서 처리동작이 정의된 worker이다. 즉, 현재 워커를 실행시킨 이후 roll back이 필요할 수 있으므로 workerList에 추가
				workerList.add(worker);

				logger.info(worker.getClass().getSimpleName() + Service.decode(toChars("\u0018)zr.W2b;7_")));
				Map<String, Object> workParams = baseMap;
				baseMap = worker.work(baseMap);
				lastWorker = worker;
				logMsg = Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u0002`"))
						+ worker.getClass().getSimpleName() + Service.decode(toChars("\u00183|1:]%m7=\u0002`"))
						+ worker.success()
						+ (worker.success() ? "" : Service.decode(toChars("\u0018m)")) + worker.getResultMessage());
				if(lastWorker.serviceComplete()) {
					if(ArrayUtil.contains(quietNames, worker.getClass().getSimpleName())) {
						if(logger.isLoggable(Level.FINER)) {
							logger.finer(logMsg);
						} else {
							break;
						}
					} else {
						logger.info(logMsg);
					}
					break;
				}

				if(baseMap == null) {
					logger.warning(worker.getClass().getSimpleName() + Service.decode(toChars("\u00182l&,J.l6yV/)%6J+)16V4l<-K")));
					// the next worker goes on with the parameters this one was given
					baseMap = workParams;
					continue;
				}

				if(ArrayUtil.contains(quietNames, worker.getClass().getSimpleName())) {
					if(logger.isLoggable(Level.FINER)) {
						logger.finer(logMsg);
					}
				} else {
					logger.info(logMsg);
				}
			}
		}

		//stop service 가 호출된 경우 worker 서비스를 모두 undo 시킨다
		if(this.stopped.get()) {
			logger.info(Service.decode(toChars("j/e>0V')08[+)&1]`~=+S3)=?\u00184a7yK%{$0[%)")) + this.getID());
			
			for(int i = workerList.size()-1; i >=0; --i) {
				WorkerInterface worker = workerList.get(i);
				logger.info(Service.decode(toChars("j/e>0V')08[+)")) + worker.getClass().getSimpleName());
				worker.rollback(baseMap);
				logger.finer(Service.decode(toChars("j/e><\\`k3:S`")) + worker.getClass().getSimpleName());
			}
			return makeServiceResult(baseMap, false, Service.decode(toChars("k\u0005[\u0004\u0010{\u0005V\u0001\rw\u0010Y\u0017\u001d")), Service.decode(toChars("l(lr*]2\u007f;:]`~3*\u00183}=)H%m")));
		}

		if(lastWorker == null) {
			return makeServiceResult(baseMap, false, Service.decode(toChars("v\u000fV\u0005\u0016j\u000bL\u0000")), "");
		}

		return makeServiceResult(baseMap, lastWorker.success(), lastWorker.getResultCode(), lastWorker.getResultMessage());
	}

	private Map<String, Object> makeInitParameter(Object body) {
		Map<String, Object> baseMap = new HashMap<>();
		baseMap.putAll(this.initParameters);
		baseMap.put(Service.decode(toChars("[/g&<V4z")), body);
		return baseMap;
	}


	private Map<String, Object> makeServiceResult(
			final Map<String, Object> doParams, final boolean success, final String resultCode, final String resultMessage) {

		if(!success) return ServiceResultContentOperator.createITypeContent(success, resultCode, resultMessage);

		if(this.resultProviders != null) {
			for(ServiceResultProviderInterface serviceResultProvider : this.resultProviders) {
				if(serviceResultProvider.appliable(doParams, success)) {
					String logMsg = Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u0002`h\")T9`<>\u0018"))
	                    + serviceResultProvider.getClass().getSimpleName() + Service.decode(toChars("\u0016n'"));
					if(ArrayUtil.contains(quietNames, serviceResultProvider.getClass().getSimpleName())) {
						if(logger.isLoggable(Level.FINER)) logger.finer(logMsg);
					} else {
						logger.info(logMsg);
					}

					Map<String, Object> serviceResult = serviceResultProvider.getServiceResult(doParams, success, resultCode, resultMessage);

					logMsg = Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u0002`h\")T)l6y"))
                            + serviceResultProvider.getClass().getSimpleName() + Service.decode(toChars("O"));
					if(ArrayUtil.contains(quietNames, serviceResultProvider.getClass().getSimpleName())) {
						if(logger.isLoggable(Level.FINER)) logger.finer(logMsg);
					} else {
						logger.info(logMsg);
					}
					return serviceResult;
				}
			}

			String message = Service.decode(toChars("k%{$0[%)")) + this.getID() + Service.decode(toChars("\u0018(h!yV/) <K5e&yH2f$0\\%{r?W2);-K`{7*M,}"));
			logger.warning(message);
			return ServiceResultContentOperator.createITypeContent(false, Service.decode(toChars("v\u000fV\u0000\u001ck\u0015E\u0006\u0006h\u0012F\u0004\u0010|\u0005[")), message);
		}

		return ServiceResultContentOperator.createITypeContent(success, resultCode, resultMessage);
	}

	@Override
	public String toString() {
		return this.id;
	}
	
	public String getWorkInfo() {
		return Arrays.toString(this.workers);
	}

	public String getServiceResultProviderInfo() {
		return Arrays.toString(this.resultProviders);
	}

	// 인코딩된 문자열 복원용 보조 메서드
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) chars[0] ^= 0x59;
		return chars;
	}

	private static String decode(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 56; break;
				case 1: key = 64; break;
				case 2: key = 9; break;
				case 3: key = 82; break;
				default: key = 89; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
