package com.telnorio.t3simpleserver.data;

import com.telnorio.t3series.data.ConnectionKey;
import com.telnorio.t3series.data.DataHandlerException;
import com.telnorio.t3series.data.JdbcDataHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * <p>
 * 쿼리를 설정하고 쿼리를 실행.
 * */
public final class DataSelectionQuery {

	private static final String[] CONSTANTS = {
			decode(prepare("\u000byXt-\u0009 Y$**")), //$NON-NLS-1$
			decode(prepare("42i!\u000221j`\u0004>2*{E$4i\u007f\u001a2.a}\u00002/*k\u0017#<")), //$NON-NLS-1$
			decode(prepare("\u000byXt-\u0009 Y$**")), //$NON-NLS-1$
			decode(prepare("\u00035a/\u0007\"8vvV<8a\u007f\u0005w<$y\u0017%4em\u001a2}sf\u0002?2q{V6}rn\u001a\"8?/\u001f#}m|V92p/\u0004\"3>/")) //$NON-NLS-1$
	};

	private Logger log;
	private final JdbcDataHandler handler;
	private final String query;
	private final List<Object> params;

	private List<Object[]> data;
	private Object[] columns;
	

	/**
	 * 클래스를 생성하여 반환합니다.
	 * 
	 * @param handler 데이터베이스 핸들러
	 * @param sql SQL
	 * @param variableMaps 쿼리에 사용할 변수
	 * @return {@linkplain DataSelectionQuery}
	 */
	public static DataSelectionQuery createDataSelectionQuery(JdbcDataHandler handler, String sql, Map<String, Object>... variableMaps) {
		return new DataSelectionQuery(handler, sql, variableMaps);
	}

	@SafeVarargs @SuppressWarnings("unchecked")
	private DataSelectionQuery(JdbcDataHandler handler, String sql, Map<String, Object>... variableMaps) {
		this.log = Logger.getLogger(CONSTANTS[1]);

		this.handler = handler;
		this.params = new ArrayList<>();

		// 변수가 없다면 조건절만 정리한다.
		if (variableMaps == null || variableMaps.length == 0) {
			this.query = QueryUtil.removeUselessConditions(sql, handler.getType());
			return;
		}

		Map<String, String> newEntrys = new LinkedHashMap<>();
		Pattern patternVariable = Pattern.compile(CONSTANTS[0]);

		Matcher matcher = patternVariable.matcher(sql);
		// 모든 변수를 찾는다.
		while (matcher.find()) {
			String entry = matcher.group();
			String key = entry.substring(2, entry.length() - 1);
			Object value = null;

			// 변수를 설정한다.
			for (Map<String, Object> props : variableMaps) {
				if (props == null) {
					continue;
				}

				value = props.get(key);
				if (value != null) {
					break;
				}
			}

			if (value == null || "".equals(value)) { //$NON-NLS-1$
				// 값이 없는 변수는 치환하지 않는다.
				continue;
			}

			if (value instanceof Collection) {
				Collection<Object> valueCollection = (Collection<Object>) value;
				int listIdx = 0;
				String newEntry = ""; //$NON-NLS-1$
				for (Object item : valueCollection) {
					listIdx++;
					newEntry = new StringBuilder(newEntry).append("?").toString(); //$NON-NLS-1$
					if (listIdx < valueCollection.size()) {
						newEntry = new StringBuilder(newEntry).append(", ").toString(); //$NON-NLS-1$
					}

					this.params.add(item);
				}

				newEntrys.put(entry, newEntry);
			} else {
				this.params.add(value);

				String newEntry = "?"; //$NON-NLS-1$
				newEntrys.put(entry, newEntry);
			}
		}

		// 쿼리에서 변경된 변수에 대해 변경처리
		for (String key : newEntrys.keySet()) {
			String entry = newEntrys.get(key);
			sql = sql.replace(key, entry);
		}

		// 아무 조건식이 적용되지 않은 조건절 처리
		String resultQuery = QueryUtil.removeUselessConditions(sql, handler.getType());

		// 아직 처리되지 않은 변수가 있다면 처리하지 않는다.
		Pattern p = Pattern.compile(CONSTANTS[2]);
		Matcher m = p.matcher(resultQuery);
		if (m.find()) {
			log.warning(new StringBuilder(CONSTANTS[3]).append(resultQuery).toString());
			this.query = null;
		} else {
			this.query = resultQuery;
		}
	}

	/**
	 * 쿼리를 반환합니다.
	 * 
	 * @return 쿼리
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * 쿼리에 사용된 변수 데이터를 반환합니다.
	 *  
	 * @return {@linkplain List} 쿼리 데이터
	 */
	public List<Object> getQueryData() {
		return params;
	}

	/**
	 * 저장된 쿼리를 실행합니다.
	 * 
	 * @param key 커넥션 키
	 * @return 성공(true), 실패(false)
	 * @throws DataHandlerException
	 */
	public boolean make(ConnectionKey key) throws DataHandlerException {
		return make(key, 0);
	}

	/**
	 * 저장된 쿼리를 실행합니다.
	 * 
	 * @param key 커넥션 키
	 * @param flag 옵션 플래그
	 * @return 성공(true), 실패(false)
	 * @throws DataHandlerException
	 */
	public boolean make(ConnectionKey key, int flag) throws DataHandlerException {
		try {
			if (query == null || handler == null) {
				return false;
			}
			// 파라미터가 하나도 설정되지 않았다면 단독 쿼리로 실행한다.
			if (params.isEmpty()) {
				List<Object[]> result = handler.getDataWithMeta(key, query, flag);

				this.columns = result.get(0);
				result.remove(0);
				result.remove(0);
				this.data = result;

			} else {
				List<Object[]> result = handler.getDataWithMeta(key, query, flag, params.toArray());

				this.columns = result.get(0);
				result.remove(0);
				result.remove(0);
				this.data = result;
			}

			return true;
		} catch (DataHandlerException dhe) {
			throw dhe;
		}
	}

	/**
	 * 쿼리를 실행한 결과 데이터를 반환합니다.
	 * 
	 * @return 결과 데이터
	 * @throws DataHandlerException
	 */
	public List<Object[]> data() throws DataHandlerException {
		if (this.data == null) {
			return new ArrayList<Object[]>();
		}

		return this.data;
	}

	/**
	 * 쿼리를 실행했던 쿼리 데이터의 컬럼 이름을 반환합니다.
	 * 
	 * @return 쿼리 컬럼 데이터
	 */
	public Object[] columns() {
		return columns == null ? new String[0] : columns;
	}
	
	private static char[] prepare(String str) {
	    char[] arr = str.toCharArray();
	    
	    if (arr.length < 2) {
	        arr[0] = (char) (arr[0] ^ 118);
	    }
	    
	    return arr;
	}
	
	private static String decode(char[] arr) {
	    for (int i = 0, arrLen = arr.length; i < arrLen; ++i) {
	        int expr = 0;
	        
	        char c = arr[i];
	        switch (i % 5) {
                case 0:
                    expr = 87;
                    break;
                case 1:
                    expr = 93;
                    break;
                case 2:
                    expr = 4;
                    break;
                case 3:
                    expr = 15;
                    break;
                default:
                    expr = 118;
                    break;
            }
	        
	        arr [i] = (char) (c ^ expr);
	    }
	    
	    return new String(arr).intern();
	}
}
