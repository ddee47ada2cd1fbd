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
				ProviderKeyEntry entry = new ProviderKeyEntry(columnNameKey, tableKey, order);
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
	public Map<String, Object> getServiceResult(Map<String, Object> prevResult, boolean isSuccess, String errorMessage, String serviceVersion) {
		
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
			
			return ServiceResultContentOperator.createITC1TypeContent(isSuccess, errorMessage, serviceVersion, header, rows);
		}
		
		return ServiceResultContentOperator.createITypeContent(false, strings[2], strings[0]);
	}
	
	private static final String[] strings;

	static {
		strings = new String[11];
		
		KEY_TABLE = decode(toChars(""));
		ELEMENT_PARAMETER = decode(toChars(""));
		ELEMENT_PARAMETERS = decode(toChars(""));
		KEY_COLUMN = decode(toChars(""));
		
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
		
		public ProviderKeyEntry(String columnKey, String tableDataKey, int order) {
			this.columnKey = columnKey;
			this.tableDataKey = tableDataKey;
			this.order = order;
		}
		
		@Override
		public int compareTo(ProviderKeyEntry o) {
			if(this.order < o.order) {
				return -1;
			}
			else if (this.order > o.order) {
				return 1;
			}
			return 0;
		}

		public String getColumnKey() {
			return columnKey;
		}

		public String getTableDataKey() {
			return tableDataKey;
		}
		
	}

}
