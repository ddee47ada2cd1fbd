package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil;
import com.telnorio.t3simpleserver.worker.CrosstabDataUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ResultTypeITC1toITC2CrosstabDataProvider extends ResultTypeITC1Provider {

	private String[] rowFields;
	private String[] columnFields;
	private String[] valueFields;
	private String[] rowHeaders;
	private String[] columnHeaders;
	
	@Override
	public ServiceResultProviderInterface createServiceResultProvider() {
		return new ResultTypeITC1toITC2CrosstabDataProvider();
	}

	@Override
	public void configure(Map<String, ? extends Object> config) {
		super.configure(config);

		Collection<?> rowFieldsCol = ConfigurationMapUtil
				.children(config, keys[21]);
		for (Iterator<?> iter = rowFieldsCol.iterator(); iter
				.hasNext();) {
			Object rowFieldsNode = iter.next();
			rowFields = read(ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(rowFieldsNode, keys[3]),
					keys[9]));
			columnFields = read(ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(rowFieldsNode, keys[7]),
					keys[12]));
			valueFields = read(ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(rowFieldsNode, keys[24]),
					keys[13]));
			rowHeaders = read(ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(rowFieldsNode, keys[20]),
					keys[6]));
			columnHeaders = read(ConfigurationMapUtil.value(
					ConfigurationMapUtil.firstChild(rowFieldsNode, keys[11]),
					keys[15]));
			if (rowHeaders == null || rowHeaders.length == 0) {
				Object firstChild = ConfigurationMapUtil
						.firstChild(rowFieldsNode, keys[10]);
				String keep = ConfigurationMapUtil.value(firstChild,
						keys[19]);
				if (keys[5]
						.equalsIgnoreCase(keep)) {
					String[] colFlds = read(ConfigurationMapUtil.value(
							ConfigurationMapUtil.firstChild(rowFieldsNode,
									keys[17]),
							keys[8]));
					if (colFlds != null && colFlds.length > 0) {
						rowHeaders = colFlds;
					}
				}
			}
			if (columnHeaders == null || columnHeaders.length == 0) {
				Object firstChild = ConfigurationMapUtil
						.firstChild(rowFieldsNode, keys[22]);
				String keep = ConfigurationMapUtil.value(firstChild,
						keys[0]);
				if (!keys[23].equalsIgnoreCase(keep)) {
					String[] flds = read(ConfigurationMapUtil.value(
							ConfigurationMapUtil.firstChild(rowFieldsNode,
									keys[2]),
							keys[14]));
					if (flds != null && flds.length > 0) {
						columnHeaders = flds;
					}
				}
			}
		}
		logger.info(new StringBuilder().append(keys[16])
				.append(Arrays.toString(rowFields)).append(keys[4])
				.append(Arrays.toString(columnFields)).append(keys[18])
				.append(Arrays.toString(valueFields)).append(keys[25])
				.append(Arrays.toString(columnHeaders)).append(keys[1])
				.append(Arrays.toString(rowHeaders)).toString());
	}

	@Override
	public boolean appliable(Map<String, Object> request, boolean success) {
		if (super.appliable(request, success) == false)
			return false;

		if (rowFields == null || columnFields == null || valueFields == null
				|| (rowHeaders == null && columnHeaders == null))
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
		Map<String, Object> convertITC1ToITC2 = CrosstabDataUtil.convertITC1ToITC2(serviceResult,
				rowFields,
				columnFields, valueFields, rowHeaders, columnHeaders);
		if (!ServiceResultContentOperator
				.hasInfo(convertITC1ToITC2)) {
			return ServiceResultContentOperator
					.updateServiceResult(false, keys[27],
							keys[26],
							convertITC1ToITC2);
		}

		return convertITC1ToITC2;
	}

	protected String[] read(String s) {
		if (s == null || "".equals(s.trim()))
			return new String[0];
		String[] splitted = s.split(",");
		for (int i = 0, ii = splitted.length; i < ii; i++) {
			splitted[i] = splitted[i] != null ? splitted[i].trim() : null;
		}
		return splitted;
	}
	
	private static final String[] keys = {
		decode(toChars("\u001dNa\n1\u0019Gq\u0017\u001c>Ne\u001e\u0017\u0004X")),
		decode(toChars("Z\u000bv\u0015\u0005VCa\u001b\u0016\u0013YwZ")),
		decode(toChars("\u0015Dh\u000f\u001f\u0018mm\u001f\u001e\u0012X")),
		decode(toChars("\u0004Ds<\u001b\u0013G`\u0009")),
		decode(toChars("Z\u000bg\u0015\u001e\u0003Fj\u0009R")),
		decode(toChars("\u0002Yq\u001f")),
		decode(toChars("\u0004Ds2\u0017\u0017Oa\u0008\u0001")),
		decode(toChars("\u0015Dh\u000f\u001f\u0018mm\u001f\u001e\u0012X")),
		decode(toChars("\u0004Ds<\u001b\u0013G`\u0009")),
		decode(toChars("\u0004Ds<\u001b\u0013G`\u0009")),
		decode(toChars("\u001dNa\n \u0019\\L\u001f\u0013\u0012Nv\u0009")),
		decode(toChars("\u0015Dh\u000f\u001f\u0018ca\u001b\u0016\u0013Yw")),
		decode(toChars("\u0015Dh\u000f\u001f\u0018mm\u001f\u001e\u0012X")),
		decode(toChars("\u0000Jh\u000f\u00170Ba\u0016\u0016\u0005")),
		decode(toChars("\u0015Dh\u000f\u001f\u0018mm\u001f\u001e\u0012X")),
		decode(toChars("\u0015Dh\u000f\u001f\u0018ca\u001b\u0016\u0013Yw")),
		decode(toChars("5Yk\u0009\u0001\u0002JfZ\u0000\u0019\\wZ")),
		decode(toChars("\u0004Ds<\u001b\u0013G`\u0009")),
		decode(toChars("Z\u000br\u001b\u001e\u0003NwZ")),
		decode(toChars("\u001dNa\n \u0019\\L\u001f\u0013\u0012Nv\u0009")),
		decode(toChars("\u0004Ds2\u0017\u0017Oa\u0008\u0001")),
		decode(toChars("\u0015Yk\u0009\u0001\u0002Jf")),
		decode(toChars("\u001dNa\n1\u0019Gq\u0017\u001c>Ne\u001e\u0017\u0004X")),
		decode(toChars("\u0010Jh\u0009\u0017")),
		decode(toChars("\u0000Jh\u000f\u00170Ba\u0016\u0016\u0005")),
		decode(toChars("Z\u000bg\u0015\u001e\u0003FjZ\u001a\u0013J`\u001f\u0000\u0005\u000b")),
		decode(toChars("\"CaZ;\"h6Z\u0011\u0019Er\u001f\u0000\u0005Bk\u0014R\u0011Jr\u001fR\u0018D$\u0013\u001c\u0010D")),
		decode(toChars("?eR;>?o[(7%~H.")) };
	
	private static char[] toChars(String str) {
		char[] cc = str.toCharArray();
		if (cc.length < 2) { cc[0] = (char)(cc[0] ^ 'r') ; }
		return cc;
	}
	
	private static String decode(char[] cc) {
		for (int i = 0, ii = cc.length; ii > i; i++) {
			cc[i] = (char)(cc[i] ^ ( i % 5 == 2 ? 4 : i % 5 == 3 ? 'z' : i % 5 == 1 ? '+' : i % 5 == 4 ? 'r' : 'v'));
		}
		
		return new String(cc).intern();
	}
}
