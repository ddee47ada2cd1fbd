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
	public Map<String, Object> getServiceResult(Map<String, Object> prevResult, boolean isSuccess, String resultCode, String resultMessage) {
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

		Map<String, Object> serviceResult = super.getServiceResult(prevResult, isSuccess, resultCode, resultMessage);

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

		strings[0] = decode(toChars("t\u0016<G\u0011v\u000c&N\u0013u\u00156\\\u001e"));
		strings[1] = decode(toChars("t\u0016<R\u0002u\n0E\u0011x\u0006 ^\u001co\u0014-"));
		strings[2] = decode(toChars("T6Cr?V,\u000e\u007fp"));
		strings[3] = decode(toChars("n1\u000613H6\u0010b$[;Cv1L<C\u007f?\u001a*\u0017p>^8\u0011upH<\u0010d<N"));
		strings[4] = decode(toChars("T6Cg1V,\u000613U5\u0016|>\u001a"));
		strings[5] = decode(toChars("s\r  pN6CX\u0004yhCr\"U*\u0010e1XcC"));
		strings[6] = decode(toChars("s\u00175P\u001cs\u001d<C\u0015i\u000c/E"));
		strings[7] = decode(toChars("\u001a0\u001013U7\u0005x7O+\u0006u"));
		strings[8] = decode(toChars("\u001a0\u001013U7\u0005x7O+\u0006u"));
		strings[9] = decode(toChars("L8\u000fd5"));
		strings[10] = decode(toChars("y+\u000cb#N8\u000113U5\u0016|>\u001a"));
		strings[11] = decode(toChars("\u001a.\ne8\u001a-\u000btpL8\u000fd5Iy"));
		strings[12] = decode(toChars("Y+\u000cb#N8\u0001"));
		strings[13] = decode(toChars("Y6\u000fd=T"));
		strings[14] = decode(toChars("N+\u0016t"));
		strings[15] = decode(toChars("L8\u000fd5"));
		strings[16] = decode(toChars("J+\u0006w9B\u001e\u0011~%J\u0012\u0006h"));
		strings[17] = decode(toChars("J+\u0006w9B\u001e\u0011~%J\u0012\u0006h"));
		strings[18] = decode(toChars("Y6\u000fd=T"));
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
