package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil;
import com.telnorio.t3series.util.NumberUtil;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * ITC1 타입의 데이터를 생성하는 provider.
 *
 */
public class ResultTypeITC1Provider implements ServiceResultProviderInterface, ServiceResultProviderFactoryInterface {

	public static final String ELEMENT_PARAMETERS;
	static int b;
	public static final String ELEMENT_PARAMETER;
	protected static final String KEY_COLUMN;
	protected static final String KEY_TABLE;
	
	private SortedSet<ProviderKeyEntry> entries = new TreeSet<ProviderKeyEntry>();  
	
	@Override
	public ServiceResultProviderInterface createServiceResultProvider() {
		return new ResultTypeITC1Provider();
	}

	@Override
	public void configure(Map<String, ?> config) {
		List<?> typeParameters = ConfigurationMapUtil.children(config, strings[8]);
		for (Object typeParameter : typeParameters) {
			List<?> parameters = ConfigurationMapUtil.children(typeParameter, strings[9]);
			for (Object parameter : parameters) {
				String tableKey = ConfigurationMapUtil.attribute(parameter, strings[10]);
				String columnNameKey = ConfigurationMapUtil.attribute(parameter, strings[6]);
				if("".equals(tableKey) || ("".equals(columnNameKey))) {
					continue;
				}

				String orderStr = ConfigurationMapUtil.attribute(parameter, strings[7]);
				int order = 0;
				if(NumberUtil.isNumberString(orderStr)) {
					order  = NumberUtil.toInteger(orderStr);
				}
				ProviderKeyEntry entry = new ProviderKeyEntry(columnNameKey, tableKey, order, entries.size());
				entries.add(entry);
			}
		}
	}

	@Override
	public boolean appliable(Map<String, Object> prevResult, boolean isSuccess) {
		if(isSuccess == false){
			return false;
		}
		for(ProviderKeyEntry entry : entries) {
			String columnKey = entry.getColumnKey();
			String tableDataKey = entry.getTableDataKey();
			if(!prevResult.containsKey(columnKey) || !prevResult.containsKey(tableDataKey)) {
				logger.warning(strings[4] + entry.getColumnKey() + strings[3] +entry.getTableDataKey() + strings[5]+prevResult.keySet());
				continue;
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	public Map<String, Object> getServiceResult(Map<String, Object> prevResult, boolean isSuccess, String resultCode, String resultMessage) {
		
		for(ProviderKeyEntry entry : entries) {
	
			String columnKey = entry.getColumnKey();
			String tableDataKey = entry.getTableDataKey(); 
			
			if(!prevResult.containsKey(columnKey) || !prevResult.containsKey(tableDataKey)) {
				logger.warning(strings[1]);
				continue;
			}
			
			Object headerObj = prevResult.get(columnKey);
			Object rowsObj = prevResult.get(tableDataKey);
			
			if(!(headerObj instanceof List) || !(rowsObj instanceof List)) {
				logger.warning(strings[1]);
				continue;
			}
			
			List<?> header = (List<?>)headerObj;
			List<?> rows = (List<?>)rowsObj;
			
			return ServiceResultContentOperator.createITC1TypeContent(isSuccess, resultCode, resultMessage, header, rows);
		}
		
		return ServiceResultContentOperator.createITypeContent(false, strings[2], strings[0]);
	}
	
	private static final String[] strings;

	static {
		strings = new String[11];
		
		KEY_TABLE = decode(toChars(">\u0015\u001bfL"));
		ELEMENT_PARAMETER = decode(toChars(":\u0015\u000bkD/\u0000\u001cx"));
		ELEMENT_PARAMETERS = decode(toChars(":\u0015\u000bkD/\u0000\u001cxZ"));
		KEY_COLUMN = decode(toChars(")\u001b\u0015\u007fD$"));
		
		strings[0] = decode(toChars("\u0004\u001bY~H(\u0018\u001c*M+\u0000\u0018*O%\u0006Y~A/T0^j{T\u000boZ?\u0018\r"));
		strings[1] = decode(toChars("\u001e\u001c\u001c*J%\u0018\u000cgGj\u001b\u000b*]+\u0016\u0015o\u0009/\u001a\rxPj\u001d\n*G%\u0000Yk\u0009&\u001d\n~"));
		strings[2] = decode(toChars("\u0004;&^h\u00088<Um\u000b 8"));
		strings[3] = decode(toChars("j[Y"));
		strings[4] = decode(toChars("\u0004\u001bYoG>\u0006\u0010oZj"));
		strings[5] = decode(toChars("j\u001d\u0017*"));
		strings[6] = decode(toChars(")\u001b\u0015\u007fD$"));
		strings[7] = decode(toChars("%\u0006\u001do["));
		strings[8] = decode(toChars(":\u0015\u000bkD/\u0000\u001cxZ"));
		strings[9] = decode(toChars(":\u0015\u000bkD/\u0000\u001cx"));
		strings[10] = decode(toChars(">\u0015\u001bfL"));
	}
	
	private static char[] toChars(String str) {
		char[] cs = str.toCharArray();
		if(cs.length < 2) {
			cs[0] ^= (char)41;
		}
		return cs;
	}
	
	private static String decode(char[] cs) {
		for(int i=0,c=cs.length;i<c;i++) {
			cs[i] ^= (char)(i%5>0?(i%5>1?(i%5>2?(i%5>3?41:10) : 121) : 116):74);
		}
		return new String(cs).intern();
	}
	
	static class ProviderKeyEntry implements Comparable<ProviderKeyEntry> {
		private final String columnKey;
		private final String tableDataKey;
		private final int order;
		private final int index;
		
		public ProviderKeyEntry(String columnKey, String tableDataKey, int order, int index) {
			this.columnKey = columnKey;
			this.tableDataKey = tableDataKey;
			this.order = order;
			this.index = index;
		}
		
		@Override
		public int compareTo(ProviderKeyEntry o) {
			if(this.order < o.order) {
				return -1;
			}
			else if (this.order > o.order) {
				return 1;
			}
			// entries of the same order keep their place in the configuration
			return Integer.compare(this.index, o.index);
		}

		public String getColumnKey() {
			return columnKey;
		}

		public String getTableDataKey() {
			return tableDataKey;
		}
		
	}

}
