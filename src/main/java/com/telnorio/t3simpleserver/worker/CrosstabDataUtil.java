package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3series.util.ArrayUtil;
import com.telnorio.t3series.util.time.DayofWeekBasedCalendar;
import com.telnorio.t3series.util.time.ISO8601Calendar;
import com.telnorio.t3series.util.time.TimeStamp;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class CrosstabDataUtil {

    private static Logger logger = Logger.getLogger(decode(toChars("xO#o:~L .<rO`5}hI#1\"~S+38~R`6!iK+3")));

	public static final String GROUP_KEY = decode(toChars("|R!4>PE7"));
    protected static final String COLUMN_VALUE_CATEGORY = decode(toChars("xA:$)tR7"));
    protected static final String ROW_VALUE_VALUE = decode(toChars("mA\"4+"));
    protected static final String COLUMN_VALUE_CATEGORY_GROUP = decode(toChars("xA:$)tR7\u0006<tU>"));
	
    public static final String GROUP_VALUE = decode(toChars("|R!4>MA\"4+"));
    public static final String ODD_DELIMITER = decode(toChars(")"));
    public static final String DELIMITER = decode(toChars("y"));
	
	public static final String GROUP_ROWS = decode(toChars("iO92"));
	public static final String GROUP_COLUMNS = decode(toChars("xO\"4#uS"));
	public static final String GROUP_VALUES = decode(toChars("mA\"4+h"));
	public static final String GROUP_HORIZONTAL_VALUES = decode(toChars("sO<(4tN: \"MA\"4+h"));
	public static final String GROUP_VERTICAL_VALUES = decode(toChars("mE<5'xA\"\u0017/wU+2"));
	public static final String DATA_KEYS = decode(toChars("\u007fA: \u0005~Y="));
	public static final String GROUP_TYPE = decode(toChars("|R!4>OY>$"));
	public static final String GROUP_TYPE_HORIZONTAL = decode(toChars("sO<(4tN: \""));
	public static final String GROUP_TYPE_VERTICAL = decode(toChars("mE<5'xA\""));
	
    public static final String DATE_FORMAT_TYPE = decode(toChars("xA\"$ \u007fA<\u00157kE"));
    public static final String DATE_FORMAT = decode(toChars("\u007fA:$\u0008tR# :"));
    public static final String NUMBER_FORMAT = decode(toChars("uU##+if!3#zT"));
    public static final String USELESS_ROWNAME = decode(toChars("x"));
    public static final String PREFIX_ROW_NAME = decode(toChars("iO9"));
    
	public static final String PREFIX_GROUP_KEY = decode(toChars("|R!4>"));
	public static final String ELEMENT_ITC1TO1 = decode(toChars("rT-p\u001ati:\"\u007f"));
	public static final String ELEMENT_ITC1TO2 = decode(toChars("rT-p\u001ati:\"|"));
	public static final String ELEMENT_ITC2TO1 = decode(toChars("rT-s\u001ati:\"\u007f"));
	
	public static final String STANDARD_DELIM = ":";
	
	private static final String[] strs = new String[10];

	public static Map<String, Object> convertITC1ToITC1(//
			Map<String, Object> resultMap,//
			String[] crosstabedColumnNames,//
			String groupKey, //
			String groupValue, //
			String groupValueFunction, //
			boolean isElementDataType,
			DateFormat dateFormat, 
			NumberFormat numberFormat) {
		ITC1toITC1Converter converter = new ITC1toITC1Converter(crosstabedColumnNames, groupKey, groupValue, groupValueFunction, isElementDataType, dateFormat, numberFormat);
		return crosstabedColumnNames.length == 0 ? converter.convert2(resultMap) : converter.convert(resultMap);
	}
	
	public static Map<String, Object> convertITC1ToITC1(Map<String, Object> resultMap, String[] crosstabedColumnNames, String groupKey, String groupValue, boolean isElementDataType, DateFormat dateFormat, NumberFormat numberFormat) {
		return convertITC1ToITC1(resultMap, crosstabedColumnNames, groupKey, groupValue, null, isElementDataType, dateFormat, numberFormat);
	}
	
	public static Map<String, Object> reverseITC1ToITC1(List<Object> column1, List<List<Object>> tableData, String[] groupItemNames, String groupKey, String groupValue, boolean isJson) {
		ITC1toITC1Converter converter = new ITC1toITC1Converter(groupItemNames, groupKey, groupValue, null, isJson, null, null);
		return converter.reverse(column1, tableData);
	}
	

	public static Map<String, Object> convertITC1ToITC2(//
			Map<String, Object> itc1, //
			String[] rowKeys, //
			String[] rowGroups,//
			String[] columnKeys, //
			String[] columnGroups, //
			String[] columnValues,//
			boolean skipEmpty) {
		return convertITC1ToITC2(itc1, rowKeys, rowGroups, columnKeys, columnGroups, columnValues, Collections.<String, String>emptyMap(), skipEmpty);
	}
	
	public static Map<String, Object> convertITC1ToITC2(//
			Map<String, Object> itc1, //
			String[] rowKeys, //
			String[] rowGroups,//
			String[] columnKeys, //
			String[] columnGroups, //
			String[] columnValues) {
		return convertITC1ToITC2(itc1, rowKeys, rowGroups, columnKeys, columnGroups, columnValues, false);
	}
	
	public static Map<String, Object> convertITC1ToITC2(//
			Map<String, Object> itc1, //
			String[] rowKeys, //
			String[] rowGroups,//
			String[] columnKeys, //
			String[] columnGroups, //
			String[] columnValues,//
			Map<String, String> valueSummary,
			boolean skipEmpty) {
		ITC1toITC2Converter converter = new ITC1toITC2Converter(rowKeys, rowGroups, columnKeys, columnGroups, columnValues, valueSummary, false, skipEmpty);
		return converter.convert(itc1);
	}
	
	public static Map<String, Object> convertITC1ToITC2(//
			Map<String, Object> itc1, //
			String[] rowKeys, //
			String[] rowGroups,//
			String[] columnKeys, //
			String[] columnGroups, //
			String[] columnValues,//
			Map<String, String> valueSummary) {
		return convertITC1ToITC2(itc1, rowKeys, rowGroups, columnKeys, columnGroups, columnValues, valueSummary, false);
	}
	
	public static Map<String, Object> reverseITC2ToITC1(//
			List<List<Object>> row2header,//
			List<List<Object>> rowData, //
			String[] groupItemNames,//
			String[] groupRowNames,//
			String[] groupColumnNames, //
			String[] groupValueNames, //
			String[] groupValueFunctions) {
		return reverseITC2ToITC1(row2header, rowData, groupItemNames, groupRowNames, groupColumnNames, //
				groupValueNames, groupValueFunctions, true);
	}
	
	public static Map<String, Object> reverseITC2ToITC1(List<List<Object>> row2header, List<List<Object>> rowData,
			String[] groupItemNames, String[] groupRowNames, String[] groupColumnNames,
			String[] groupValueNames, String[] groupValueFunctions, boolean skipEmpty) {
		ITC1toITC2Converter converter = new ITC1toITC2Converter(groupItemNames, groupRowNames, groupColumnNames, 
				groupValueNames, groupValueFunctions, Collections.<String, String>emptyMap(), true, skipEmpty);
		return converter.reverse(row2header, rowData);
	}
	
	public static Map<String, Object> convertITC2toITC1(//
			Map<String, Object> itc2, //
			boolean isUsePrefixHeader,//
			DateFormat dateFormat,//
			NumberFormat numberFormat,
			String[] nullableString,
			String delimiter) {
		
		ITC2toITC1Converter converter = new ITC2toITC1Converter(isUsePrefixHeader, dateFormat, numberFormat, nullableString, delimiter);
		return converter.convert(itc2);
	}
	
	private static class ITC1toITC1Converter {
		private final String[] tableDataItemNames;
		private final String groupKey;
		private final String groupValue;
		private final String groupValueFunction;
		private final boolean isElementDataType;
		private final DateFormat dateFormat;
		private final NumberFormat numberFormat;
		
		private final static String[] messages = new String[47];
		
		static {
            messages[0] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[1] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[2] = decode(toChars("0%~B\u00002?lO~"));
            messages[3] = decode(toChars("=\u0018Nr<\n\u000bC!,\u0011\u0006Tl!\rP\u0001"));
            messages[4] = decode(toChars("\u0019\u0018Nt?5\u000fX"));
            messages[5] = decode(toChars("0%~F\u001d1?q^\u000c1&tL\u0001"));
            messages[6] = decode(toChars("=\u0018Nr<\n\u000bC!,\u0011\u0006Tl!\rP\u0001"));
            messages[7] = decode(toChars("\u0019\u0018Nt?(\u000bMt*"));
            messages[8] = decode(toChars("\n\u0002D!=\u001b\u0019Tm;^\u0002@ro\u0010\u0005\u0001"));
            messages[9] = decode(toChars("*\u0002D!(\u000c\u0005Tqo\u0015\u000fX! \u000cJW`#\u000b\u000f\u0001b \u0012\u001fLoo\u0017\u0019\u0001l&\r\u0019Ho("));
            messages[10] = decode(toChars("0%~U\u000e<&d^\u000b?>`"));
            messages[11] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[12] = decode(toChars("7$w@\u00037.~S\n-?mU"));
            messages[13] = decode(toChars("\n\u0002D!=\u001b\u0019Tm;^\u0002@ro\u0010\u0005\u0001"));
            messages[14] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[15] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[16] = decode(toChars(",\u0005Vru^"));
            messages[17] = decode(toChars("7>b0o\n\u0005\u0001H\u001b=[\u0001b=\u0011\u0019Ru.\u001cP\u0001"));
            messages[18] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[19] = decode(toChars("0%~F\u001d1?q^\u000c1&tL\u0001"));
            messages[20] = decode(toChars("\n\u0002D!=\u001b\u0019Tm;^\u0002@ro\u0010\u0005\u0001"));
            messages[21] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[22] = decode(toChars("*\u0002D!(\u000c\u0005Tqo\u0015\u000fX! \u000cJW`#\u000b\u000f\u0001b \u0012\u001fLoo\u0017\u0019\u0001l&\r\u0019Ho("));
            messages[23] = decode(toChars("0%~U\u000e<&d^\u000b?>`"));
            messages[24] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[25] = decode(toChars("=\u0018Nr<\n\u000bC!,\u0011\u0006Tl!\rP\u0001"));
            messages[26] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[27] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[28] = decode(toChars("0\u0005\u0001b=\u0011\u0019Ru.\u001cJBn#\u000b\u0007Oro\u001f\u0018D!,\u0011\u0004Gh(\u000b\u0018De"));
            messages[29] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[30] = decode(toChars("=\u0005Mt\"\u0010\u0019\u001b!"));
            messages[31] = decode(toChars("7>b0o\n\u0005\u0001H\u001b=[\u0001b=\u0011\u0019Ru.\u001cP\u0001"));
            messages[32] = decode(toChars(",\u0005Vru^"));
            messages[33] = decode(toChars("0%~B\u00002?lO~"));
            messages[34] = decode(toChars("\n\u0002D!=\u001b\u0019Tm;^\u0002@ro\u0010\u0005\u0001"));
            messages[35] = decode(toChars("0%~E\u000e*+~B\u00002?lO"));
            messages[36] = decode(toChars("\u0019\u0018Nt?(\u000bMt*"));
            messages[37] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[38] = decode(toChars("0%~B\u001d19rU\u000e<5bN\u0003+'o"));
            messages[39] = decode(toChars("0\u0005\u0001e.\n\u000b\u0001b \u0012\u001fLoo"));
            messages[40] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[41] = decode(toChars("7$w@\u00037.~S\n-?mU"));
            messages[42] = decode(toChars("\u0019\u0018Nt?5\u000fX"));
            messages[43] = decode(toChars("\n\u000bCm*:\u000bU`"));
            messages[44] = decode(toChars("\u001d\u0005Mt\"\u0010["));
            messages[45] = decode(toChars("0%~F\u001d1?q^\u000c1&tL\u0001"));
            messages[46] = decode(toChars("0\u0005\u0001f=\u0011\u001fQ!,\u0011\u0006Tl!^"));
		}
		
		public ITC1toITC1Converter(String[] tableDataItemNames, String groupKey, String groupValue, String groupValueFunction, boolean isElementDataType, DateFormat dateFormat, NumberFormat numberFormat) {
			this.tableDataItemNames = tableDataItemNames;
			this.groupKey = groupKey;
			this.groupValue = groupValue;
			this.groupValueFunction = groupValueFunction;
			this.isElementDataType = isElementDataType;
			this.dateFormat = dateFormat;
			this.numberFormat = numberFormat;
		}
		
		public Map<String, Object> reverse(List<Object> column1, List<List<Object>> tableData) {
			Map<String, Object> resultMap = new HashMap<>();
			
			List<Object> flattedHeader = flatten(column1, tableDataItemNames);
			List<Object> ignoredColumn = findskips(column1, tableDataItemNames);
			String[] presentColumns = retainPresent(tableDataItemNames, column1);
			List<Object> neoColumn1 = new ArrayList<>();
			int[] groupColumnIdx = new int[presentColumns.length];
			
			for(int i = 0, iLen = presentColumns.length; i < iLen; i++) {
				groupColumnIdx[i] = findIndex(presentColumns[i], column1);
				if(groupColumnIdx[i] < 0) {
					String msg = new StringBuilder(messages[46]).append(presentColumns[i]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[45], msg, resultMap);
				}
				neoColumn1.add(presentColumns[i]);
			}
			
			neoColumn1.add(groupKey);
			neoColumn1.add(groupValue);
			
			List<Object> neoRows = new ArrayList<>();
			for(List<Object> row : tableData) {
				List<Object> neoRow = new ArrayList<>();
				for(int groupIdx : groupColumnIdx) {
					neoRow.add(row.get(groupIdx));
				}
				
				for(int i = 0, iLen = row.size(); i < iLen; i++) {
					Object obj = row.get(i);
					if(obj != null && !ArrayUtils.contains(groupColumnIdx, i)) {
						List<Object> groupRow = new ArrayList<>();
						groupRow.addAll(neoRow);
						Object column = flattedHeader.get(i);
						if(ignoredColumn.contains(column)) {
							continue;
						}
						
						groupRow.add(column);
						groupRow.add(obj);
						
						neoRows.add(groupRow);
					}
				}
			}
			resultMap.put(messages[44], neoColumn1);
			resultMap.put(messages[43], neoRows);
			return resultMap;
		}
		
		public Map<String, Object> reverse2(List<Object> column1, List<List<Object>> tableData) {
			Map<String, Object> resultMap = new HashMap<>();
			int tableDataColumnSize = tableDataItemNames.length;
			List<Object> flattedHeader = flatten(column1, tableDataColumnSize);
			List<Object> neoColumn1 = new ArrayList<>();
			
			for(int i = 0, iLen = tableDataColumnSize; i < iLen; i++) {
				neoColumn1.add(flattedHeader.get(i));
			}
			
			neoColumn1.add(groupKey);
			neoColumn1.add(groupValue);
			
			List<Object> neoRows = new ArrayList<>();
			for(List<Object> row : tableData) {
				List<Object> neoRow = new ArrayList<>();
				for(int i = 0, iLen = row.size(); i < iLen; i++) {
					Object obj = row.get(i);
					if(i < tableDataColumnSize) {
						neoRow.add(obj);
					} else if(obj != null) {
						neoRow.add(flattedHeader.get(i));
						neoRow.add(obj);
					}
				}
				
				neoRows.add(neoRow);
			}
			resultMap.put(messages[1], neoColumn1);
			resultMap.put(messages[0], neoRows);
			return resultMap;
		}
		
		private List<Object> flatten(List<Object> column1, int tableDataColumnSize) {
			if(!this.isElementDataType) {
				return column1;
			}
			
			List<Object> filteredColumn = null;
			filteredColumn = new ArrayList<>();
			for(int i = 0, iLen = column1.size(); i < iLen; i++) {
				Object obj = column1.get(i);
				if(i < tableDataColumnSize) {
					filteredColumn.add(obj);
				} else	if(obj != null && obj.toString().startsWith(groupKey + STANDARD_DELIM)) {
					filteredColumn.add(obj.toString().substring(groupKey.length() + 1));
				}
			}
			return filteredColumn;
		}
		
		private List<Object> flatten(List<Object> column1, String[] nextCrosstabHeaders) {
			if(!this.isElementDataType) {
				return column1;
			}
			
			List<Object> filteredColumn = null;
			filteredColumn = new ArrayList<>();
			for(int i = 0, iLen = column1.size(); i < iLen; i++) {
				Object obj = column1.get(i);
				if(ArrayUtils.contains(nextCrosstabHeaders, obj)) {
					filteredColumn.add(obj);
				} else if(obj == null) {
					// pass
				}
				else if(obj.toString().startsWith(groupKey + STANDARD_DELIM)) {
					// strip the group key prefix from crosstabbed column names
					filteredColumn.add(obj.toString().substring(groupKey.length() + 1));
				} else {
					filteredColumn.add(obj);
				}
			}
			return filteredColumn;
		}
		
		private List<Object> findskips(List<Object> column1, String[] nextCrosstabHeaders) {
			if(!this.isElementDataType) {
				return new ArrayList<>();
			}
			
			List<Object> filteredColumn = null;
			filteredColumn = new ArrayList<>();
			for(int i = 0, iLen = column1.size(); i < iLen; i++) {
				Object obj = column1.get(i);
				if(ArrayUtils.contains(nextCrosstabHeaders, obj)) {
				} else if(obj == null){
				} else if(!obj.toString().startsWith(groupKey + STANDARD_DELIM)) {
					filteredColumn.add(obj);
				}
			}
			return filteredColumn;
		}
		
		public Map<String, Object> convert(Map<String, Object> resultMap) {
			
			final String PREFIX = messages[31];
			List<Object> column1 = null;
			List<List<Object>> tableData = null;
			List<Object> crosstabedColumns;

			try {
				if(!ServiceResultContentOperator.hasColumn1(resultMap)) {
					String msg = new StringBuilder(PREFIX).append(messages[20]).append(messages[24]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[33], msg, resultMap);
				}
				column1 = ServiceResultContentOperator.getColumn1(resultMap);
				
				if(!ServiceResultContentOperator.hasTableData(resultMap)) {
					String msg = new StringBuilder(PREFIX).append(messages[34]).append(messages[21]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[23], msg, resultMap);
				}
				tableData = ServiceResultContentOperator.getTableData(resultMap);	
			} catch (ServiceResultContentException e) {
				return ServiceResultContentOperator.updateServiceResult(false, messages[41], e.getMessage(), resultMap);
			}
			
			if(tableDataItemNames != null && tableDataItemNames.length != 0) {
				int groupKeyIdx 	= findIndex(groupKey, column1);
				int groupValueIdx 	= findIndex(groupValue, column1);
				
				if(groupKeyIdx < 0 || groupValueIdx < 0) {
					String msg = messages[22];
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[19], msg, resultMap);
				}
				
				int[] dataitemIdx 	= new int[tableDataItemNames.length];
				List<Object> neoColumn1 = new ArrayList<Object>();
				
				for(int i = 0, iLen = tableDataItemNames.length; i < iLen; i++) {
					dataitemIdx[i] 	= findIndex(tableDataItemNames[i], column1);
					if(dataitemIdx[i] < 0) {
						String msg = new StringBuilder(messages[39]).append(tableDataItemNames[i]).toString();
						logger.warning(msg);
						return ServiceResultContentOperator.updateServiceResult(false, messages[35], msg, resultMap);
					}
					neoColumn1.add(tableDataItemNames[i]);
				}
				
				crosstabedColumns = getCrosstabedColumns(groupKeyIdx, tableData);
				
				if(logger.isLoggable(Level.FINER))
				{
					logger.finer(new StringBuilder(messages[25]).append(crosstabedColumns).toString());
				}
				
				neoColumn1.addAll(crosstabedColumns);
				
				Map<Object, List<Object>> itc1 = new LinkedHashMap<Object, List<Object>>();
				for(List<Object> row : tableData) {
					List<Object> dataCells = new ArrayList<Object>();
					for(int i = 0, iLen = dataitemIdx.length; i < iLen; i++) {
						dataCells.add(row.get(dataitemIdx[i]));
					}
					
					List<Object> tableRow = itc1.get(dataCells);
					if(tableRow == null) {
						tableRow = new ArrayList<Object>();
						tableRow.addAll(dataCells);
						for(Object crosstabColumn : crosstabedColumns) {
							if(this.groupValueFunction != null) {
								tableRow.add(new MiniSummaryData(this.groupValue, groupValueFunction));
							} else {
								tableRow.add(null);
							}
						}
						// compose the row value array first, then put values by set method
						itc1.put(dataCells, tableRow);
					}
					
					Object columnValue 	= row.get(groupKeyIdx);
					Object Value 	= row.get(groupValueIdx);
					
					if(columnValue == null || Value == null) {
						continue;
					}
					
					int idx = findIndex(columnValue, neoColumn1);
					
					// with a summary function the value is appended to the MiniSummaryData
					Object originValue = tableRow.get(idx);
					if(originValue instanceof MiniSummaryData) {
						((MiniSummaryData)originValue).appendValue(Value);
					} else {
						tableRow.set(idx, Value);
					}
				}

				Collection<Object> neoRows = null;
				if(this.groupValueFunction != null) {
					neoRows = new ArrayList<Object>();
					for(Collection<Object> value : itc1.values()) {
						neoRows.add(value.stream().map(o -> {
							if(o instanceof MiniSummaryData) {
								return ((MiniSummaryData)o).getSummary();
							} else {
								return o;
							}
						}).collect(Collectors.toList()));
					}
					
					resultMap.put(messages[26], neoRows);
				} else {
					neoRows = new ArrayList<Object>(itc1.values());
					resultMap.put(messages[27], neoRows);
				}
				
				List<Object> neoCols = new ArrayList<>();
				for(int i = 0, iLen = neoColumn1.size(); i < iLen; i++) {
					Object obj = neoColumn1.get(i);
					
					if(i >= tableDataItemNames.length) {
						if(dateFormat != null && obj instanceof Date) {
							obj = dateFormat.format((Date)obj);
						} else if(dateFormat != null && obj instanceof TimeStamp) {
							TimeStamp timestamp = (TimeStamp)obj;
							obj = dateFormat.format(timestamp.toDate());
						} else if(numberFormat != null && obj instanceof Number) {
							obj = numberFormat.format((Number)obj);
						}
						
						if(this.isElementDataType) {
							obj = new StringBuilder(String.valueOf(groupKey)).append(STANDARD_DELIM).append(obj).toString();
						}
					}
					
					neoCols.add(obj);
				}

				resultMap.put(messages[40], neoCols);
				
				if(ServiceResultContentOperator.hasInfo(resultMap)) {
					try {
						Map<String, Object> info = ServiceResultContentOperator.getInfo(resultMap);
						info.put(messages[42], groupKey);
						info.put(messages[36], groupValue);
					} catch (ServiceResultContentException e) {
						logger.warning(e.getMessage());
					}
				}
				
				if(logger.isLoggable(Level.FINEST)) {
					logger.finest(new StringBuilder(messages[30]).append(resultMap.get(messages[29])).toString());
					logger.finest(new StringBuilder(messages[32]).append(resultMap.get(messages[37])).toString());
				}
			} else {
				String msg = messages[28];
				logger.warning(msg);
				return ServiceResultContentOperator.updateServiceResult(false, messages[38], msg, resultMap);
			}
			return resultMap;
		}
		
		public Map<String, Object> convert2(Map<String, Object> resultMap) {
			final String PREFIX = messages[17];
			
			List<Object> neoColumnNames = new ArrayList<Object>();
			List<List<Object>> tableData 	= null;

			try {
				if(!ServiceResultContentOperator.hasColumn1(resultMap)) {
					String msg = new StringBuilder(PREFIX).append(messages[13]).append(messages[18]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[2], msg, resultMap);
				}
				neoColumnNames.addAll(ServiceResultContentOperator.getColumn1(resultMap));
				
				if(!ServiceResultContentOperator.hasTableData(resultMap)) {
					String msg = new StringBuilder(PREFIX).append(messages[8]).append(messages[15]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[10], msg, resultMap);
				}
				tableData 	= ServiceResultContentOperator.getTableData(resultMap);
			} catch (ServiceResultContentException e) {
				return ServiceResultContentOperator.updateServiceResult(false, messages[12], e.getMessage(), resultMap);
			}
			
			int groupKeyIdx 	= findIndex(groupKey, neoColumnNames);
			int groupValueIdx 	= findIndex(groupValue, neoColumnNames);
			
			if(groupKeyIdx < 0 || groupValueIdx < 0) {
				String msg = messages[9];
				logger.warning(msg);
				return ServiceResultContentOperator.updateServiceResult(false, messages[5], msg, resultMap);
			}

			List<Object> crosstabedColumns = 
					getCrosstabedColumns(groupKeyIdx, tableData);

			if(logger.isLoggable(Level.FINER))
			{
				logger.finer(new StringBuilder(messages[6]).append(crosstabedColumns).toString());
			}
			
			Map<Object, Object> group = new HashMap<Object, Object>();
			Map<Object, Object> key2Row = new HashMap<Object, Object>();
			
			for(List<Object> row : tableData) {
				List<Object> partColumnNames = new ArrayList<Object>();
				partColumnNames.addAll(row);
				
				Object columnValue 	= partColumnNames.get(groupKeyIdx);
				Object Value 	= partColumnNames.get(groupValueIdx);
				
				if(groupKeyIdx < groupValueIdx) {
					partColumnNames.remove(groupKeyIdx);
					partColumnNames.remove(groupValueIdx - 1);
				} else {
					partColumnNames.remove(groupValueIdx);
					partColumnNames.remove(groupKeyIdx - 1);
				}
				
				Object dataKey = getDataKey(partColumnNames);
				if(!group.containsKey(dataKey)) {
					group.put(dataKey, partColumnNames);
				}
				
				@SuppressWarnings("unchecked")
				List<Object> thatRow = (List<Object>)key2Row.get(dataKey);
				if(thatRow == null) {
					// fixed size so that each index matches its crosstabbed column
					thatRow = Arrays.asList(new Object[crosstabedColumns.size()]);
					key2Row.put(partColumnNames, thatRow);
				}
				
				int idx = crosstabedColumns.indexOf(columnValue);
				if(idx >= 0) {
					thatRow.set(idx, Value);
				}
			}
			
			List<Object> allRows = new ArrayList<Object>();
			for(Object key : group.keySet()) {
				List<Object> partialRow = new ArrayList<Object>();
				
				@SuppressWarnings("unchecked")
				List<Object> partialValues = (List<Object>)group.get(key);
				@SuppressWarnings("unchecked")
				List<Object> crosstabedValues = (List<Object>)key2Row.get(key);
				
				if(partialValues == null || crosstabedValues == null) {
					// pass
				} else {
					partialRow.addAll(partialValues);
					partialRow.addAll(crosstabedValues);
					allRows.add(partialRow);
				}
			}
			
			resultMap.put(messages[11], allRows);
			
			if(groupKeyIdx < groupValueIdx) {
				neoColumnNames.remove(groupKeyIdx);
				neoColumnNames.remove(groupValueIdx - 1);
			} else {
				neoColumnNames.remove(groupValueIdx);
				neoColumnNames.remove(groupKeyIdx - 1);
			}
			
			List<Object> neoColumn1 = new ArrayList<Object>();
			for(int i = 0, iLen = neoColumnNames.size(); i < iLen; i++) {
				Object obj = neoColumnNames.get(i);
				neoColumn1.add(obj);
			}
			
			for(Object crosstabColumn : crosstabedColumns) {
				Object obj = crosstabColumn;
				if(dateFormat != null && obj instanceof Date) {
					obj = dateFormat.format((Date)obj);
				} else if(dateFormat != null && obj instanceof TimeStamp) {
					TimeStamp timestamp = (TimeStamp)obj;
					obj = dateFormat.format(timestamp.toDate());
				} else if(numberFormat != null && obj instanceof Number) {
					obj = numberFormat.format((Number)obj);
				}
				
				if(this.isElementDataType) {
					obj = new StringBuilder(String.valueOf(groupKey)).append(STANDARD_DELIM).append(obj).toString();
				}

				neoColumn1.add(obj);
			}
			
			resultMap.put(messages[14], neoColumn1);
			
			if(ServiceResultContentOperator.hasInfo(resultMap)) {
				try {
					Map<String, Object> info = ServiceResultContentOperator.getInfo(resultMap);
					
					info.put(messages[4], groupKey);
					info.put(messages[7], groupValue);
				} catch (ServiceResultContentException e) {
					logger.warning(e.getMessage());
				}
			}
			
			if(logger.isLoggable(Level.FINEST)) {
				logger.finest(new StringBuilder(messages[16]).append(allRows).toString());
				logger.finest(new StringBuilder(messages[3]).append(neoColumn1).toString());
			}
			return resultMap;
		}
		
		private Object getDataKey(List<Object> row) {
			return row;
		}
		
		@SuppressWarnings("unchecked")
		private List<Object> getCrosstabedColumns(
				int groupKeyIdx,
				List<List<Object>> tableData) {
			SortedSet<Object> result = new TreeSet<>();
			for(List<Object> row : tableData) {
				Object groupedValue = row.get(groupKeyIdx);
				if(groupedValue == null || !(groupedValue instanceof Comparable<?>)) {
					continue;
				}
				result.add((Comparable<? super Comparable<?>>)groupedValue);
			}
			
			return new ArrayList<>(result);
		}
		
		private int findIndex(Object name, List<Object> column) {
			int idx = 0;
			
			for(Object columnName : column) {
				if(name.equals(columnName)) {
					return idx;
				}
				
				idx++;
			}
			
			return -1;
		}
		
		private static char[] toChars(String s) {
	    	char[] res = s.toCharArray();
	    	if(res.length < 2) {
	    		res[0] ^= 0x4f;
	    	}
	    	return res;
	    }
	    
	    private static String decode(char[] s) {
	    	int len = s.length;
			for(int i = 0; len > i; i++) {
				switch (i % 5) {
					case 0:
						s[i] ^= 126;
						break;
					case 1:
						s[i] ^= 106;
						break;
					case 2:
						s[i] ^= 33;
						break;
					case 3:
						s[i] ^= 1;
						break;
					default:
						s[i] ^= 79;
						break;
				}
			}
			
			return new String(s).intern();
	    }
	}
	
	static class ITC1toITC2Converter {
		private final String[] rowKeys;
		private final String[] dataColumns;
		private final String[] crosstabColumns;
		private final String[] optionalColumns;
		
		private final String[] summaryColumns;
		private final Map<String, String> nameMap = new HashMap<>();
		private final Map<String, String> reverseNameMap = new HashMap<>();
		
		private final Map<String, String> summaryTypeMap = new HashMap<>();

		private final boolean skipEmpty;
		
		private final Map<String, String> summaryTypes;
		
		private static final String[] messages = new String[39];

		static {
            messages[0] = decode(toChars("\u00148{(\u001e\u0016\"i%`"));
            messages[1] = decode(toChars("\u00148{?\u0010\u0018;a4\u0015\u001b#e"));
            messages[2] = decode(toChars("\u0008\u0018SK:?\u000eWQq"));
            messages[3] = decode(toChars("3\u0019B\u0004"));
            messages[4] = decode(toChars("\u0013#gZq.\u0018\u0004\"\u0005\u0019E\u0004\u0008#5\u0004W\u001f08M\u0004"));
            messages[5] = decode(toChars("z\u0016PK"));
            messages[6] = decode(toChars(".\u0016F\u00074\u001e\u0016P\n"));
            messages[7] = decode(toChars("9\u0018H\u001e<4F"));
            messages[8] = decode(toChars("\u0019\u0005K\u0018\".\u0016FK25\u001bQ\u0006?)M\u0004"));
            messages[9] = decode(toChars(".\u001fAK#?\u0004Q\u0007%z\u001fE\u0018q4\u0018\u0004"));
            messages[10] = decode(toChars("\u0009\"g(\u0014\u0009$"));
            messages[11] = decode(toChars("/\u0019M\u001f\""));
            messages[12] = decode(toChars("\u001e\u0016P\nq9\u0018H\u001e<4\u0004\u001eK"));
            messages[13] = decode(toChars("\u0019\u0005K\u0018\".\u0016F"));
            messages[14] = decode(toChars("z\u0016PK"));
            messages[15] = decode(toChars(">\u0016P\n\u00125\u001bQ\u0006?)"));
            messages[16] = decode(toChars(".\u001fAK#?\u0004Q\u0007%z\u001fE\u0018q4\u0018\u0004"));
            messages[17] = decode(toChars("9\u0018H\u001e<4E"));
            messages[18] = decode(toChars("\u0009\u0002I\u00060(\u001eA\u0018kz"));
            messages[19] = decode(toChars(")\u0002I\u001e!)"));
            messages[20] = decode(toChars("z\u0016PK"));
            messages[21] = decode(toChars("\u0019\u0005K\u0018\".\u0016F"));
            messages[22] = decode(toChars("9\u0005K\u0018\".\u0016F(>6\u0002I\u0005\""));
            messages[23] = decode(toChars("\u0009\"g(\u0014\u0009$"));
            messages[24] = decode(toChars("3\u0019B\u0004"));
            messages[25] = decode(toChars("\u000f\u0019M\u001f\"`W"));
            messages[26] = decode(toChars("(\u0018S 4#\u0004"));
            messages[27] = decode(toChars("\u00139r*\u001d\u00133{9\u0014\u0009\"h?"));
            messages[28] = decode(toChars("\u0019\u0005K\u0018\".\u0016FK25\u001bQ\u0006?)M\u0004"));
            messages[29] = decode(toChars("z\u0016PK"));
            messages[30] = decode(toChars(".\u0016F\u00074\u001e\u0016P\n"));
            messages[31] = decode(toChars("z\u0016PK"));
            messages[32] = decode(toChars("\u0009\"i&\u0010\u0008."));
            messages[33] = decode(toChars("9\u0018H\u001e<4F"));
            messages[34] = decode(toChars(".\u0016F\u00074\u001e\u0016P\n"));
            messages[35] = decode(toChars("\u0009\"i&\u0010\u0008.{>\u001f\u0013#"));
            messages[36] = decode(toChars("\u0009\"i&\u0010\u0008.{=\u0010\u0016\"a"));
            messages[37] = decode(toChars("\u0009\"i&\u0010\u0008."));
            messages[38] = decode(toChars("\u000c6h>\u0014"));
		}

		public ITC1toITC2Converter(String[] rows,
				String[] columns,
				String[] sumups,
				String[] optionalData,
				String[] summary,
				Map<String, String> valueSummary,
				boolean isUseColumnName,
				boolean skipEmpty) {
			
			String[] rowKeys = interpret(rows, nameMap, reverseNameMap, null, false);
			String[] dataColumns = interpret(columns, nameMap, reverseNameMap, null, isUseColumnName);
			String[] crosstabColumns = interpret(sumups, nameMap, reverseNameMap, null, false);
			String[] optionalColumns = interpret(optionalData, nameMap, reverseNameMap, null, isUseColumnName);
			String[] summaryColumns = interpret(summary, nameMap, reverseNameMap, summaryTypeMap, isUseColumnName);
			
			
			this.dataColumns = dataColumns;
			this.crosstabColumns = crosstabColumns;
			this.optionalColumns = optionalColumns;
			this.summaryColumns = summaryColumns;
			this.rowKeys = isUseColumnName ? revert(rowKeys, nameMap) : rowKeys;
			this.summaryTypes = valueSummary;
			this.skipEmpty = skipEmpty;
		}
		
		public Map<String, Object> reverse(//
				List<List<Object>> itc2RowColumn, //
				List<List<Object>> tableData) {
			Map<String, Object> resultMap = new HashMap<>();
			List<Object> rowPartColumns = flatten(itc2RowColumn);
			int[] rowValueIdx = findIndexes(rowKeys, rowPartColumns);
			
			String[] presentColumns = retainPresent(dataColumns, rowPartColumns);
			List<Object> finalColumnNames = new ArrayList<>();
			finalColumnNames.addAll(Arrays.asList(presentColumns));
			finalColumnNames.addAll(Arrays.asList(optionalColumns));
			finalColumnNames.addAll(Arrays.asList(summaryColumns));
			finalColumnNames.addAll(Arrays.asList(crosstabColumns));
			
			boolean useSumup = summaryColumns.length > 0;
			boolean useOptionalColumn = optionalColumns.length > 0;
			
			int summarySumupUnitIdx = useSumup ? findIndex(messages[35], rowPartColumns) : -1;
			int summarySumupValueIdx = useSumup ? findIndex(messages[36], rowPartColumns) : -1;
			int dataMax = Math.max(findMaxIndex(dataColumns, rowPartColumns), presentColumns.length - 1);
			
			Map<List<Object>, Map<List<Object>, List<Object>>> keyGroup = new LinkedHashMap<>();
			for(List<Object> row : tableData) {
				List<Object> rowKey = subData(rowValueIdx, row);
				Map<List<Object>, List<Object>> partialRows = keyGroup.get(rowKey);
				
				if(partialRows == null) {
					partialRows = new LinkedHashMap<>();
					keyGroup.put(rowKey, partialRows);
				}
				
				List<Object> expandedRow = new ArrayList<>();
				for(int i = 0, iLen = presentColumns.length; i < iLen; i++) {
					expandedRow.add(null);
				}
				
				// save row cells by row loop
				Object summaryUnit = null;
				for(int i = 0, iLen = row.size(); i < iLen; i++) {
					Object value = row.get(i);
					
					if(i <= dataMax) {
						int name2pos = finalColumnNames.indexOf(rowPartColumns.get(i));
						if(name2pos < 0) {
							continue;
						}
						expandedRow.set(name2pos, value);
						continue;
					} else if(useSumup && i == summarySumupValueIdx) {
						continue;
					} else if(useSumup && i == summarySumupUnitIdx) {
						summaryUnit = value;
						continue;
					}
					
					List<Object> rowPartColumn = itc2RowColumn.get(i);
					
					if(!useOptionalColumn) {
						List<Object> expandedRow2 = partialRows.get(rowPartColumn);
						if(expandedRow2 == null) {
							expandedRow2 = new ArrayList<>();
							expandedRow2.addAll(expandedRow);
							for(int j = 0, jLen = this.crosstabColumns.length + this.optionalColumns.length + this.summaryColumns.length; j < jLen; j++) {
								expandedRow2.add(null);
							}
							partialRows.put(rowPartColumn, expandedRow2);
							
							for(int j = 0, jLen = rowPartColumn.size(); j < jLen; j++) {
								String name = crosstabColumns[j];
								
								Object pvalue = rowPartColumn.get(j);
								int pos = finalColumnNames.indexOf(name);
								if(pos >= 0) {
									expandedRow2.set(pos, pvalue);
								}
							}
						}
						
						if(value == null || !useSumup || summaryUnit == null) {
							continue;
						}
						
						int pos = finalColumnNames.indexOf(summaryUnit);
						if(pos >= 0) {
							expandedRow2.set(pos, value);
						}
						continue;
					}
					
					List<Object> partKeys = rowPartColumn.subList(0, rowPartColumn.size() - 1);
					if(partKeys.size() == 0) {
						continue;
					}
					
					List<Object> expandedRow2 = partialRows.get(partKeys);
					if(expandedRow2 == null) {
						expandedRow2 = new ArrayList<>();
						expandedRow2.addAll(expandedRow);
						for(int j = 0, jLen = this.crosstabColumns.length + this.optionalColumns.length + this.summaryColumns.length; j < jLen; j++) {
							expandedRow2.add(null);
						}
						partialRows.put(partKeys, expandedRow2);
						
						for(int j = 0, jLen = rowPartColumn.size(); j < jLen - 1; j++) {
							String name = crosstabColumns[j];
							
							Object pvalue = rowPartColumn.get(j);
							int pos = finalColumnNames.indexOf(name);
							if(pos >= 0) {
								expandedRow2.set(pos, pvalue);
							}
						}
					}
					
					if(value != null){
						for(int j = 0, jLen = rowPartColumn.size(); j < jLen; j++) {
							Object name = null;
							Object pvalue = rowPartColumn.get(j);
							if(j == jLen - 1) {
								if(pvalue.equals(messages[32])) {
									name = summaryUnit;
								} else {
									name = pvalue;
								}
								
								int pos = finalColumnNames.indexOf(name);
								if(pos >= 0) {
									expandedRow2.set(pos, value);
								}
							}
						}
					}
				}
			}
			
			List<Object> finalColumnNames2 = new ArrayList<>();
			for(Object finalColumnName : finalColumnNames) {
				if(reverseNameMap.containsKey(finalColumnName)) {
					finalColumnNames2.add(reverseNameMap.get(finalColumnName));
				} else {
					finalColumnNames2.add(finalColumnName);
				}
			}
			
			resultMap.put(messages[33], finalColumnNames2);
			
			List<Object> itc1 = new ArrayList<>();
			for(Map<List<Object>, List<Object>> v : keyGroup.values()) {
				for(List<Object> rowPartColumn : v.values()) {
					boolean notempty = false;
					if(skipEmpty) {
						for(String optionalColumn : optionalColumns) {
							if(notempty) {
								break;
							} else {
								int index = finalColumnNames.indexOf(optionalColumn);
								if(index >= 0) {
									notempty |= (rowPartColumn.get(index) != null);
								}
							}
						}
						
						for(String summaryColumn : summaryColumns) {
							if(notempty) {
								break;
							} else {
								int index = finalColumnNames.indexOf(summaryColumn);
								if(index >= 0) {
									notempty |= (rowPartColumn.get(index) != null);
								}
							}
						}
					}
					
					if(skipEmpty && !notempty) {
						// pass
					} else {
						itc1.add(rowPartColumn);
					}
				}
			}
			
			resultMap.put(messages[34], itc1);
			
			return resultMap;
		}
		
		private static List<Object> flatten(List<List<Object>> column1) {
			List<Object> flattedHeader = new ArrayList<>();
			
			for(List<Object> row1 : column1) {
				if(row1 == null) {
					flattedHeader.add(row1);
					continue;
				}
				
				int size = row1.size();
				if(size == 1) {
					flattedHeader.add(	row1.get(0));
					continue;
				}
				
				flattedHeader.add(row1.toString());
			}
			
			return flattedHeader;
		}
		
		private static String[] arrange(String[] tableDataColumnNames, List<Object> column1) {
			List<String> filteredColumn = new ArrayList<>();
			for(String tableDataColumnName : tableDataColumnNames) {
				if(column1.contains(tableDataColumnName)) {
					filteredColumn.add(tableDataColumnName);
				}
			}
			return filteredColumn.toArray(new String[0]);
		}
		
		public Map<String, Object> convert(Map<String, Object> resultMap) {
			
			Map<String, Object> info;
			if(ServiceResultContentOperator.hasInfo(resultMap)) {
				try {
					info = ServiceResultContentOperator.getInfo(resultMap);
				} catch (ServiceResultContentException e) {
					logger.info(e.getMessage());
					info = ServiceResultContentOperator.createServiceResultInfo(
							true, messages[10], messages[13], "");
					resultMap.put(messages[24], info);
				}
			} else {
				info = ServiceResultContentOperator.createServiceResultInfo(
						true, messages[23], messages[21], ""
						);
				resultMap.put(messages[3], info);
			}
			
			final String PREFIX = messages[4];
			List<Object> column1 	= null;
			List<List<Object>> tableData 	= null;
			
			try {
				if(!ServiceResultContentOperator.hasColumn1(resultMap)) {
					String msg = new StringBuilder(PREFIX).append(messages[9]).append(messages[7]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[0], msg, resultMap);
				}
				
				if(!ServiceResultContentOperator.hasTableData(resultMap)) {
					String msg = new StringBuilder(PREFIX).append(messages[16]).append(messages[6]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[1], msg, resultMap);
				}
				column1 = ServiceResultContentOperator.getColumn1(resultMap);
				tableData = ServiceResultContentOperator.getTableData(resultMap);
			} catch (ServiceResultContentException e) {
				return ServiceResultContentOperator.updateServiceResult(false, messages[27], e.getMessage(), resultMap);
			}
			
			String[] sumups = arrange(optionalColumns, column1);
			String[] units = arrange(summaryColumns, column1);
			
			int[] keyIdx = findIndexes(rowKeys, column1); // ROW정보
			int[] sumIdx = findIndexes(sumups, column1); // 값에 대한 색인
			int[] unitIdx = findIndexes(units, column1); // 단위값
			int[] valueIdx = findIndexes(dataColumns, column1); // 값
			int[] columnIdx = findIndexes(crosstabColumns, column1); // 컬럼정보
			
			logger.finer(new StringBuilder(messages[2]).append(Arrays.toString(rowKeys)).append(messages[20]).append(Arrays.toString(keyIdx)).toString());
			logger.finer(new StringBuilder(messages[18]).append(Arrays.toString(sumups)).append(messages[5]).append(Arrays.toString(sumIdx)).toString());
			logger.finer(new StringBuilder(messages[25]).append(Arrays.toString(units)).append(messages[14]).append(Arrays.toString(unitIdx)).toString());
			logger.finer(new StringBuilder(messages[12]).append(Arrays.toString(dataColumns)).append(messages[29]).append(Arrays.toString(valueIdx)).toString());
			logger.finer(new StringBuilder(messages[28]).append(Arrays.toString(crosstabColumns)).append(messages[31]).append(Arrays.toString(columnIdx)).toString());
			
			// 크로스탭 타겟 컬럼을 풀어서 목록화
			List<List<Object>> crosstabNeoColumns = getCrosstabNeoColumns(columnIdx, tableData);
			logger.finer(new StringBuilder(messages[8]).append(crosstabNeoColumns).toString());
			
			Map<List<Object>, Map<List<Object>, Map<Object, Object>>> keyGroup = new HashMap<>();
			Map<List<Object>, List<Object>> dataGroup = new LinkedHashMap<>();
			for(List<Object> row : tableData) {
				List<Object> rowKey = subData(keyIdx, row);
				Map<List<Object>, Map<Object,Object>> partialRows = keyGroup.get(rowKey);

				if(partialRows == null) {
					dataGroup.put(rowKey, subData(valueIdx, row));
					partialRows = new LinkedHashMap<>();
					for(List<Object> crossColumn : crosstabNeoColumns) {
						Map<Object, Object> partRow = new LinkedHashMap<>();
						for(String sumup : sumups) {
							String sumupUnit = summaryTypes.get(sumup);
							if(MiniSummaryData.accept(sumupUnit)) {
								partRow.put(sumup, new MiniSummaryData(sumup, sumupUnit));
							} else {
								partRow.put(sumup, null);
							}
						}
						for(String unit : summaryColumns) {
							String unitUnit = summaryTypes.get(unit);
							if(MiniSummaryData.accept(unitUnit)) {
								partRow.put(unit, new MiniSummaryData(unit, unitUnit));
							} else {
								partRow.put(unit, null);
							}
						}
						partialRows.put(crossColumn, partRow);
					}
					keyGroup.put(rowKey, partialRows);
				}
				
				Map<Object, Object> partTableRow = partialRows.get(subData(columnIdx, row));
				for(int i = 0, iLen = sumIdx.length; i < iLen; i++) {
					int sumpos = sumIdx[i];
					String sumup = sumups[i];
					Object value = row.get(sumpos);
					
					Object v = partTableRow.get(sumup);
					if(v instanceof MiniSummaryData) {
						((MiniSummaryData)v).appendValue(value);
					} else {
						partTableRow.put(sumup, value);
					}
				}
				
				for(int i = 0, iLen = unitIdx.length; i < iLen; i++) {
					int unitpos = unitIdx[i];
					String unit = units[i];
					
					if(unitpos >= 0) {
						Object value = row.get(unitpos);
						
						Object v = partTableRow.get(unit);
						if(v instanceof MiniSummaryData) {
							((MiniSummaryData)v).appendValue(value);
						} else {
							partTableRow.put(unit, value);
						}
					}
				}
			}
			
			List<List<Object>> neoColumns = makeNeoColumns(dataColumns, crosstabColumns, crosstabNeoColumns, sumups, units, nameMap, summaryTypeMap);
			resultMap.put(messages[17], neoColumns);
			
			List<List<Object>>	neoData	 = makeNeoData(keyGroup, dataGroup, sumups, units, nameMap, summaryTypeMap, skipEmpty);

			resultMap.put(messages[30], neoData);
			
			info.put(messages[22], ArrayUtil.join(this.crosstabColumns, STANDARD_DELIM));
			info.put(messages[15], ArrayUtil.join(this.dataColumns, STANDARD_DELIM));
			info.put(messages[19], ArrayUtil.join(sumups, STANDARD_DELIM));
			info.put(messages[11], ArrayUtil.join(units, STANDARD_DELIM));
			info.put(messages[26], ArrayUtil.join(this.rowKeys, STANDARD_DELIM));
			
			return resultMap;
		}
		
		private List<List<Object>> makeNeoData(Map<List<Object>, Map<List<Object>, Map<Object, Object>>> keyGroup, //
				Map<List<Object>, List<Object>> dataGroup, //
                String[] sumups, //
                String[] units, //
                Map<String, String> nameMap, //
                Map<String, String> sumupInfo, //
                boolean skipEmpty//
                ) {
			List<List<Object>> neoData = new ArrayList<>();
			for(Map.Entry<List<Object>, List<Object>> dataItems : dataGroup.entrySet()) {
				Map<List<Object>, Map<Object, Object>> partialRows = keyGroup.get(dataItems.getKey());
				if(partialRows == null) {
					continue;
				}
				if(units.length > 0) {
					for(String unit : units) {
						List<Object> partNeoColumns = new ArrayList<>();
						partNeoColumns.addAll(dataItems.getValue());
						
						if(!sumupInfo.isEmpty()) {
							String n = sumupInfo.get(unit);
							if(n != null) {
								partNeoColumns.add(n);
							} else {
								partNeoColumns.add("");
							}
						}
						partNeoColumns.add(nameMap.get(unit));
						boolean notEmpty = false;
						for(Map<Object, Object> partialRow : partialRows.values()) {
							Object defaultValue = partialRow.get(unit);
							notEmpty |= (defaultValue != null);
							if(defaultValue instanceof MiniSummaryData) {
								partNeoColumns.add(((MiniSummaryData)defaultValue).getSummary());
							} else {
								partNeoColumns.add(defaultValue);
							}
							for(String sumup : sumups) {
								Object value = partialRow.get(sumup);
								notEmpty |= (value != null);
								if(value instanceof MiniSummaryData) {
									partNeoColumns.add(((MiniSummaryData)value).getSummary());
								} else {
									partNeoColumns.add(value);
								}
							}
						}
						if(skipEmpty && !notEmpty) {
							// pass
						} else {
							neoData.add(partNeoColumns);
						}
					}
				} else {
					List<Object> partNeoColumns = new ArrayList<>();
					partNeoColumns.addAll(dataItems.getValue());
					
					boolean notEmpty = false;
					for(Map<Object, Object> partialRow : partialRows.values()) {
						for(String sumup : sumups) {
							Object value = partialRow.get(sumup);
							notEmpty |= (value != null);
							if(value instanceof MiniSummaryData) {
								partNeoColumns.add(((MiniSummaryData)value).getSummary());
							} else {
								partNeoColumns.add(value);
							}
						}
					}
					if(skipEmpty && !notEmpty) {
						continue;
					}
					neoData.add(partNeoColumns);
				}
			}
			return neoData;
		}
		
		private List<List<Object>> makeNeoColumns(//
				String[] dataColumns, //
				String[] crossColumns,//
				List<List<Object>> crossLists,//
				String[] sumups,//
				String[] units,//
				Map<String, String> nameMap,//
				Map<String, String> sumupInfo//
				) {
			List<List<Object>> neoColumns = new ArrayList<>();
			
			for(String dataColumn : dataColumns) {
				List<Object> list = new ArrayList<>();
				list.add(nameMap.get(dataColumn));
				neoColumns.add(list);
			}
			
			if(units.length > 0) {
				if(!sumupInfo.isEmpty()) {
					neoColumns.add(new ArrayList<Object>() {
						{
							addAll(ITC1toITC2Converter.this.summaryTypeMap.values());
						}
					});
				}
				neoColumns.add(new ArrayList<Object>() {
					{
						for(String unit : ITC1toITC2Converter.this.summaryColumns) {
							add(ITC1toITC2Converter.this.nameMap.get(unit));
						}
					}
				});
			}
			
			for(List<Object> crossColumn : crossLists) {
				List<Object> column = null;
				if(units.length > 0 && sumups.length > 0) {
					column = new ArrayList<>();
					column.addAll(crossColumn);
					column.add(messages[37]);
					neoColumns.add(column);
				
					for(String sumup : sumups) {
						column = new ArrayList<>();
						column.addAll(crossColumn);
						column.add(nameMap.get(sumup));
						neoColumns.add(column);
					}
				} else if(units.length == 0 && sumups.length > 0) {
					for(String sumup : sumups) {
						column = new ArrayList<>();
						column.addAll(crossColumn);
						if(sumups.length > 1) {
						column.add(nameMap.get(sumup));
						}
						neoColumns.add(column);
					}
				} else if(units.length > 0 && sumups.length == 0) {
					column = new ArrayList<>();
					column.addAll(crossColumn);
					if(crossColumns.length == 0) {
						column.add(messages[38]);
					}
					neoColumns.add(column);
				}
			}
			
			return neoColumns;
		}
		
		private List<List<Object>> getCrosstabNeoColumns(//
				int[] columnIdx, //
				List<List<Object>> tableData) {
			SortedSet<List<Object>> partRows = new TreeSet<List<Object>>(ObjectListComparator.objectListComparator);
			for(List<Object> row : tableData) {
				List<Object> value = new ArrayList<Object>();
				for(int key : columnIdx) {
					value.add(row.get(key));
				}
				
				partRows.add(value);
			}
			
			return new ArrayList<List<Object>>(partRows);
		}
		
		private List<Object> subData(int[] idx, List<Object> row) {
			List<Object> subData = new ArrayList<>();
			for(int target : idx) {
				subData.add(row.get(target));
			}
			return subData;
		}
		
		private int[] findIndexes(String[] names, List<?> target) {
			int[] sumUpIdx = new int[names.length];
			int i = 0;
			for(String name : names) {
				sumUpIdx[i] = findIndex(name, target);
				i++;
			}
			return sumUpIdx;
		}
		
		private int findMaxIndex(String[] names, List<?> target) {
			int max = Integer.MIN_VALUE;
			
			for(String name : names) {
				int idx = findIndex(name, target);
				if(max < idx) {
					max = idx;
				}
			}
			
			return max;
		}
		
		private static int findIndex(String name, List<?> target) {
			if(name == null) {
				return -1;
			}
			int index = 0;
			for(Object obj : target) {
				if(name.equals(obj)) {
					return index;
				} else {
					index++;
				}
			}
			return -1;
		}
		
		private static char[] toChars(String s) {
	    	char[] res = s.toCharArray();
	    	if(res.length < 2) {
	    		res[0] ^= 0x51;
	    	}
	    	return res;
	    }
	    
	    private static String decode(char[] s) {
	    	int len = s.length;
			for(int i = 0; len > i; i++) {
				switch (i % 5) {
					case 0:
						s[i] ^= 90;
						break;
					case 1:
						s[i] ^= 119;
						break;
					case 2:
						s[i] ^= 36;
						break;
					case 3:
						s[i] ^= 107;
						break;
					default:
						s[i] ^= 81;
						break;
				}
			}
			
			return new String(s).intern();
	    }
		
		private static class ObjectListComparator implements Comparator<List<Object>> {
			static ObjectListComparator objectListComparator = new ObjectListComparator();
			@SuppressWarnings("unchecked")
			@Override
			public int compare(List<Object> o1, List<Object> o2) {
				if(o1 == o2) {
					return 0;
				}
				
 				if(o1 == null) {
					return 1;
				}
				
				if(o2 == null) {
					return -1;
				}
				
				if(o1.size() > o2.size()) {
					return -1;
				}
				
				if(o1.size() < o2.size()) {
					return 1;
				}
				
				for(int i = 0, iLen = o1.size(); i < iLen; i++) {
					Object c1 = o1.get(i);
					Object c2 = o2.get(i);
					if(c1 == c2) {
						continue;
					}
					
					if(c1 == null) {
						return 1;
					}
					
					if(c2 == null) {
						return -1;
					}
					
					int val = 0;
					if(c1 instanceof Comparable<?> && c2 instanceof Comparable<?>) {
						val = ((Comparable<? super Comparable<?>>)c1).compareTo((Comparable<? super Comparable<?>>)c2);
					} else {
						val = c1.toString().compareTo(c2.toString());
					}
					
					if(val != 0) {
						return val;
					}
				}
				
				return 0;
			}
			
		}
	}

	private static class ITC2toITC1Converter {
		private final boolean useSubHeaders;
		private final DateFormat dateFormat;
		private final NumberFormat numberFormat;
		private final String[] skipValues;
		private final String delimiter;
		
		private static final String[] messages = new String[22];
		
		static {
            messages[0] = decode(toChars("%\u000fWiC'\u0015Ed>"));
            messages[1] = decode(toChars("8\u0015EgM9\u0019"));
            messages[2] = decode(toChars("%\u000fW~M)\u000cMuH*\u0014I"));
            messages[3] = decode(toChars("8\u0015KiI8\u0013"));
            messages[4] = decode(toChars("\u00082gY\u007f\u001f!jic\u00075eD\u007f"));
            messages[5] = decode(toChars("\u0008/d_a\u0005q"));
            messages[6] = decode(toChars("\"\u0014K\u0018,\u001f/(cX(q2\n"));
            messages[7] = decode(toChars("\u001f!jFi/!|K"));
            messages[8] = decode(toChars("=\u0001D\u007fI"));
            messages[9] = decode(toChars("(2gY\u007f\u001f!j"));
            messages[10] = decode(toChars("\u001f(m\n~\u000e3}FxK(iY,\u0005/("));
            messages[11] = decode(toChars("\u0008/d_a\u0005r"));
            messages[12] = decode(toChars("8\u0015KiI8\u0013"));
            messages[13] = decode(toChars("(!fDc\u001f`kEb\u001d%z^,\u001f(m\nE?\u0003:\n~\u000e3}FxQ`"));
            messages[14] = decode(toChars("\u0002.nE"));
            messages[15] = decode(toChars("8\u0015KiI8\u0013"));
            messages[16] = decode(toChars("(2gY\u007f\u001f!j"));
            messages[17] = decode(toChars("\u0002.nE"));
            messages[18] = decode(toChars("\u0019/\u007fai\u00123"));
            messages[19] = decode(toChars("\"\u000e^k@\"\u0004WxI8\u0015D~"));
            messages[20] = decode(toChars("(/f\\i\u00194mN,\u001f/(cX(q"));
            messages[21] = decode(toChars("\u001f(m\n~\u000e3}FxK(iY,\u0005/("));
		}
		
		public ITC2toITC1Converter(boolean useSubHeaders, DateFormat dateFormat, NumberFormat numberFormat, String[] skipValues, String delim) {
			this.useSubHeaders = useSubHeaders;
			this.dateFormat = dateFormat;
			this.numberFormat = numberFormat;
			this.skipValues = skipValues;
			this.delimiter = delim;
		}
		
		public Map<String, Object> convert(Map<String, Object> resultMap) {
			Map<String, Object> info;
			if(ServiceResultContentOperator.hasInfo(resultMap)) {
				try {
					info = ServiceResultContentOperator.getInfo(resultMap);
				} catch (ServiceResultContentException e) {
					logger.warning(e.getMessage());
					info = ServiceResultContentOperator.createServiceResultInfo(
							true, messages[15], messages[16], "");
					resultMap.put(messages[14], info);
				}
			} else {
				info = ServiceResultContentOperator.createServiceResultInfo(
						true, messages[12], messages[9], "");
				resultMap.put(messages[17], info);
			}
			
			try
			{
				List<List<Object>> tableData = null;
				if(ServiceResultContentOperator.hasTableData(resultMap)) {
					tableData = ServiceResultContentOperator.getTableData(resultMap);
				}
				
				List<List<Object>> column2 = null;
				if(ServiceResultContentOperator.hasColumn2(resultMap)) {
					column2 = ServiceResultContentOperator.getColumn2(resultMap);
				}
				
				final String PREFIX = messages[6];
				
				if(tableData == null) {
					String msg = new StringBuilder(PREFIX).append(messages[10]).append(messages[7]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[2], msg, resultMap);
				}
				
				if(column2 == null) {
					String msg = new StringBuilder(PREFIX).append(messages[21]).append(messages[11]).toString();
					logger.warning(msg);
					return ServiceResultContentOperator.updateServiceResult(false, messages[0], msg, resultMap);
				}
				
				String[] headerArr = readValues(info.get(messages[18]));
				String[] subHeaderArr = null;
				if(this.useSubHeaders) {
					subHeaderArr = readValues(info.get(messages[4]));
				}
				
				List<Object> neoColumn1 = new ArrayList<>();

				for(List<Object> column : column2) {
					StringBuilder headerBuilder = new StringBuilder();
					int idx = 0;
					for(Object cell : column) {
						idx++;
						if(cell == null) {
							continue;
						}
						
						String value = cell.toString();
						if(skipValues != null) {
							if(skipValues.length > 0) {
								if(ArrayUtil.contains(skipValues, value)) {
									continue;
								}
							}
						}
						
						if(headerBuilder.length() > 0) {
							headerBuilder.append(delimiter);
						}
						
						if(dateFormat != null && cell instanceof Date) {
							value = dateFormat.format((Date)cell);
						} else if(dateFormat != null && cell instanceof TimeStamp) {
							TimeStamp date = (TimeStamp)cell;
							value = dateFormat.format(date.toDate());
						} else if(numberFormat != null && cell instanceof Number) {
							value = numberFormat.format((Number)cell);
						}
						
						if(this.useSubHeaders) {
							if(messages[1].equals(value) || messages[8].equals(value)) {
							} else if(ArrayUtil.contains(headerArr, value) || subHeaderArr.length < idx) {
							} else {
								value = new StringBuilder(String.valueOf(subHeaderArr[idx - 1])).append(":").append(value).toString();
							}
						}
						
						headerBuilder.append(value);
					}
					
					neoColumn1.add(headerBuilder.toString());
				}
				resultMap.put(messages[5], neoColumn1);
				
				return ServiceResultContentOperator.updateServiceResult(true, messages[3], messages[20], resultMap);
			}
			catch(ClassCastException | ServiceResultContentException e) {
				String msg = new StringBuilder(messages[13]).append(e.getMessage()).toString();
				logger.warning(msg);
				return ServiceResultContentOperator.updateServiceResult(false, messages[19], msg, resultMap);
			}
		}
		
		private String[] readValues(Object obj) {
			if(obj == null || "".equals(obj.toString().trim())) {
				return new String[0];
			}
			
			String[] tokens = obj.toString().split(delimiter);
			for(int i = 0, iLen = tokens.length; i < iLen; i++) {
				tokens[i] = tokens[i] == null ? null : tokens[i].trim();
			}
			
			return tokens;
		}
		
		private static char[] toChars(String s) {
	    	char[] res = s.toCharArray();
	    	if(res.length < 2) {
	    		res[0] ^= 0xc;
	    	}
	    	return res;
	    }
	    
	    private static String decode(char[] s) {
	    	int len = s.length;
			for(int i = 0; len > i; i++) {
				switch (i % 5) {
					case 0:
						s[i] ^= 107;
						break;
					case 1:
						s[i] ^= 64;
						break;
					case 2:
						s[i] ^= 8;
						break;
					case 3:
						s[i] ^= 42;
						break;
					default:
						s[i] ^= 12;
						break;
				}
			}
			
			return new String(s).intern();
	    }
	}

	private static class MiniSummaryData {
		private final String name;
		private final String type;
		private List<Number> values = new ArrayList<Number>();
		
		private static final String[] messages = new String[13];
		static {
            messages[0] = decode(toChars("K"));
            messages[1] = decode(toChars("Q"));
            messages[2] = decode(toChars("\u0015\"="));
            messages[3] = decode(toChars("\u0019=4"));
            messages[4] = decode(toChars("\u00195\""));
            messages[5] = decode(toChars("\u0007!7"));
            messages[6] = decode(toChars("\u0017;/Wk"));
            messages[7] = decode(toChars("\u0015\"="));
            messages[8] = decode(toChars("\u0019=4"));
            messages[9] = decode(toChars("\u0017;/Wk"));
            messages[10] = decode(toChars("\u00195\""));
            messages[11] = decode(toChars("\u0007!7"));
            messages[12] = decode(toChars("\u0017;/Wk"));
		}
		
		private MiniSummaryData(String name, String type) {
			this.name = name;
			this.type = type;
		}
		
		private boolean appendValue(Object value) {
			if(messages[12].equals(this.type)) {
				values.add(0);
				return true;
			}
			if(value instanceof Number) {
				values.add((Number)value);
				return true;
			}
			values.add(0);
			return true;
		}
		
		private static boolean accept(String type) {
			if(messages[11].equals(type)) {
				return true;
			}
			if(messages[7].equals(type)) {
				return true;
			}
			if(messages[8].equals(type)) {
				return true;
			}
			if(messages[10].equals(type)) {
				return true;
			}
			if(messages[9].equals(type)) {
				return true;
			}
			return false;
		}
		
	    private Object getSummary() {
	    	if(values.isEmpty()) {
	    		return null;
	    	} else {
	    		if(messages[5].equals(type)) {
	    			return values.stream().mapToDouble(value -> value.doubleValue()).sum();
	    		} else if(messages[2].equals(type)) {
	    			return values.stream().mapToDouble(value -> value.doubleValue()).average().orElse(0);
	    		} else if(messages[3].equals(type)) {
	    			return values.stream().mapToDouble(value -> value.doubleValue()).min().orElse(Double.MIN_VALUE);
	    		} else if(messages[4].equals(type)) {
	    			return values.stream().mapToDouble(value -> value.doubleValue()).max().orElse(Double.MAX_VALUE);
	    		} else if(messages[6].equals(type)) {
	    			return values.size();
	    		}
	    	}
	    	
	    	return null;
	    }

	    @Override
	    public String toString() {
	    	return new StringBuilder(String.valueOf(name)).append(messages[1]).append(type).append(messages[0]).append(values).toString();
	    }
	    
	    private static char[] toChars(String s) {
	    	char[] res = s.toCharArray();
	    	if(res.length < 2) {
	    		res[0] ^= 0x1f;
	    	}
	    	return res;
	    }
	    
	    private static String decode(char[] s) {
	    	int len = s.length;
			for(int i = 0; len > i; i++) {
				switch (i % 5) {
					case 0:
						s[i] ^= 116;
						break;
					case 1:
						s[i] ^= 84;
						break;
					case 2:
						s[i] ^= 90;
						break;
					case 3:
						s[i] ^= 57;
						break;
					default:
						s[i] ^= 31;
						break;
				}
			}
			
			return new String(s).intern();
	    }
	}

	public static DateFormat configureDateFormat(Map<String, Object> data) {
		DateFormat dateFormat = null;
		try {
			String pattern = Configuration.ConfigurationMapUtil.value(Configuration.ConfigurationMapUtil.firstChild(data, strs[6]), strs[9]);
			String calendarType = Configuration.ConfigurationMapUtil.attribute(data, strs[5]);
			if(pattern != null && !"".equals(pattern.trim())) {
				dateFormat = new SimpleDateFormat(pattern);
				
				if(calendarType != null) {
					if(strs[4].equals(calendarType.toUpperCase()))
					{
						dateFormat.setCalendar(ISO8601Calendar.getInstance());
					}
					else if(calendarType.toUpperCase().startsWith(strs[8])) {
						dateFormat.setCalendar(DayofWeekBasedCalendar.getInstance(calendarType));
					}
				}
			}
		} catch(IllegalArgumentException ex) {
			logger.warning(new StringBuilder(strs[7]).append(ex.getMessage()).toString());
		}
		
		return dateFormat;
	}

	public static NumberFormat configureNumberFormat(Map<String, Object> data) {
		DecimalFormat numberFormat = null;
		try {
			String pattern = Configuration.ConfigurationMapUtil.value(Configuration.ConfigurationMapUtil.firstChild(data, strs[3]), strs[0]);
			if(pattern != null && !"".equals(pattern.trim())) {
				numberFormat = new DecimalFormat(pattern);
			}
		} catch(IllegalArgumentException ex) {
			logger.warning(new StringBuilder(strs[1]).append(ex)
					.append(strs[2]).append(ex.getMessage()).toString());
			
			if(logger.isLoggable(Level.FINER)) {
				logger.finer(ExceptionUtils.getStackTrace(ex));
			}
		}
		
		return numberFormat;
	}
	
	public static String[] interpret(//
			String[] templateColumns,//
			Map<String, String> name2aliasMap,
			Map<String, String> alias2nameMap,
			Map<String, String> summaryTypeMap,
			boolean useAlias) {
		
		String[] columns = new String[templateColumns.length];
		int i = 0;
		for(String templateColumn : templateColumns) {
			String[] rawData = templateColumn.split(STANDARD_DELIM);
			String physicalName = null;
			String aliasName = null;
			
			if(rawData.length > 1) {
				physicalName	=	rawData[0] == null ? "" : rawData[0].trim();
				aliasName		=	rawData[1] == null ? "" : rawData[1].trim();
				if(aliasName.isEmpty()) {
					columns[i] =	physicalName;
					name2aliasMap.put(physicalName, physicalName);
				} else {	
					columns[i] =	useAlias ? aliasName : physicalName;
					name2aliasMap.put(physicalName, aliasName);
					alias2nameMap.put(aliasName, physicalName);
				}

				String sum 		= 	null;
				if(summaryTypeMap != null && rawData.length > 2) {
					sum			=	rawData[2] == null ? "" : rawData[2].trim();
					if(!sum.isEmpty()) {
						summaryTypeMap.put(physicalName, sum);
					}
				}
			} else {
				columns[i] = rawData[0];
				name2aliasMap.put(rawData[0], rawData[0]);
			}
			i++;
		}
		
		return columns;
	}

	public static String[] revert(String[] neoColumns, Map<String, String> nameMap) {
		String[] columns = new String[neoColumns.length];
		int i = 0;
		for(String neoColumn : neoColumns) {
			columns[i++] = nameMap.containsKey(neoColumn) ? nameMap.get(neoColumn) : neoColumn;
		}

		return columns;
	}
	
	// keeps the given names that occur in column1, in the given order
	private static String[] retainPresent(String[] tableDataColumnNames, List<Object> column1) {
		List<String> filteredColumn = new ArrayList<>();
		for(String tableDataColumnName : tableDataColumnNames) {
			if(column1.contains(tableDataColumnName)) {
				filteredColumn.add(tableDataColumnName);
			}
		}
		return filteredColumn.toArray(new String[filteredColumn.size()]);
	}
	
	private static char[] toChars(String s) {
    	char[] res = s.toCharArray();
    	if(res.length < 2) {
    		res[0] ^= 0x4e;
    	}
    	return res;
    }
    
    private static String decode(char[] s) {
    	int len = s.length;
		for(int i = 0; len > i; i++) {
			switch (i % 5) {
				case 0:
					s[i] ^= 0x1b;
					break;
				case 1:
					s[i] ^= 0x20;
					break;
				case 2:
					s[i] ^= 0x4e;
					break;
				case 3:
					s[i] ^= 0x41;
					break;
				default:
					s[i] ^= 0x4e;
					break;
			}
			
		}
		
		return new String(s).intern();
    }
    
    static {
    	strs[0] = decode(toChars("uU##+if!3#zT"));
    	strs[1] = decode(toChars("RN8 \"rDn/;vB+3n}O<,/o\u001an"));
    	strs[2] = decode(toChars(";\rn"));
    	strs[3] = decode(toChars("uU##+if!3#zT"));
    	strs[4] = decode(toChars("Rs\u0001yx+\u0011"));
    	strs[5] = decode(toChars("xA\"$ \u007fA<\u00157kE"));
    	strs[6] = decode(toChars("\u007fA:$\u0008tR# :"));
    	strs[7] = decode(toChars("RN8 \"rDn%/oEn'!iM/5t;"));
    	strs[8] = decode(toChars("Le\u000b\n"));
    	strs[9] = decode(toChars("\u007fA:$\u0008tR# :"));
    }

}
