package com.telnorio.t3simpleserver.service;

import com.telnorio.t3simpleserver.T3SimpleServerAbstract;
import com.telnorio.t3simpleserver.common.ConfigurationConstants;
import com.telnorio.t3simpleserver.resultprovider.ServiceResultProviderFactoryInterface;
import com.telnorio.t3simpleserver.worker.AbstractWorker;
import com.telnorio.t3simpleserver.worker.WorkerFactoryInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The ServiceManager manages the T3SimpleServer service.
 *
 * <p> The ServiceManager manages the service with service id.
 * 서비스매니저 :
 * 서비스 등록 ( 서비스 id, 별칭, 단계, 워커, 결과반환) 정보를 받아서 서비스 객체를 만든다
 */
public class ServiceManager {

    public static final String SERVICE_MANAGER = decode(toChars("\u0000na\u001dx\u0010n^\n\u007f\u0012lv\u0019"));
    private final Logger logger = Logger.getLogger(strings[18]);

    /** {service id, service information}
     * 서비스 정보들 맵
     * string : 서비스 ID
     * 워커들이 모아져있다고 보면됨
     * 
     */
    private Map<String, ServiceInformation> serviceInfos = new HashMap<>();
    // {alias, service id}
    private Map<String, String> aliases = new HashMap<>();		// <실행이름, 서비스아이디>

    // The init services.
    private Map<Integer, String> initServices = new TreeMap<>();	//<int우선순위, String서비스이름>
    // 인잇서비스2
    private Map<Integer, String> initServices2 = new TreeMap<>();

    /*ResultProvider, Work 의 Factory 객체를 Map객체로 관리합니다.*/
      // Name - Factory Map
    private Map<String, WorkerFactoryInterface> workerFactories = new HashMap<>();
    private Map<String, ServiceResultProviderFactoryInterface> resultProviderFactories = new HashMap<>();

    //이 클래스가 만들어질때 생성자가 매개변수로 받음
    private final T3SimpleServerAbstract serviceHolder;

    public ServiceManager(T3SimpleServerAbstract serviceHolder) {
        this.serviceHolder = serviceHolder;
        if (AbstractWorker.i) {
            flag = !flag;
        }
    }

    T3SimpleServerAbstract getServiceHolder() {
        return serviceHolder;
    }

    /**
     * 서비스를 등록합니다. 이미 같은 id의 서비스가 있으면 덮어씁니다.
     * @param serviceId 서비스 아이디
     * @param serviceAliases 별칭들(문자열)
     * @param steps 단계들 (첫 번째 값은 입력서비스, 그 다음 값은 입력서비스2의 우선순위)
     * @param workers 워커들
     * @param resultProviders 결과반환(리소스)들
     * */
    public void registerService(String serviceId, String serviceAliases, int[] steps, SortedMap<ServiceComponentEntry, Map<String, Object> > workers, SortedMap<ServiceComponentEntry, Map<String, Object>> resultProviders) {

        logger.info(strings[17] + serviceId + (steps==null ? "": strings[8] + Arrays.toString(steps)));
        if (logger.isLoggable(Level.FINE)) logger.fine(strings[12] + serviceId + strings[4] + workers);

        /*
         * 만일 서비스가 이미 등록된 상태라면, 기존 서비스 정보를 덮어쓴다
         * */
        if (serviceInfos.containsKey(serviceId)) {
            logger.info(strings[3] + serviceId + strings[14]);
            if (flag) {
                AbstractWorker.i = !AbstractWorker.i;
            }
            // 서비스 id를 오버라이트할 경우, 해당 서비스 id에 관한 입력서비스(1/2)들을 삭제한다.
            for (Iterator<Map.Entry<Integer, String>> i = initServices.entrySet().iterator(); i.hasNext();) {
            	//입력서비스 값이 같다면
                if(serviceId.equals(i.next().getValue())) {
               	 	//입력서비스 제거
                    i.remove();
                }
            }
            for (Iterator<Map.Entry<Integer, String>> i = initServices2.entrySet().iterator(); i.hasNext();) {
            	//입력서비스2 값이 같다면
               if(serviceId.equals(i.next().getValue())) {
            	   //입력서비스2 제거
                   i.remove();
               }
            }
            // 해당 서비스 아이디에 대한 서비스 별칭들을 삭제한다.
            for(Iterator<Map.Entry<String, String>> i = aliases.entrySet().iterator(); i.hasNext();) {
            	//서비스 아이디가 같다면
                if(serviceId.equals(i.next().getValue())) {
                    // To avoid java.util.ConcurrentModificationException
                	//별칭 제거
                    i.remove();
                }
            }
        }
        /* 기존 맵에 새 Service 등록*/
        ServiceInformation serviceInformation = new ServiceInformation(serviceId, workers, resultProviders);
        serviceInfos.put(serviceId, serviceInformation);

        /* 첫 번째 음수가 아닌 단계만 등록합니다. 0번째 값은 입력서비스, 나머지는 입력서비스2에 해당합니다.*/
        if(steps!=null) {
	        //우선순위 박스
	        //priority Box
	    	for(int index = 0; index < steps.length; index++) {
	    		int step = steps[index];
	    		if(step>-1) {
		    		Map<Integer, String> currentInitServices = (index==0? initServices: initServices2);
		            //입력서비스에 해당 우선순위가 이미 있을 경우
		            if (currentInitServices.containsKey(step)) {
		                logger.warning(serviceId + strings[13] + step + strings[9] + currentInitServices.get(step) + strings[10]);
		                break;
		            }
		            //입력서비스에 현재의 단계(step):현재의 서비스id값을 추가한다
		            currentInitServices.put(step, serviceId);
		            break;
	    		}
	    	}
        }

        if(serviceAliases!=null) {
	        final String[] tokenizedAliases = serviceAliases.split(ConfigurationConstants.DELIMITER_ALIASES);
	        //모든 별칭들을 순회한다
	        for (String tokenizedAlias : tokenizedAliases) {
	        	/*현재 배열속 문자열 값이 비어있지 않은경우*/
	            if (tokenizedAlias != null && !tokenizedAlias.trim().isEmpty()) {
	                String alias = tokenizedAlias.trim();
	                /* Check the alias is already used as an alias of another service
	                 * 만일 그 별칭이 이미 다른 서비스의 별칭으로 사용된 경우,
	                 * */
	                if (aliases.containsKey(alias)) {
	                	//잘못된 별칭
	                    logger.warning(strings[5] + alias + strings[6]);
	                    continue;
	                }
	                // Check the alias is not the name of an other service.
	                //현재 배열 원소가 서비스 이름이면
	                if (serviceInfos.containsKey(alias)) {
	                	//이 별칭을 사용하지 않는다
	                	logger.warning(strings[15] + alias + strings[16]);
	                    continue;
	                }
	                aliases.put(alias, serviceId);
	                logger.info(strings[11] + serviceId + strings[7] + alias);
	            }
	        }
        }
    }
    
    /**
     * 서비스를 생성해서 얻어냅니다.
     * <p>
     * @param serviceId The service id to get
     * @param args The service argument
     * @param envirBind The service bind environment
     * @param dispatcher The service dispatcher
     * @return The service who has given arguments and environment
     */
    public Service getService(String serviceId, Map<String, ? extends Object> args, Map<String, Object> envirBind, ServiceDispatcher dispatcher) {
        ServiceInformation serviceInformation = getServiceInformation(serviceId);
        if (serviceInformation == null) {
            logger.warning(strings[0] + serviceId);
            return null;
        }
        return dispatcher instanceof T3SimpleServerAbstract ?
            Service.makeService(serviceInformation.getServiceId(), serviceInformation.getWorkersInfo(), serviceInformation.getResultProvidersInfo(), this, args, envirBind):
            Service.makePureService(serviceInformation.getServiceId(), serviceInformation.getWorkersInfo(), serviceInformation.getResultProvidersInfo(), this, args, envirBind);
    }

    /**
     * 서비스의 정보를 얻습니다. 없을 경우엔 null을 반환합니다.
     * <p>
     * @param aliasOrServiceId The alias or the service id
     * @return 서비스 정보.
     */
    private ServiceInformation getServiceInformation(String aliasOrServiceId) {
        //서비스 맵에서 서비스 아이디와 일치하는지 확인
        ServiceInformation serviceInformation = serviceInfos.get(aliasOrServiceId);
        if(serviceInformation==null) {
            /* 별칭에 지정된 서비스 아이디를 사용합니다.*/
            String serviceId = aliases.get(aliasOrServiceId);
            //별칭에 해당하는 서비스 아이디가 존재한다면
            if(serviceId!=null) {
            	//서비스정보 갱신
                serviceInformation = serviceInfos.get(serviceId);
            }
        }
        //서비스 인포 반환
        return serviceInformation;
    }

    /**
     * @param args The service arguments
     * @param envirBind The service bind environment
     * @return The list of IN services. creates and gets all init-services
     */
    public List<Service> getInitServices(Map<String, Object> args, Map<String, Object> envirBind) {
        return getInitServicesLocal(initServices, args, envirBind);
    }

    /**
     * @param args The service arguments
     * @param envirBind The service bind environment
     * @return The list of IN services. creates and gets all init2 stage services
     */
    public List<Service> getInitServices2(Map<String, Object> args, Map<String, Object> envirBind) {
        return getInitServicesLocal(initServices2, args, envirBind);
    }

    /**
     * The service specified in standard iteration is created and returned.
     * <p>
     * 표준 반복으로 지정된 서비스를 만들고 리턴합니다.
     * @param serviceNames The service names to creates. 서비스 이름들
     * @param args The service arguments
     * @param envirBind The service bind environment
     * @return The list of IN services.
     */
    public List<Service> getInitServicesLocal(Map<Integer, String> serviceNames, Map<String, Object> args, Map<String, Object> envirBind) {
        List<Service> services = new ArrayList<>();
        //서비스 이름들을 순회한다.
        for (String serviceName : serviceNames.values()) {
            ServiceInformation serviceInfo = getServiceInformation(serviceName);
            if(serviceInfo==null) continue;
            services.add(Service.makeInitService(serviceInfo.getServiceId(), serviceInfo.getWorkersInfo(), this, args, envirBind));
        }
        return services;
    }

    /**
     * Register a worker factory.
     * <p>
     * worker 생성 객체를 등록합니다.
     * @param factoryId The id the works refer to
     * @param workerFactory The factory object
     */
    public void registerWorkerFactory(String factoryId, WorkerFactoryInterface workerFactory) {    
        logger.info(strings[1] + factoryId);    
        workerFactories.put(factoryId, workerFactory); // overwrites existing factory, if any    
    }

    /**
     * @param factoryId The id the works refer to
     * @return Find and return a worker factory
     */
    public WorkerFactoryInterface getWorkerFactory(String factoryId) {
        return workerFactories.get(factoryId);
    }

    /**
     * @return 서비스와 워커 생성 객체가 각각 하나 이상 등록되어 있는지 유무
     */
    public boolean hasService() {
        return !serviceInfos.isEmpty() && !workerFactories.isEmpty();
    }

    /**
     * Register a result provider factory.
     * <p>
     * 결과 제공 객체 생성 객체를 등록합니다
     * @param factoryId The id the result providers refer to
     * @param resultProviderFactory The factory object
     */
    public void registerServiceResultProviderFactory(String factoryId, ServiceResultProviderFactoryInterface resultProviderFactory) {
        logger.info(strings[2] + factoryId);
        resultProviderFactories.put(factoryId, resultProviderFactory); // overwrites existing factory, if any
    }

    /**
     * @param factoryId The id the result providers refer to
     * @return Find and return a result provider factory
     */
    public ServiceResultProviderFactoryInterface getServiceResultProviderFactory(String factoryId) {
        return resultProviderFactories.get(factoryId);
    }

    /**
     * Map에 등록되는 엔트리에 대해 워커, 결과 반환자 순서를 쉽게 관리합니다.<br>
     * 우선순위와 부 우선순위로 정렬됩니다.
     */
    public static class ServiceComponentEntry implements Comparable<ServiceComponentEntry> {
        private final String componentId;
        private final int step;	//우선순위
        private final int substep;	//부 우선순위
        private static final String[] strings = {decode(toChars("{")), decode(toChars("U,"))};

        public ServiceComponentEntry(String componentId, int step) {
            this(componentId, step, 0);
        }

        public ServiceComponentEntry(String componentId, int step, int substep) {
            this.componentId = componentId;
            this.step = step;
            this.substep = substep;
        }

        protected String getServiceComponentId() {
            return componentId;
        }

        protected int getStep() {
            return step;
        }

        @Override
        public String toString() {
            return "" + step + strings[0] + substep + strings[1] + componentId;
        }

        @Override
        public int compareTo(ServiceComponentEntry o) {
            if(this.step < o.step) {
                return -1;
            } else if(this.step > o.step) {
                return 1;
            } else {
                if(this.substep < o.substep) {
                    return -1;
                } else if(this.substep > o.substep) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

		private static char[] toChars(String orig) {
			char[] code = orig.toCharArray();
			//문자열의 길이가 2개 미만인경우
			if(code.length<2) {
				code[0] = (char)((int)code[0]^58);
			}
			return code;
		}

		private static String decode(char[] enc) {
			char[] dec = enc;
			int length = dec.length;
			for(int i=0; i<length; i++){
				 int key;
				 switch(i%5) {
				 	case 0:key =111;break;
				 	case 1:key =12;break;
				 	case 2:key =32;break;
				 	case 3:key =62;break;
				 	default:key=58;break;
				 }
				 dec[i] = (char)(dec[i]^key);
			}
			return new String(dec).intern();
		}
    }

    /**
     *서비스 정보<br>
     *       서비스 아이디와 워커, 결과 반환자 정보를 담은 두 개의 SortedMap으로 구성됩니다.<br>
     *       그리고 이러한 매핑은 우선순위와 서브 우선순위값으로 정렬됩니다.
     */
    private static class ServiceInformation {
        /**
         * 서비스 아이디
         */
        private final String serviceId;
        /**
         * resultProvider list
         */
        private final SortedMap<ServiceComponentEntry, Map<String, Object>> resultProvidersInfo;
        /**
         * worker list
         */
        private final SortedMap<ServiceComponentEntry, Map<String, Object>> workersInfo;

        public ServiceInformation(String serviceId, SortedMap<ServiceComponentEntry, Map<String, Object>> workersInfo, SortedMap<ServiceComponentEntry, Map<String, Object>> resultProvidersInfo) {
            this.serviceId = serviceId;
            this.workersInfo = workersInfo;
            this.resultProvidersInfo = resultProvidersInfo;
        }
        String getServiceId() {return serviceId;}
        SortedMap<ServiceComponentEntry, Map<String, Object>> getWorkersInfo() {return workersInfo;}
        SortedMap<ServiceComponentEntry, Map<String, Object>> getResultProvidersInfo() {return resultProvidersInfo;}
    }

	// Encoded log messages and logger name
	private static final String[] strings = new String[] {
			decode(toChars("=d3\u0018t\u0001}z\u0008tSb`Kc\u0016lz\u0018e\u0016yv\u000f1\u0012x3")),
			decode(toChars("!nt\u0002b\u0007na\u000euS\u007f{\u000e1\u0004da\u0000t\u0001+u\nr\u0007da\u00121")),
			decode(toChars("!nt\u0002b\u0007na\u000euS\u007f{\u000e1\u0001n`\u001e}\u0007+c\u0019~\u0005bw\u000ecSmr\u0008e\u001cyjK")),
			decode(toChars("'cvKb\u0016ye\u0002r\u0016+")),
			decode(toChars("S|z\u001fyS\u007f{\u000e1\u0004da\u0000t\u0001x3")),
			decode(toChars("'cvKp\u001fbr\u00181")),		// 5
			decode(toChars("Sb`Kp\u001fyv\nu\n+f\u0018t\u0017+q\u00121\u0012e|\u001fy\u0016y3\u0018t\u0001}z\u0008t")),
			decode(toChars("Scr\u00181\u0007cvKp\u001fbr\u00181")),
			decode(toChars("S|z\u001fyS\u007f{\u000e1\u001aez\u001f1\u0000\u007fv\u001bbS")),
			decode(toChars("Sb`Kp\u001fyv\nu\n+g\nz\u0016e3\u0009hS")),		// 9
			decode(toChars("H+}\u0004eSyv\u000cx\u0000\u007fv\u0019t\u0017+r\u000cp\u001ae")),
			decode(toChars("'cvKb\u0016ye\u0002r\u0016+")),
			decode(toChars("!nt\u0002b\u0007na\u0002\u007f\u0014+g\u0003tSxv\u0019g\u001ahvK")),		// 12
			decode(toChars("I+g\u0003tSb}\u0002eSxg\u000eaS")),
			decode(toChars("Sb`Kc\u0016lz\u0018e\u0016yv\u000f1\u0012lr\u0002\u007fSj}\u000f1\u0001nc\u0007p\u0010nw")),
			decode(toChars("'cvKp\u001fbr\u00181")),
			decode(toChars("Sb`Ke\u001bn3\u0002uSduKp\u001ddg\u0003t\u0001+`\u000ec\u0005bp\u000e")),
			decode(toChars("!nt\u0002b\u0007na\u0002\u007f\u0014+g\u0003tSxv\u0019g\u001ahvK")),		// 17
			decode(toChars("\u0010d~Ee\u0016g}\u0004c\u001ad=\u001f\"\u0000b~\u001b}\u0016xv\u0019g\u0016y=\u0018t\u0001}z\u0008t"))
		};

		private static String decode(char[] enc) {
			char[] dec = enc;
			int length = dec.length;
			for(int i=0; i<length; i++){
				 int key;
				 switch(i%5) {
				 	case 0:key =115;break;
				 	case 1:key =11;break;
				 	case 2:key =19;break;
				 	case 3:key =107;break;
				 	default:key=17;break;
				 }
				 dec[i] = (char)(dec[i]^key);
			}
			return new String(dec).intern();
		}

		private static char[] toChars(String orig) {
			char[] code = orig.toCharArray();
			//문자열의 길이가 2개 미만인경우
			if(code.length<2) {
				code[0] = (char)((int)code[0]^17);
			}
			return code;
		}

    public static boolean flag = false;
}
