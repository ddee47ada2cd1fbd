package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ITC1s 타입의 데이터를 생성하는 provider.
 */
public class ResultTypeITC1SProvider implements ServiceResultProviderInterface, ServiceResultProviderFactoryInterface {
	private Set<ProviderKeyEntry> entries = new LinkedHashSet<ProviderKeyEntry>();

	@Override
	public ServiceResultProviderInterface createServiceResultProvider() {
		return new ResultTypeITC1SProvider();
	}

	@Override
	public void configure(Map<String, ?> config) {
		List<?> typeParameters = ConfigurationMapUtil.children(config, strings[6]);
		for (Object typeParameter : typeParameters) {
			List<?> parameters = ConfigurationMapUtil.children(typeParameter, strings[10]);
			for (Object parameter : parameters) {
				String tableKey = ConfigurationMapUtil.attribute(parameter, strings[8]);
				String columnKey = ConfigurationMapUtil.attribute(parameter, strings[9]);
				if("".equals(tableKey) || ("".equals(columnKey))) {
					continue;
				}

				String nameKey = ConfigurationMapUtil.attribute(parameter, strings[7]);
				
				ProviderKeyEntry entry = new ProviderKeyEntry(nameKey, columnKey, tableKey);
				entries.add(entry);
			}
		}
	}
	
	private boolean containsAny(Collection<?> keySet, String[] keys) {
		for(String key : keys) {
			if(keySet.contains(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean appliable(Map<String, Object> prevResult, boolean isSuccess) {
		if(isSuccess == false) {
			return false;
		}
		
		Set<String> keySet = prevResult.keySet();
		for(ProviderKeyEntry entry : entries) {
			if(!containsAny(keySet, entry.getColumnKeys()) || !containsAny(keySet, entry.getTableDataKeys())) {
				logger.warning(strings[12] + entry.getColumnKey() + strings[13] +entry.getTableDataKey() + strings[11]);
				return false;
			}
		}
		return true;
	}

	@Override
	public Map<String, Object> getServiceResult(Map<String, Object> prevResult, boolean isSuccess, String resultCode, String resultMessage) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		List<String> columns = new ArrayList<String>();
		
		for(ProviderKeyEntry entry : entries) {
			String name = entry.getName();
			String[] columnKeys = entry.getColumnKeys();
			Object columnObj = extract(prevResult, columnKeys, 0);
			String[] tableDataKeys = entry.getTableDataKeys();
			Object rowsObj = extract(prevResult, tableDataKeys, 0);
			
			if(columnObj == null || rowsObj == null) {
				logger.warning(strings[5] + Arrays.toString(columnKeys) + strings[2] +Arrays.toString(tableDataKeys));
				continue;
			}
		
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put(strings[1], columnObj);
			cell.put(strings[3], rowsObj);
			
			resultMap.put(name, cell);
			columns.add(name);

		}
		
		if(columns.isEmpty() || resultMap.isEmpty()) {
			return ServiceResultContentOperator.createITypeContent(false, strings[4], strings[0]);
		}
		
		return ServiceResultContentOperator.createITC1STypeContent(isSuccess, resultCode, resultMessage, columns, resultMap);
	}
	
	@SuppressWarnings("unchecked")
	private Object extract(Map<String, Object> src, String[] keys, int index) {

		int last = keys.length-1;
		if(last < index) {
			return null;
		}
		
		Object value = src.get(keys[index]);
		if(value == null) {
			return null;
		}
		
		if(last == index) {
			return value;
		}
		else {
			if(!(value instanceof Map)) {
				return null;
			}
			
			return extract((Map<String, Object>)value, keys, index+1);
		}
	}
	
	private static final String[] strings;

	static {
		strings = new String[14];
		KEY_NAME = decode(toChars("p0Y\u0010"));
		KEY_COLUMN = decode(toChars("}>X\u0000Up"));
		KEY_TABLE = decode(toChars("j0V\u0019]"));
		
		strings[0] = decode(toChars("P>\u0014\u0001Y|=QU\\\u007f%UU^q#\u0014\u0001P{q}!{/\u0002\u0014\u0007]m$X\u0001"));
		strings[1] = decode(toChars("}>X\u0000Up`"));
		strings[2] = decode(toChars(">~\u0014"));
		strings[3] = decode(toChars("j0V\u0019]Z0@\u0014"));
		strings[4] = decode(toChars("P\u001ek!y\\\u001dq*|_\u0005u"));
		strings[5] = decode(toChars("P>\u0014\u0010Vj#]\u0010K>"));
		strings[6] = decode(toChars("n0F\u0014U{%Q\u0007K"));
		strings[7] = decode(toChars("p0Y\u0010"));
		strings[8] = decode(toChars("j0V\u0019]"));
		strings[9] = decode(toChars("}>X\u0000Up"));
		strings[10] = decode(toChars("n0F\u0014U{%Q\u0007"));
		strings[11] = decode(toChars(">8ZULv4\u0014\u0002Wl:\u0014\u0007]m$X\u0001"));
		strings[12] = decode(toChars("P>\u0014\u0010Vj#]\u0010K>"));
		strings[13] = decode(toChars(">~\u0014"));
	}
	
	private static char[] toChars(String str) {
		char[] cs = str.toCharArray();
		if(cs.length < 2) {
			cs[0] ^= (char)56;
		}
		return cs;
	}
	
	private static String decode(char[] cs) {
		for(int i=0,c=cs.length;i<c;i++) {
			cs[i] ^= (char)(i%5>0?(i%5>1?(i%5>2?(i%5>3?56:117) : 52) : 81):30);
		}
		return new String(cs).intern();
	}
	
	static class ProviderKeyEntry {
		private final String columnKey;
		private final String tableDataKey;
		private final String name;
		private final String[] columnKeys;
		private final String[] tableDataKeys;
		
		private static final String KEY_DELIMETER;
		
		private static final String[] delimiters;
		
		static {
			delimiters = new String[2];
			
			KEY_DELIMETER = decode(toChars("w"));
			delimiters[0] = decode(toChars("w"));
			delimiters[1] = decode(toChars("w"));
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
				cs[i] ^= (char)(i%5>0?(i%5>1?(i%5>2?(i%5>3?80:81) : 102) : 62):11);
			}
			return new String(cs).intern();
		}
		
		public ProviderKeyEntry(String name, String ci, String ti) {
			this.columnKey = ci.trim();
			this.tableDataKey = ti.trim();
			this.name = name.trim();
			this.columnKeys = this.columnKey.split(delimiters[1]);
			this.tableDataKeys = this.tableDataKey.split(delimiters[0]);
		}
		
		public String getColumnKey() {
			return columnKey;
		}

		public String getTableDataKey() {
			return tableDataKey;
		}

		public String getName() {
			return name;
		}

		public String[] getColumnKeys() {
			return columnKeys;
		}

		public String[] getTableDataKeys() {
			return tableDataKeys;
		}
	}
	
	protected static final String KEY_COLUMN;
	protected static final String KEY_TABLE;
	protected static final String KEY_NAME;
}
