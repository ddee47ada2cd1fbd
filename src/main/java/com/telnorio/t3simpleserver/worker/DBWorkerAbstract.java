package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.data.JdbcDataHandler;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.util.NumberUtil;
import com.telnorio.t3simpleserver.data.DataSourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DBWorkerAbstract extends AbstractWorker {

	private DataSourceManager dataSourceManager;
	
	
	protected static final String QUERY_PARAMETERS = decode(prepare("e\u0018-YrD\u000c:Jfq\u0019-Yx"));
	
	// <작업key, 쿼리> 맵
	protected Map<String, String> queryInfo = new LinkedHashMap<String, String>();
	// <작업key, 데이터소스> 맵
	private Map<String, JdbcDataHandler> queryDataSources = new HashMap<String, JdbcDataHandler>();
	// <작업key, alias> 맵
	private Map<String, String> aliases = new HashMap<String, String>();
	// <작업key, fetchSize> 맵
	private Map<String, Integer> fetchSizes = new HashMap<String, Integer>();

	/**
	 * 쿼리정보를 반환한다.
	 * @param workContents 작업요청 전문
	 * @return 쿼리정보
	 */
	protected Map<String, String> getQueryInfo(Map<String, Object> workContents) {
		return queryInfo;
	}
	
	/**
	 * 쿼리 실행시에 사용할 데이터소스를 반환한다.
	 * @param workContents 작업요청 전문
	 * @return 쿼리 실행시에 사용할 데이터소스
	 */
	protected Map<String, JdbcDataHandler> getQueryDataSourceRelation(Map<String, Object> workContents) {
		return queryDataSources;
	}
	
	/**
	 * 쿼리 실행시에 사용할 FetchSize값을 반환한다.
	 * @param work 작업명
	 * @return FetchSize값. 설정된 값이 없으면 0이 반환된다.
	 */
	protected int getFetchSize(String work) {
		Integer fetchSize = this.fetchSizes.get(work);
		if(fetchSize != null && fetchSize >= 0) {
			return fetchSize.intValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * 쿼리결과데이터 컬럼명 alias값을 구한다.
	 * @param work 작업명
	 * @return 쿼리결과데이터 컬럼명 alias값
	 */
	protected String getAlias(String work) {
		return aliases.get(work);
	}
	
	@Override
	public void configure(Map<String, ? extends Object> createParams) throws ConfigurationException {
		super.configure(createParams);
		this.dataSourceManager = ConfigParameterUtil.getDataSourceManager(createParams);
		
		Map<String, ? extends Object> queries = (Map<String, ? extends Object>)createParams.get(strings[12]);
		if (queries == null) {
			logger.warning(new StringBuilder(strings[13])
					.append(this.getClass().getSimpleName())
					.append(strings[11]).toString());
			return;
		}

		for (Map.Entry<String, ? extends Object> value : queries.entrySet()) {
			Object queryInfoObj = value.getValue();
			if (queryInfoObj instanceof List) {
				List<Map<String, String>> queryInfoList = (List<Map<String, String>>) queryInfoObj;
				for (Map<String, String> queryInfo : queryInfoList) {
					configureQuery(queryInfo);
				}
			} else {
				Map<String, String> queryInfo = (Map<String, String>) queryInfoObj;
				configureQuery(queryInfo);
			}
		}
	}
	
	private void configureQuery(Map<String, String> queryInfo) {
		DataSourceManager dsManger = this.getDataSourceManager();
		
		String name = queryInfo.get(strings[0]);
		String dsId = queryInfo.get(strings[2]);
		if (dsId == null) {
			dsId = queryInfo.get(strings[1]);
		}
		String fetchSize = queryInfo.get(strings[5]);
		String alias = queryInfo.get(strings[3]);
		
		JdbcDataHandler ds = null;
		if (dsId == null) {
			ds = dsManger.getDefaultDatasource();
		} else {
			ds = dsManger.getDataSource(dsId);
		}
		if (ds == null) {
			logger.warning(new StringBuilder(strings[4]).append(dsId).append(strings[6]).toString());
			ds = dsManger.getDefaultDatasource();
		}
		this.queryDataSources.put(name, ds);

		String query = dsManger.getQuery(name, ds);
		if (query == null) {
			return;
		}
		this.queryInfo.put(name, query);

		//alias설정이 없으면 쿼리 이름으로 처리
		if (alias == null || "".equals(alias)) {
			this.aliases.put(name, name);
		} else {
			this.aliases.put(name, alias);
		}

		// 패치사이즈설정이 존재하면 저장
		if (fetchSize != null) {
			fetchSizes.put(name, NumberUtil.toInteger(fetchSize));
		}
	}
	
	/**
	 * 일괄 쿼리 수행시 Native Query파라미터에 적용되어야하는 파라미터에 대해 요청 파라미터를 병합하고 일괄쿼리 기본 조건설정을 적용한다.
	 * @param singleJobParams 쿼리별 수행 파라미터
	 * @param mergedParams 요청파라미터 및 상태 파라미터를 병합한 파라미터
	 * @return 수행될 조합된 파라미터
	 */
	protected Map<String, Object> getStandardQueryParameters(Map<String, Object> singleJobParams, Map<String, Object> mergedParams) {
		
		@SuppressWarnings("unchecked")
		Map<String, Object> stdQueryParams = (Map<String, Object>) mergedParams.get(strings[14]);
		Map<String, Object> result = new HashMap<String, Object>();
		result.putAll(singleJobParams);
		if (stdQueryParams != null) {
			result.putAll(stdQueryParams);
		} else {
			result.putAll(mergedParams);
		}
		
		return result;
	}
	
	protected DataSourceManager getDataSourceManager() {
		return dataSourceManager;
	}
	
	public static void main(String[] args) {
		String sTemp = strings[7];
		Pattern pattern = Pattern.compile(strings[10]);
		Matcher matcher = pattern.matcher(sTemp);
		List<String> list = new ArrayList<String>();
		while(matcher.find())
		{
			String temp = matcher.group();
			System.out.println(new StringBuilder(strings[8]).append(temp).toString());
			String inner = temp.substring(2, temp.length() - 1);
			System.out.println(new StringBuilder(strings[9]).append(inner).toString());
			list.add(temp);
		}
	}
	

    // 한 글자 문자열은 첫 글자에 추가 마스크를 적용한다.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char mask = 0;
            switch (i % 5) {
            case 0: mask = 20; break;
            case 1: mask = 109; break;
            case 2: mask = 72; break;
            case 3: mask = 43; break;
            default: mask = 11; break;
            }

            chars[i] ^= mask;
        }
        return (new String(chars)).intern();
    }


	private static final String[] strings = {
		// INDEX: 0
		decode(prepare("}\u0009")),
		// INDEX: 1
		decode(prepare("p\u000c<JX{\u0018:Hn")),
		// INDEX: 2
		decode(prepare("p\u000c<JX{\u0018:Hn]\u0009")),
		// INDEX: 3
		decode(prepare("u\u0001!Jx")),
		// INDEX: 4
		decode(prepare("Z\u0002hOj`\u000chXda\u001f+N+")),
		// INDEX: 5
		decode(prepare("r\u0008<HcG\u00042N")),
		// INDEX: 6
		decode(prepare("/M=Xbz\nh_cqM,Nmu\u0018$_+p\u000c<J+g\u0002=Yhq")),
		// INDEX: 7
		decode(prepare("g\u0008$Nh`Mb\u000bmf\u0002%\u000bb`\u0008%X+c\u0005-Yn4\u0003)Fn4Ph\u000fpz\u000c%Nv")),
		// INDEX: 8
		decode(prepare("R\u0002=Eo.M")),
		// INDEX: 9
		decode(prepare("B\u000c:Bjv\u0001-\u0011+")),
		// INDEX: 10
		decode(prepare("HI\u0014PPJ\u0010\u0015\u0000Wi")),
		// INDEX: 11
		decode(prepare("4\u0005)X+z\u0002hZ~q\u001f!Nx4\u000e'Em}\n=Ynp")),
		// INDEX: 12
		decode(prepare("e\u0018-Ybq\u001e")),
		// INDEX: 13
		decode(prepare("@\u0005-\u000b|{\u001f#Ny4")),
		// INDEX: 14
		decode(prepare("e\u0018-YrD\u000c:Jfq\u0019-Yx"))
		
	};
	
}
