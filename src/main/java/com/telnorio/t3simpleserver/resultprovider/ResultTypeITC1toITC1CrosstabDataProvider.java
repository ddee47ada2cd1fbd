package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil;
import com.telnorio.t3simpleserver.worker.CrosstabDataUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * ITC1 타입의 데이터를 생성하는 provider.
 *
 */
public class ResultTypeITC1toITC1CrosstabDataProvider extends ResultTypeITC1Provider {

	private String columnName;
	private String dataName;
	private boolean flag;
	private DateFormat dateFormat;
	private NumberFormat numberFormat;

	public ResultTypeITC1toITC1CrosstabDataProvider() {
	}

	@Override
	public ServiceResultProviderInterface createServiceResultProvider() {
		return new ResultTypeITC1toITC1CrosstabDataProvider();
	}

	@Override
	public void configure(Map<String, ? extends Object> config) {
		super.configure(config);

		List<?> typeParameters = ConfigurationMapUtil.children(config, strings[12]);
		for (Object typeParameter : typeParameters) {
			Object col = ConfigurationMapUtil.firstChild(typeParameter, strings[13]);
			columnName = ConfigurationMapUtil.value(col, strings[18]);

			Object cv = ConfigurationMapUtil.firstChild(typeParameter, strings[9]);
			dataName = ConfigurationMapUtil.value(cv, strings[15]);

			logger.info(strings[10]+columnName+strings[11]+dataName);

            Object nv = ConfigurationMapUtil.firstChild(typeParameter, strings[16]);
            String nullValue = ConfigurationMapUtil.value(nv, strings[17]);
            flag = strings[14].equalsIgnoreCase(nullValue);

            dateFormat = CrosstabDataUtil.configureDateFormat((Map<String, Object>) typeParameter);
            numberFormat = CrosstabDataUtil.configureNumberFormat((Map<String, Object>) typeParameter);
		}
	}

	@Override
	public boolean appliable(Map<String, Object> prevResult, boolean isSuccess) {
		if(!super.appliable(prevResult, isSuccess)){
			return false;
		}

		if(columnName == null || dataName == null) {
			return false;
		}

		return true;
	}

	@Override
	public Map<String, Object> getServiceResult(Map<String, Object> prevResult, boolean isSuccess, String errorMessage, String serviceVersion) {
		String prefix = strings[5];
		if(columnName == null) {
			String message = prefix+strings[2]+strings[7];
			logger.warning(message);
			return ServiceResultContentOperator.createITypeContent(false, strings[1], message);
		}
		if(dataName == null) {
			String message = prefix+strings[4]+strings[8];
			logger.warning(message);
			return ServiceResultContentOperator.createITypeContent(false, strings[0], message);
		}

		Map<String, Object> serviceResult = super.getServiceResult(prevResult, isSuccess, errorMessage, serviceVersion);

		if(ServiceResultContentOperator.isStandardServiceResult(serviceResult) && !ServiceResultContentOperator.isStandardServiceSuccess(serviceResult)) {
			return serviceResult;
		}

		Map<String, Object> crosstabData = CrosstabDataUtil.convertITC1ToITC1(serviceResult, new String[] {}, columnName, dataName, flag, dateFormat, numberFormat);
		if(!ServiceResultContentOperator.isStandardServiceResult(crosstabData)) {
			return ServiceResultContentOperator.updateServiceResult(false, strings[6], strings[3], crosstabData);
		}
		return crosstabData;
	}

	private static final String[] strings;

	static {
		strings = new String[19];

		strings[0] = decode(toChars(""));
		strings[1] = decode(toChars(""));
		strings[2] = decode(toChars(""));
		strings[3] = decode(toChars(""));
		strings[4] = decode(toChars(""));
		strings[5] = decode(toChars(""));
		strings[6] = decode(toChars(""));
		strings[7] = decode(toChars(""));
		strings[8] = decode(toChars(""));
		strings[9] = decode(toChars(""));
		strings[10] = decode(toChars(""));
		strings[11] = decode(toChars(""));
		strings[12] = decode(toChars(""));
		strings[13] = decode(toChars(""));
		strings[14] = decode(toChars(""));
		strings[15] = decode(toChars(""));
		strings[16] = decode(toChars(""));
		strings[17] = decode(toChars(""));
		strings[18] = decode(toChars(""));
	}

	private static char[] toChars(String str) {
		char[] cs = str.toCharArray();
		if(cs.length < 2) {
			cs[0] ^= (char)80;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		for(int i=0,c=cs.length;i<c;i++) {
			cs[i] ^= (char)(i%5>0?(i%5>1?(i%5>2?(i%5>3?80:17) : 99) : 89):58);
		}
		return new String(cs).intern();
	}
}
