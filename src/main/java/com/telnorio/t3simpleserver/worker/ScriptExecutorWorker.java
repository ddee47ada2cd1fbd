package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3series.util.script.CommonScriptExecutor;
import com.telnorio.t3series.util.script.ModificationObserver;
import com.telnorio.t3simpleserver.common.ApplicationConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 별도의 파일로 분리된 스크립트를 실행한다.
 */
public class ScriptExecutorWorker extends AbstractWorker implements WorkerFactoryInterface
{
	public static final String VARIABLE_PREFIX	= fromChars(toChars(";"));
	
	private static final String PARAMETER	= fromChars(toChars("\u0004Sb=\u0006\u0011Fu."));
	public static final String VALUE		= fromChars(toChars("\u0002S|)\u000e"));
	public static final String ID			= fromChars(toChars("\u001dV"));
	public static final String VARIABLE		= fromChars(toChars("\u0002Sb5\n\u0016^u"));
	public static final String VARIABLES	= fromChars(toChars("\u0002Sb5\n\u0016^u/"));
	public static final String SCRIPT_PATH	= fromChars(toChars("\u0007Qb5\u001b\u0000"));
	public static final String INTERPRETER_VALUES = fromChars(toChars("\u001d\\d9\u0019\u0004@u(\u000e\u0006dq0\u001e\u0011A"));
	
	private static final String[] strings = {
		fromChars(toChars("\u0007Qb5\u001b\u0000")),	//0
		fromChars(toChars("\u001dV")),	//1
		fromChars(toChars("\u0007Qb5\u001b\u0000")),	//2
		fromChars(toChars("\u001d\\d9\u0019\u0004@u(\u000e\u0006dq0\u001e\u0011A")),	//3
		fromChars(toChars("\u0002Sb5\n\u0016^u")),	//4
		fromChars(toChars("\u001d\\d9\u0019\u0004@u(\u000e\u0006dq0\u001e\u0011A")),	//5
		fromChars(toChars("\u0002Sb5\n\u0016^u/")),	//6
		fromChars(toChars("\u0002S|)\u000e")),	//7
		fromChars(toChars(" Zu|\u0018\u0017@y,\u001fT")),	//8
		fromChars(toChars("Z[~(\u000e\u0006Bb9\u001f\u0011@F=\u0007\u0001Wc")),	//9
		fromChars(toChars("\u0002Sb5\n\u0016^u/")),	//10
		fromChars(toChars("TTq5\u0007\u0011V*|")),	//11
		fromChars(toChars("\u0017]~(\u000e\u001aFc")),	//12
		fromChars(toChars("\u0019Wc/\n\u0013WY8 \u0011K")),	//13
		fromChars(toChars("\u0011\\f5\u0019\u001b\\}9\u0005\u0000")),	//14
		fromChars(toChars(" Zu|\u0018\u0017@y,\u001fT@q2"))	//15
	};
	
	private SimpleScriptExecutor scriptExecutor;
	private String scriptPath;

	private SingleInformationContainer informationContainer;

	@Override
	public WorkerInterface createWorker()
	{
		return new ScriptExecutorWorker();
	}
	protected SimpleScriptExecutor createScriptExecutor() {
		return new SimpleScriptExecutor();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void configure(Map<String, ? extends Object> config) throws ConfigurationException
	{
		informationContainer = ConfigParameterUtil.getInformationContainer(config);
		scriptExecutor = createScriptExecutor();
		scriptPath = Configuration.ConfigurationMapUtil.value(Configuration.ConfigurationMapUtil.firstChild(config, strings[0]), strings[2]);

		// scriptExecutor에서 필요한 값 설정
		Object interpreterValuesParam = Configuration.ConfigurationMapUtil.firstChild(config, strings[6]);
		if (interpreterValuesParam != null) {
			List<?> vars;
			if (!(vars = Configuration.ConfigurationMapUtil.children(interpreterValuesParam, strings[4])).isEmpty()) {
				Map<String, Object> variablesMap = new HashMap<String, Object>();

				for (Object o : vars) {
					String id = Configuration.ConfigurationMapUtil.attribute(o, strings[1]);
					String value = Configuration.ConfigurationMapUtil.attribute(o, strings[7]);

					if (!id.equals("") && !value.equals(""))
						variablesMap.put(id, value);
				}
				
				if(!variablesMap.isEmpty()) {
					scriptExecutor.addInternalInterpreterValues(variablesMap);
				}
			}
		}
		
		// scriptExecutor에서 필요한 값 설정
		Map<String, Object> configInterpreterValues = (Map<String, Object>) config.get(strings[3]);
		if(configInterpreterValues != null) {
			scriptExecutor.addInternalInterpreterValues(configInterpreterValues);
		}

		// scriptExecutor에서 필요한 값 설정
		Map<String, Object> infoInterpreterValues = (Map<String, Object>) informationContainer.getInformation(strings[5]);
		if(infoInterpreterValues != null) {
			scriptExecutor.addInternalInterpreterValues(infoInterpreterValues);
		}
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> work(Map<String, Object> message)
	{	
		String receivedMessageKey = (String) message.get(strings[13]);
		String receivedMessageID = (String) message.get(receivedMessageKey);
		
		// scriptExecutor에서 필요한 값 설정
		try {
			Object values = WorkerParameterUtil.getMessageContentsToMap(message).get(strings[10]);
			if(values instanceof Map) {
				scriptExecutor.addInternalInterpreterValues((Map<String, Object>) values);
			}
		} catch (IllegalArgumentException ignore) {
			// 무시
		}
		
		Map<String, Object> envMapping = (Map<String, Object>) message.get(strings[14]);
		if(envMapping != null) {
			scriptExecutor.addInternalInterpreterValues(envMapping);
		}
		
		if(receivedMessageID==null) {
			receivedMessageID = "";
		}
		
		Map<String, Object> values = (Map<String, Object>) informationContainer.getInformation( receivedMessageID + strings[9]);
		if(values != null) {
			scriptExecutor.addInternalInterpreterValues(values);
		}
		
		// scriptExecutor에서 필요한 값 설정
		scriptExecutor.addInternalInterpreterValue(strings[12], WorkerParameterUtil.getMessageContents(message));
		
		try	{
			scriptExecutor.executeScript(scriptPath);
			setSuccess(true);
			setResultMessage(strings[15]);
		} catch (Exception e) {
			setSuccess(false);
			final String failure = strings[8] + scriptPath + strings[11] + e.getMessage();
			setResultMessage(failure);
			logger.warning(failure);
			if (logger.isLoggable(Level.FINER))
				logger.finer(ExceptionUtils.getStackTrace(e));
		}

		return message;
	}

	protected static class SimpleScriptExecutor extends CommonScriptExecutor {
		public static final String DEFAULT_SCRIPT_FOLDER	= fromChars(toChars("<{5v+,w)yt+g"));
		private static final String DEFAULT_FOLDER = fromChars(toChars("<{5v+,w)yt+g"));
		private String scriptPath;
		private Map<String, Object> internalValues;

		public SimpleScriptExecutor()
		{
			this(DEFAULT_FOLDER);
		}
		public SimpleScriptExecutor(String scriptFolder)
		{
			scriptPath = ApplicationConstants.PATH_HOME + ApplicationConstants.FILE_SEPARATOR + scriptFolder + ApplicationConstants.FILE_SEPARATOR;
		}
		
		@Override
		protected ModificationObserver getModificationObserver(String scriptPath) {
			return null;
		}
		
		@Override
		protected String getScriptPath() {
			return scriptPath;
		}
		@Override
		protected String getDefaultScriptPath() {
			return scriptPath;
		}
		
		void addInternalInterpreterValues(Map<String, Object> values) {
			if(this.internalValues == null) {
				this.internalValues = new HashMap<String, Object>();
			}
			this.internalValues.putAll(values);
		}
		
		void addInternalInterpreterValue(String name, Object value) {
			if(this.internalValues == null) {
				this.internalValues = new HashMap<String, Object>();
			}
			this.internalValues.put(name, value);
		}
		
		@Override
		protected void setInternalInterpreterValues() {
			if(internalValues == null) return;
		
			for (String key : internalValues.keySet()) {
				getInterpreter().set(key, internalValues.get(key));
			}
		}

		private static char[] toChars(String str) {
			char[] c = str.toCharArray();
			if(c.length < 2) {
				c[0] ^= 4;
			}
			return c;
		}
		private static String fromChars(final char[] c) {
			for(int i = 0, l = c.length; i < l; i++) {

				final char x;
				switch (i%5) {
				case 0: x = '_'; break;
				case 1: x = '\u0014'; break;
				case 2: x = '['; break;
				case 3: x = '\u0010'; break;
				default: x = '\u0004';
				}

				c[i] ^= x;
			}
			return new String(c).intern();
		}
	}
	
	private static char[] toChars(String str) {
		char[] c = str.toCharArray();
		if(c.length < 2) {
			c[0] ^= 'k';
		}
		return c;
	}
	private static String fromChars(final char[] c) {
		for(int i = 0, l = c.length; i < l; i++) {

			final char x;
			switch (i%5) {
			case 0: x = 't'; break;
			case 1: x = '2'; break;
			case 2: x = '\u0010'; break;
			case 3: x = '\\'; break;
			default: x = 'k';
			}

			c[i] ^= x;
		}
		return new String(c).intern();
	}
}
