package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil;
import com.telnorio.t3simpleserver.worker.CrosstabDataUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ResultTypeITC1toITC2toITC1CrosstabDataProvider extends ResultTypeITC1toITC2CrosstabDataProvider {

	private String label = "";
	private boolean headerFlag;
	private DateFormat dateFormat;
	private NumberFormat numberFormat;
	private String[] extraFields;

	@Override
	public ServiceResultProviderInterface createServiceResultProvider() {
		return new ResultTypeITC1toITC2toITC1CrosstabDataProvider();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void configure(Map<String, ? extends Object> config) {
		super.configure(config);

		Collection<?> children = ConfigurationMapUtil
				.children(config, keys[6]);
		for (Iterator<?> iter = children.iterator(); iter
				.hasNext();) {
			Map<String, Object> child = (Map<String, Object>) iter.next();
			if (child.containsKey(keys[13])) {
				Object obj = child.get(keys[11]);
				if (obj != null) {
					label = obj.toString();
				}
			} else if (child.containsKey(keys[12])) {
				Object obj = child.get(keys[0]);
				if (obj != null) {
					label = obj.toString();
				}
			}

			String keyValue = ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(child, keys[9]),
					keys[1]);
			if (keyValue != null && !"".equals(keyValue.trim())) {
				label = keyValue;
			} else {
				keyValue = ConfigurationMapUtil.value(
						ConfigurationMapUtil.firstChild(child, keys[2]),
						keys[7]);
				if (keyValue != null && !"".equals(keyValue.trim())) {
					label = keyValue;
				}
			}

			Object firstChild = ConfigurationMapUtil
					.firstChild(child, keys[5]);
			String keep = ConfigurationMapUtil.value(firstChild,
					keys[8]);
			headerFlag = keys[3]
					.equalsIgnoreCase(keep);
			dateFormat = CrosstabDataUtil.configureDateFormat(child);
			numberFormat = CrosstabDataUtil.configureNumberFormat(child);			
			String[] flds = read(ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(child, keys[10]),
					keys[4]));
			extraFields = flds;
		}
	}

	@Override
	public boolean appliable(Map<String, Object> request, boolean success) {
		if (super.appliable(request, success) == false)
			return false;

		return true;
	}

	@Override
	public Map<String, Object> getServiceResult(Map<String, Object> request,
			boolean success, String resultCode, String resultMessage) {
		Map<String, Object> serviceResult = super.getServiceResult(request,
				success, resultCode, resultMessage);
		if (ServiceResultContentOperator
				.isStandardServiceResult(serviceResult)) {
			if (!ServiceResultContentOperator
					.isStandardServiceSuccess(serviceResult))
				return serviceResult;
		}
		Map<String, Object> convertITC2toITC1 = CrosstabDataUtil.convertITC2toITC1(serviceResult,
				headerFlag, dateFormat, numberFormat, extraFields, label);
		if (!ServiceResultContentOperator
				.hasInfo(convertITC2toITC1)) {
			return ServiceResultContentOperator
					.updateServiceResult(false, keys[14],
							keys[15],
							convertITC2toITC1);
		}

		return convertITC2toITC1;
	}
	
	private static final String[] keys = {
		decode(toChars("?k3=x")),
		decode(toChars("7o=1y:~4*")),
		decode(toChars("?k3=x")),
		decode(toChars("'x$=")),
		decode(toChars(" a8(B2f$=g")),
		decode(toChars("&y4\u000ba1B49p6x\"")),
		decode(toChars(":~2j@<C%;%")),
		decode(toChars("?k3=x")),
		decode(toChars("&y4\u000ba1B49p6x\"")),
		decode(toChars("7o=1y:~4*")),
		decode(toChars(" a8(B2f$=g")),
		decode(toChars("7o=1y:~4*")),
		decode(toChars("?k3=x")),
		decode(toChars("7o=1y:~4*")),
		decode(toChars("\u001aD\u0007\u0019X\u001aN\u000e\nQ\u0000_\u001d\u000c")),
		decode(toChars("\u0007b4x]\u0007I`xw<d'=f c>644k'=4=eq1z5e"))
		};
	
	private static char[] toChars(String str) {
		char[] cc = str.toCharArray();
		if (cc.length < 2) { cc[0] = (char)(cc[0] ^ '\u0014') ; }
		return cc;
	}
	
	private static String decode(char[] cc) {
		for (int i = 0, ii = cc.length; ii > i; i++) {
			cc[i] = (char)(cc[i] ^ ( i % 5 == 2 ? 'Q' : i % 5 == 3 ? 'X' : i % 5 == 1 ? '\n' : i % 5 == 4 ? '\u0014' : 'S'));
		}
		
		return new String(cc).intern();
	}
}
