package com.telnorio.t3simpleserver.data;

import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.attribute;
import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.children;
import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.firstChild;
import static com.telnorio.t3series.framework.configuration.Configuration.ConfigurationMapUtil.value;

import com.telnorio.t3series.data.JdbcDataHandler;
import com.telnorio.t3series.data.RDBMSType;
import com.telnorio.t3series.framework.InitializationException;
import com.telnorio.t3simpleserver.worker.AbstractWorker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class DataSourceConfigurationReader {
	private static Logger logger = Logger.getLogger(decodeString(decodeChars("\u0008\u0014\u0018b{\u000e\u0017\u001b#}\u0002\u0014[8<\u0018\u0012\u0018<c\u000e\u0008\u0010>y\u000e\u0009[(n\u001f\u001a")));
	
	public static void configureQuery(Map<String, ? extends Object> config, DataSourceManager manager) {
		try {
			Object queries = config.get(strings[5]);
			if (queries == null)
				return;
			Iterator<?> iterator = children(queries, strings[6]).iterator();
			while (iterator.hasNext()) {
				Object queryChilds = iterator.next();
				String id = attribute(queryChilds,
						new String[] { strings[9] });
				if (id == null || id.isEmpty())
					continue;
				boolean flag = false;
				// register a query for each representative RDBMS type
				for (RDBMSType type : RDBMSType.values()) {
					String subType = type.toString();
					if (type.getRepresentativeType() != type)
						continue;
					String query = value(
						firstChild(queryChilds, subType),
						subType);
					if (query.isEmpty())
						continue;
					manager.addQuery(id, subType, query);
					flag = true;
					logger.info(new StringBuilder(strings[12])
						.append(type).append(strings[10]).append(id).toString());
					if (logger.isLoggable(Level.FINER)) {
						logger.finer(new StringBuilder(strings[11]).append(type).append(strings[4])
							.append(id).append(" ").append(query).append(" ").append(subType).toString());
					}
				}
				String queryType = strings[7];
				String query;
				if (flag)
					query = value(firstChild(queryChilds, queryType), queryType);
				else
					query = value(queryChilds, strings[8]);
				if (query == null || query.isEmpty())
					continue;
				manager.addQuery(id, queryType, query);
				logger.info(
					new StringBuilder(strings[0]).append(id).toString());
				if (logger.isLoggable(Level.FINER)) {
					logger.finer(new StringBuilder(strings[1]).append(id).append(" ").append(query).append(" ").append(queryType).toString());
				}
			}
		} catch (Exception e1) {
			logger.warning(
					new StringBuilder(strings[2]).append(
							e1).append(strings[3]).append(e1.getMessage()).toString());
			if (logger.isLoggable(Level.FINER))
				logger.finer(ExceptionUtils.getStackTrace(e1));
		}
	}

	public static void configureDataSources(Map<String, ? extends Object> config, DataSourceManager manager) {
		String defaultDatasourceId;
		String id;
		Map<String, Object> dataSourceParam;
		Object dataSourcesNode;
		try {
			Iterator<?> dataSourceIter = children(config,
					strings[39]).iterator();
			while (dataSourceIter.hasNext()) {
				dataSourcesNode = dataSourceIter.next();
				defaultDatasourceId = attribute(dataSourcesNode, new String[] { strings[41] });
				Iterator<?> connIter = children(dataSourcesNode, strings[40]).iterator();
				while (connIter.hasNext()) {
					try {
						Object connectNode = connIter.next();
						id = attribute(connectNode, new String[] { strings[37] });
						dataSourceParam = new HashMap<String, Object>();
						dataSourceParam.put(strings[22], id);
						dataSourceParam.put(strings[23],
								value(firstChild(connectNode, strings[14]), strings[17]));
						dataSourceParam.put(strings[27],
								value(firstChild(connectNode, strings[33]), strings[32]));
						dataSourceParam.put(strings[36],
								value(firstChild(connectNode, strings[19]), strings[26]));
						dataSourceParam.put(strings[20],
								value(firstChild(connectNode, strings[15]), strings[42]));
						dataSourceParam.put(strings[24],
								value(firstChild(connectNode, strings[29]), strings[21]));
						dataSourceParam.put(strings[25],
								value(firstChild(connectNode, strings[31]), strings[28]));
						dataSourceParam.put(strings[35],
								value(firstChild(connectNode, strings[16]), strings[43]));
						dataSourceParam.put(strings[30],
								value(firstChild(connectNode, strings[44]), strings[34]));
						registerDatasource(manager, dataSourceParam, id);
						if (defaultDatasourceId == null
								|| !defaultDatasourceId.equals(id))
							continue;
						logger.fine(new StringBuilder(strings[18]).append(
								defaultDatasourceId).toString());
						manager.setDefaultDatasourceId(id);
					} catch (InitializationException e) {
						logger.warning(e.getMessage());
						continue;
					}
				}
			}
		} catch (Exception e) {
			logger.warning(new StringBuilder(strings[13]).append(e).append(strings[38])
					.append(e.getMessage()).toString());
			if (logger.isLoggable(Level.FINER))
				logger.finer(ExceptionUtils.getStackTrace(e));
		}
	}
	
	public static void registerDatasource(DataSourceManager manager, Map<String,?> params, String id)
			throws InitializationException {
		try {
			logger.info(
					new StringBuilder(strings[45]).append(id).toString());
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(new StringBuilder(strings[46]).append(id).append(
						" ").append(params).toString());
			}
		} catch (Exception e) {
			throw e;
		}
		JdbcDataHandler jdbcDataSource = new JdbcDataHandler();
		try {
			jdbcDataSource.initialize(params);
			manager.addDataSource(id, jdbcDataSource);
			if (AbstractWorker.i) {
				DataSourceManager.flag++;
			}
		} catch (InitializationException e) {
			throw e;
		}
		
	}

	private static char[] decodeChars (String aKey) {
		char[] result = aKey.toCharArray();
		if (result.length<2) {
			result[0] = (char) (result[0] ^ 15);
		}
		return result;
	}

	private static String decodeString(char[] source) {
			for(int i=0, length=source.length; i<length; i++) {
				int key;
				switch(i%5) {
					case 0:key = 107; break;
					case 1:key = 123; break;
					case 2:key = 117; break;
					case 3:key = 76; break;
					default : key=15; break;
				}
				source[i] = (char) (source[i] ^ key);
		}
		return new String(source).intern(); 
	}
	
	private final static String[] strings = { decodeString(decodeChars("9\u001e\u0012%|\u001f\u001e\u0007)kK\u000f\u001d)/\u001a\u000e\u0010>vK")), 
		decodeString(decodeChars(":\u000e\u0010>vK")),
		decodeString(decodeChars("(\u001a\u001b\"`\u001f[\u0007)n\u000f[\u0001$jK\n\u0000)}\u0002\u001e\u0006v/")),
		decodeString(decodeChars("KVU")),
		decodeString(decodeChars("D")),
		decodeString(decodeChars("\u001a\u000e\u0010>f\u000e\u0008")),
		decodeString(decodeChars("\u001a\u000e\u0010>v")),
		decodeString(decodeChars("\u000f\u001e\u0013-z\u0007\u000f")),
		decodeString(decodeChars("\u001a\u000e\u0010>v")),
		decodeString(decodeChars("\u0002\u001f")),
		decodeString(decodeChars("K\n\u0000)}\u0012[")),
		decodeString(decodeChars(":\u000e\u0010>vK\u001d\u001a>/")),
		decodeString(decodeChars("9\u001e\u0012%|\u001f\u001e\u0007)kK\u000f\u001d)/")),
		decodeString(decodeChars("(\u001a\u001b\"`\u001f[\u0007)n\u000f[\u0001$jK\u001f\u00148nK\u0008\u001a9}\u0008\u001e\u0006v/")),
		decodeString(decodeChars("\u001e\u0009\u0019")),
		decodeString(decodeChars("\u001b\u001a\u0006?x\u0004\u0009\u0011")),
		decodeString(decodeChars("\u0019\u0014\u0002\u001c}\u0004\u0018\u0010?|\u0004\u0009")),
		decodeString(decodeChars("\u001e\u0009\u0019")),
		decodeString(decodeChars("?\u0013\u0010lk\u000e\u001d\u00149c\u001f[\u0011-{\n[\u0006#z\u0019\u0018\u0010lf\u0018[")),
		decodeString(decodeChars("\u001e\u0008\u0010>")),
		decodeString(decodeChars("\u001b\u001a\u0006?x\u0004\u0009\u0011")),
		decodeString(decodeChars("\u000e\u0015\u0016>v\u001b\u000f\u001c#a")), 
		decodeString(decodeChars("\u0002\u001f")),
		decodeString(decodeChars("\u001e\u0009\u0019")),
		decodeString(decodeChars("\u000e\u0015\u0016>v\u001b\u000f\u001c#a")),
		decodeString(decodeChars("\u0019\u001f\u0017!|?\u0002\u0005)")),
		decodeString(decodeChars("\u001e\u0008\u0010>")),
		decodeString(decodeChars("\u000f\u0009\u001c:j\u0019")),
		decodeString(decodeChars("\u0019\u001f\u0017!|?\u0002\u0005)")),
		decodeString(decodeChars("\u000e\u0015\u0016>v\u001b\u000f\u001c#a")), 
		decodeString(decodeChars("\u000f\u001e\u0006/}\u0002\u000b\u0001%`\u0005")), 
		decodeString(decodeChars("\u0019\u001f\u0017!|?\u0002\u0005)")),
		decodeString(decodeChars("\u000f\u0009\u001c:j\u0019")),
		decodeString(decodeChars("\u000f\u0009\u001c:j\u0019")),
		decodeString(decodeChars("\u000f\u001e\u0006/}\u0002\u000b\u0001%`\u0005")),
		decodeString(decodeChars("\u0019\u0014\u0002\u001c}\u0004\u0018\u0010?|\u0004\u0009")),
		decodeString(decodeChars("\u001e\u0008\u0010>")),
		decodeString(decodeChars("\u0002\u001f")),
		decodeString(decodeChars("KVU")),
		decodeString(decodeChars("\u000f\u001a\u0001-\\\u0004\u000e\u0007/j\u0018")),
		decodeString(decodeChars("\u000f\u001a\u0001-\\\u0004\u000e\u0007/j")),
		decodeString(decodeChars("\u000f\u001e\u0013-z\u0007\u000f")),
		decodeString(decodeChars("\u001b\u001a\u0006?x\u0004\u0009\u0011")),
		decodeString(decodeChars("\u0019\u0014\u0002\u001c}\u0004\u0018\u0010?|\u0004\u0009")),
		decodeString(decodeChars("\u000f\u001e\u0006/}\u0002\u000b\u0001%`\u0005")),
		decodeString(decodeChars("9\u001e\u0012%|\u001f\u001e\u0007%a\u000c[\u0001$jK\u001f\u00148nK\u0008\u001a9}\u0008\u001eU")),
		decodeString(decodeChars("/\u001a\u0001-/\u0018\u0014\u0000>l\u000e["))
	};
}
