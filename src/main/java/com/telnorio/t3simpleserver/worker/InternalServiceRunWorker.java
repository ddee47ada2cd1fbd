package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3simpleserver.service.Service;
import com.telnorio.t3simpleserver.service.ServiceDispatcher;
import com.telnorio.t3simpleserver.service.ServiceManager;

import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class InternalServiceRunWorker extends AbstractWorker implements ServiceDispatcher, WorkerFactoryInterface {
	
	/** 서비스를 조회할 서비스 매니저 */
	private ServiceManager serviceManager;
	/** 서비스 ID */
	private String serviceName;

	/** 서비스가 워커실행의 결과를 저장할 이름 */
	private String resultKey;
	
	@Override
	public WorkerInterface createWorker() {
		return new InternalServiceRunWorker();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void configure(Map<String, ? extends Object> createParams) throws ConfigurationException {
		super.configure(createParams);
		String nodeKey = strings[0];
		Object serviceNode = Configuration.ConfigurationMapUtil.firstChild(createParams, nodeKey);
		this.serviceName = Configuration.ConfigurationMapUtil.value(serviceNode, nodeKey);
		this.serviceManager = ConfigParameterUtil.getServiceManager(createParams);
		this.resultKey = Configuration.ConfigurationMapUtil.attribute(serviceNode, new String[] { strings[1] });
	}

	@Override
	public Map<String, Object> work(Map<String, Object> workContents) {
		if(this.serviceName == null) {
			logger.warning(strings[3]);
			return null;
		}
		if(this.serviceManager == null) {
			logger.warning(strings[4]);
			return null;
		}
		
		Service service = serviceManager.getService(this.serviceName, this.getConfigParams(), workContents, this);
		if(service == null) {
			logger.warning(new StringBuilder(strings[2]).append(this.serviceName).toString());
			return null;
		}
		
		Map<String, Object> result = service.doWork(workContents);
		// 결과에서 resultCode, resultMessage, resultSuccess를 읽어들인다.
		try {
			if(ServiceResultContentOperator.hasInfo(result)) {
				Map<String, Object> resultInfo = ServiceResultContentOperator.getInfo(result);
				if(ServiceResultContentOperator.hasResultSuccess(result)) {
					super.setSuccess(ServiceResultContentOperator.isStandardServiceSuccess(result));
				}
				if(ServiceResultContentOperator.hasResultCode(result)) {
					super.setResultCode(ServiceResultContentOperator.getResultCodeFromInfo(resultInfo));
				}
				if(ServiceResultContentOperator.hasResultMessage(result)) {
					super.setResultMessage(ServiceResultContentOperator.getResultMessageFromInfo(resultInfo));
				}
			}
		} catch (ServiceResultContentException e) {
			if(logger.isLoggable(Level.FINER)) {
				logger.finer(ExceptionUtils.getStackTrace(e));
			}
			return result;
		}

		if(this.resultKey == null || this.resultKey.isEmpty()) {
			return result;
		} else {
			workContents.put(this.resultKey, result);
			return workContents;
		}
	}
	

    // 한 글자 문자열은 첫 글자에 추가 마스크를 적용한다.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char mask = 0;
            switch (i % 5) {
            case 0: mask = 117; break;
            case 1: mask = 118; break;
            case 2: mask = 74; break;
            case 3: mask = 74; break;
            default: mask = 8; break;
            }

            chars[i] ^= mask;
        }
        return (new String(chars)).intern();
    }


	private static final String[] strings = {
		// INDEX: 0
		decode(prepare("\u0006\u00138<a\u0016\u0013")),
		// INDEX: 1
		decode(prepare("\u0007\u00139?d\u0001=/3")),
		// INDEX: 2
		decode(prepare(";\u0019j9m\u0007\u0000#)mU\u001f9jz\u0010\u0011#9|\u0010\u0004/.(\u0014\u0005j")),
		// INDEX: 3
		decode(prepare(";\u0019j9m\u0007\u0000#)mU\u001f9jk\u001a\u0018,#o\u0000\u0004/.(\u0001\u0019j8}\u001b")),
		// INDEX: 4
		decode(prepare(";\u0019j9m\u0007\u0000#)mU\u001b+$i\u0012\u00138ja\u0006V)%f\u0013\u001f-?z\u0010\u0012")),
		
	};
	
}
