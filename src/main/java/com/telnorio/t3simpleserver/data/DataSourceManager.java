package com.telnorio.t3simpleserver.data;

import com.telnorio.t3series.data.DataHandler;
import com.telnorio.t3series.data.DataHandlerManager;
import com.telnorio.t3series.data.JdbcDataHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 데이터 소스 및 데이터 쿼리를 저장하고 관리하는 클래스로써 쿼리에 파라메터를 적용하여 쿼리를 생성하거나
 * DataHandler의 타입에 맞게 수행할 수 있도록 하는 메소드들을 제공한다.
 *
 */
public class DataSourceManager {

	private Logger logger = Logger.getLogger(strings[4]);
	private DataHandlerManager handlers = new DataHandlerManager();
	private Map<String, String> queries = new HashMap<String, String>();
	public final static String TYPE_DEFALUT = decodeString(decodeChars("/B/e\u0000'S"));
	public final static String IDENTITY = decodeString(decodeChars("\"C,j\u0001\"S0"));
	private static final String[] strings = {
		decodeString(decodeChars("/F=e&$R;g\u0010")), 
		decodeString(decodeChars("/B/e\u0000'S")), 
		decodeString(decodeChars("/F=e&$R;g\u0010")), 
		decodeString(decodeChars("/B/e\u0000'S")), decodeString(decodeChars("(H$*\u0001.K'k\u0007\"HgpF8N$t\u0019.T,v\u0003.Ug`\u0014?F")), decodeString(decodeChars("\u0017\u0003\u0015\u007f.\u0015Z\u0014/)6")), decodeString(decodeChars("c\u0018:-)0{2,]t\u0006\u0015y)6\u000eg-_t{mX\u000ec\u000fv%)6{4-[b\rvX\u0008\u0017Z")), decodeString(decodeChars("\n\u00078q\u00109^ir\u00149N(f\u0019.\u0007!e\u0006kI&$\u0003*K<a")), decodeString(decodeChars("\u0017Z\u0015y")), 
		decodeString(decodeChars("\u0017Z\u0015y")), 
		decodeString(decodeChars("\u0017\\\u0015\u007f")), 
		decodeString(decodeChars("\u0017\\\u0015\u007f")), decodeString(decodeChars("c\u0018:-)0{2,]t\u0006\u0015y)6\u000eg-_t{mX\u000ec\u000fv%)6{4-[b\rvX\u0008\u0017Z")), 
		decodeString(decodeChars("/B/e\u0000'S")), decodeString(decodeChars("q\u0007'kU:R,v\u000ckA&vU")), decodeString(decodeChars("/B/e\u0000'S")), decodeString(decodeChars("/B/e\u0000'S"))
	};

	/**
	 * 타입을 지정하지 않고 query를 추가한다.
	 */
	public void addQuery(String queryId, String query) {
		addQuery(queryId, strings[13], query);
	}

	/**
	 * 지정된 타입으로 query를 추가한다.
	 */
	public void addQuery(String id, String paramType, String query) {
		queries.put(querykey(id, paramType), query);
	}

	/**
	 * 지정된 id의 query를 가져온다.
	 */
	public String getQuery(String id) {
		return getQuery(id, (JdbcDataHandler)null);
	}
	
	/**
	 * Query key.
	 *
	 * @param id the id
	 * @param type the type
	 *
	 * @return the string
	 */
	private String querykey(String id, String type) {
		return new StringBuilder(String.valueOf(id)).append("#").append(type).toString();
	}
	
	/**
	 * 지정된 데이터 소스의 타입에 의해 query를 가져온다.
	 * 
	 * @param queryId
	 * @param db
	 * @return query
	 */
	public String getQuery(String queryId, JdbcDataHandler db) {
		String dbTypeStr = strings[15];
		if(db != null)
			dbTypeStr = db.getType().getRepresentativeType().toString();
		String query = queries.get(querykey(queryId, dbTypeStr));
		if(query == null)
			query = queries.get(querykey(queryId, strings[16]));
		
		if(query == null)
			logger.warning(new StringBuilder().append(dbTypeStr)
					.append(strings[14]).append(queryId).toString());
		return query;
	}
	
	/**
	 * queryId로 조회된 쿼리를 파라메터로 전달된 값을 대치하여 반환한다.
	 * 
	 * @param queryId the query id
	 * @param parameters the parameters
	 * 
	 * @return the query
	 */
	@Deprecated
	public String getQuery(String queryId, Map<String, Object>... parameters) {
		String query = getQuery(queryId);
		return query == null ? query :organizeQuery(query, parameters);
	}
	
	/**
	 * 데이터 병합을 수행할 수 있는 데이터 정합 질의 개체를 반환한다.
	 * 
	 * @param dataSourceId the data source id
	 * @param queryId the query id
	 * @param mergenceVariables the rows of variables
	 * @param parameters the parameters
	 * 
	 * @return the data mergence query
	 */
	public DataMergenceQuery createDataMergenceQuery(String dataSourceId, String queryId, List<Map<String, Object>> mergenceVariables, Map<String, Object>... parameters) {
		JdbcDataHandler db = getDataSource(dataSourceId);
		String query = getQuery(queryId, db);
		if (query == null || db == null)
			return null;
		return createDataMergenceQuery(db, query, mergenceVariables, parameters);
	}
	
	/**
	 * 데이터 병합을 수행할 수 있는 데이터 정합 질의 개체를 반환한다.
	 * 
	 * @param db the DB
	 * @param query the query
	 * @param mergenceVariables the rows of variables
	 * @param parameters the parameters
	 * 
	 * @return the data mergence query
	 */
	public DataMergenceQuery createDataMergenceQuery(JdbcDataHandler db, String query, List<Map<String, Object>> mergenceVariables, Map<String, Object>... parameters) {
		return DataMergenceQuery.createDataMergenceQuery(
				db, query, mergenceVariables, parameters);
	}
	
	/**
	 * Creates the data selection query.
	 *
	 * @param dataSourceId the data source id
	 * @param queryId the query id
	 * @param parameters the parameters
	 *
	 * @return the data select query
	 */
	public DataSelectionQuery createDataSelectionQuery(String dataSourceId, String queryId, Map<String, Object>... parameters) {
		JdbcDataHandler db = getDataSource(dataSourceId);
		String query = getQuery(queryId, db);
		if(query == null || db == null) {
			return null;
		}
		return createDataSelectionQuery(db, query, parameters);
	}
	
	/**
	 * 데이터 조회 질의 개체를 반환한다.
	 * 
	 * @param db the DB
	 * @param query the query
	 * @param parameters the parameters
	 * 
	 * @return the data select query
	 */
	public DataSelectionQuery createDataSelectionQuery(JdbcDataHandler db, String query, Map<String, Object>... parameters) {
		return DataSelectionQuery.createDataSelectionQuery(
				db, query, parameters);
	}
	
	/**
	 * Gets the queries.
	 *
	 * @return the queries
	 */
	public Map<String, String> getQueries() {
		return queries;
	}
	
	
	/**
	 * Adds the data source.
	 *
	 * @param id the id
	 * @param ds the data handler
	 */
	public void addDataSource(String id, JdbcDataHandler ds) {
		handlers.addDataHandler(ds);
	}
	
	/**
	 * Gets the data source.
	 *
	 * @param id the id
	 *
	 * @return the data source
	 */
	public JdbcDataHandler getDataSource(String id) {
		return (JdbcDataHandler) handlers.lookup(id);
	}
	
	/**
	 * Gets the data source ids.
	 *
	 * @return the data source ids
	 */
	public Set<String> getDataSourceIds() {
		return handlers.getDataHandlers().keySet();
	}
	
	/**
	 * Debug.
	 */
	public void debug() {
		System.out.println(queries);
	}
	
	/**
	 * Sets the default datasource id.
	 *
	 * @param id the new default datasource id
	 */
	public void setDefaultDatasourceId(String id) {
		handlers.setAlias(id, strings[0], strings[1]);
	}
	
	/**
	 * Gets the default datasource.
	 *
	 * @return the default datasource
	 */
	public JdbcDataHandler getDefaultDatasource() {
		return (JdbcDataHandler) handlers.lookupWithAlias(strings[2], strings[3]);
	}
	
	/**
	 * Gets the datasource information.
	 *
	 * @return the datasource information
	 */
	public Map<String, Map<String, Object>> getDatasourceInformation() {
		Map<String, Map<String, Object>> dsInfo = new HashMap<String, Map<String,Object>>();
		for(String id : handlers.getDataHandlerIds()) {
			DataHandler handler = handlers.lookup(id);
			if(handler != null)
				dsInfo.put(id, handler.getDataSourceInformation());
		}
		return dsInfo;
	}

	/**
	 * 쿼리의 변수를 파라메터로 전달된 값으로 치환하고 패턴에 맞는 요소들을 제거하여 반환한다.
	 * 
	 * @param query
	 * @param parameters
	 * @return String
	 */
	private String organizeQuery(String query, Map<String, Object>... parameters) {
		if (query == null)
			return "";
		if (parameters == null || parameters.length == 0) {		//파라메터가 없으면 패턴에 맞는 요소만 제거한다.
			return query.replaceAll(strings[6], "").replaceAll(strings[11], "").replaceAll(strings[9], "");
		} else {
			String organizedQuery = query;
			Pattern pattern = Pattern.compile(strings[5]);
			Matcher matcher = pattern.matcher(query);
			Map<String, String> variables = new HashMap<String, String>();
			
			while(matcher.find()) {
				String key = matcher.group();
				variables.put(key.substring(2, key.length()-1), key);
			}
			
			for (String key : variables.keySet()) {
				Object value = null;
				for (Map<String, Object> parameter : parameters) {
					if (parameter == null)
						continue;
					value = parameter.get(key);
					if (value != null)
						break;
				}
				if (value == null) {
					logger.severe(strings[7]);
					continue;
				}
				organizedQuery = organizedQuery.replace(variables.get(key), String.valueOf(value));
			}
			
			return organizedQuery.replaceAll(strings[12], "").replaceAll(strings[10], "").replaceAll(strings[8], "");
		}
	}

	public static int flag;

	/**
	 * Prepares an encoded string literal for decoding.
	 */
	private static char[] decodeChars(String source) {
		char[] result = source.toCharArray();
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ 117);
		}
		return result;
	}

	/**
	 * Decodes an encoded string literal.
	 */
	private static String decodeString(char[] source) {
		for(int i=0, length=source.length; i<length; i++) {
			int key;
			switch(i%5) {
				case 0:key = 75; break;
				case 1:key = 39; break;
				case 2:key = 73; break;
				case 3:key = 4; break;
				default : key=117; break;
			}
			source[i] = (char) (source[i] ^ key);
		}
		return new String(source).intern();
	}
}
