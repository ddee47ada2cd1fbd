package com.telnorio.t3simpleserver.data;

import com.telnorio.t3series.data.RDBMSType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QueryUtil {
	
	private final static String[] STRINGS = {
			decode(toChars("b!Z\u0005")),//0
			decode(toChars("b'Z\u0003")),//1
			decode(toChars("b\u0001] 2c\u0007,\"3")),//2
			decode(toChars("\u0016euW2E\u0006}VF\u0001{Z\u00032Cs(WD\u0001\u0006\"\"\u0015\u0016r9_2C\u0006{W@\u0017p9\"\u0013b'")),//3
			decode(toChars("\u0016euW2Mq@,!s\u0006uPD\u001a")),//4
			decode(toChars("b8B7=j\u0013H=:b)-")),//5
			decode(toChars("\u0016euW0b),-+r\u001fE*2Mq")),//6
			decode(toChars("b)-")),//7
			decode(toChars("b)-Z")),//8
			decode(toChars("\u001a!")),//9
			decode(toChars("b~Z\u00055`'[U2C")),//10
	};
	
	/**
	 * 
	 * @param query
	 * @return array of column names
	 */
	public static String[] getColumnNames(String query) {
		String[] queryParts = query.toUpperCase()
				.replaceAll(STRINGS[6], "")
				.replaceAll(STRINGS[4], "")
				.replaceAll(STRINGS[5], "")
				.replaceAll(STRINGS[8], "")
				.split(",");
		String[] columnNames = new String[queryParts.length];
		for(int i=0; i<queryParts.length; i++) {
			String[] str = queryParts[i].split(STRINGS[7]);
			columnNames[i] = str[str.length-1];
		}
		return columnNames;
	}
	
	public static List<String> collectQueryVariables(String query) {
		List<String> variableNames = new ArrayList<String>();
		if(query == null) return variableNames;
		Pattern pattern = Pattern.compile(STRINGS[10]);
		Matcher matcher = pattern.matcher(query);
		while (matcher.find()) {
			String group = matcher.group();
			String variableName = group.substring(2, group.length()-1);
			variableNames.add(variableName);
		}
		return variableNames;
	}
	
	public static String removeUselessConditions(String query, RDBMSType rdbmsType) {
		if(query == null) return query;
		String replaceAll = query.replaceAll(STRINGS[3], "");
		
		// Excel
		if(rdbmsType == RDBMSType.EXCEL || rdbmsType == RDBMSType.EXCEL_2) {
			String regex = STRINGS[2];
			List<String> tableNames = new ArrayList<String>();
			Matcher excelTableNameMatcher = Pattern.compile(regex).matcher(replaceAll);
			while(excelTableNameMatcher.find()) {
				tableNames.add(excelTableNameMatcher.group());
			}
			for(String tableName: tableNames) {
				if(tableName != null && tableName.length() > 2
						&& tableName.startsWith("[") && tableName.endsWith("]")) {
					replaceAll = replaceAll.replace(tableName, tableName.substring(1, tableName.length()-1));
				}
			}
			return replaceAll;
		}
		
		return replaceAll
				.replaceAll(STRINGS[0], "")
				.replaceAll(STRINGS[1], "");
	}
	
	public static String convertVariablesToPreparedVariables(String query, List<String> variables) {
		if(query == null) return query;
		for(String variable: variables) {
			query = query.replace(new StringBuilder(STRINGS[9]).append(variable).append("}").toString(), "?");
		}
		return query;
	}
	
	public static String convertVariablesToPreparedVariables(String query) {
		return convertVariablesToPreparedVariables(query, QueryUtil.collectQueryVariables(query));
	}
	
private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
        chars[0] ^= 'n';
    return chars;
}

private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
        switch(i % 5) {
            case 0: chars[i] ^= '>'; continue;
            case 1: chars[i] ^= 'Z'; continue;
            case 2: chars[i] ^= '\u0006'; continue;
            case 3: chars[i] ^= '~'; continue;
            default: chars[i] ^= 'n'; continue;
        }
    }
    return new String(chars).intern();
}

}
