package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3series.framework.Configurable2;

import java.util.Map;
import java.util.logging.Logger;

/**
 * 서비스 응답을 최종 응답으로 변환 하기위한 Interface
 */
public interface ServiceResultProviderInterface extends Configurable2 {
	static final Logger logger = Logger.getLogger("com.telnorio.t3simpleserver.resultprovider");

	public boolean appliable(Map<String, Object> request, boolean success);
	
	/**
	 * @param request - 요청
	 * @param success - whether the works succeeded
	 */
	public Map<String, Object> getServiceResult(Map<String, Object> request, boolean success, String resultCode, String resultMessage);
}
