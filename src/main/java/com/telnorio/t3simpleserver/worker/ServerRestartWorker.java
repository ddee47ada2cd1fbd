package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.configuration.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ServerRestartWorker extends AbstractWorker implements WorkerFactoryInterface{

	private static final String SCRIPT_FILE; 
	private static final String WRAPPER_MAIN_CLASS;
	private static final String SUN_JAVA_COMMAND; 
	private String configValue;
	private static final String[] texts;
	static {
		String[] strArr19 = new String[19];
		SCRIPT_FILE = decode(decodeChars(""));
		WRAPPER_MAIN_CLASS = decode(decodeChars(""));
		SUN_JAVA_COMMAND = decode(decodeChars(""));
		strArr19[0] = decode(decodeChars(""));
		strArr19[1] = decode(decodeChars(""));
		strArr19[2] = decode(decodeChars(""));
		strArr19[3] = decode(decodeChars(""));
		strArr19[4] = decode(decodeChars(""));
		strArr19[5] = decode(decodeChars(""));
		strArr19[6] = decode(decodeChars(""));
		strArr19[7] = decode(decodeChars(""));
		strArr19[8] = decode(decodeChars(""));
		strArr19[9] = decode(decodeChars(""));
		strArr19[10] = decode(decodeChars(""));
		strArr19[11] = decode(decodeChars(""));
		strArr19[12] = decode(decodeChars(""));
		strArr19[13] = decode(decodeChars(""));
		strArr19[14] = decode(decodeChars(""));
		strArr19[15] = decode(decodeChars(""));
		strArr19[16] = decode(decodeChars(""));
		strArr19[17] = decode(decodeChars(""));
		strArr19[18] = decode(decodeChars(""));
		texts = strArr19;
	}
   
	public ServerRestartWorker() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.telnorio.t3simpleserver.worker.WorkerFactoryInterface#createWorker()
	 */
	@Override
	public WorkerInterface createWorker() {
		return new ServerRestartWorker();
	}

	@Override
	public void configure(Map<String, ? extends Object> parameters) throws ConfigurationException {
		super.configure(parameters);
		
		configValue = Configuration.ConfigurationMapUtil.firstChildValue(parameters, texts[8]);
	}

	/**
	 * 서버를 재기동한다.
	 */
	@Override
	public Map<String, Object> work(Map<String, Object> parameters) {
		try {
			boolean wrapperWrapped = System.getProperty(texts[7])
					                   .split(" ")[0].equals(texts[2]);
			
			// wrapper로 감싸져 있지 않은 경우 -> 직접 기동한 경우
			if (false == wrapperWrapped) {
				Runtime.getRuntime().addShutdownHook(new Thread() {
					private static final String[] hookStrings = {
						decode(decodeChars("")), decode(decodeChars(""))
					};

					@Override
					public void run() {
						try {
							File scriptFile = new File(System.getProperty(hookStrings[1]));  
						    Runtime.getRuntime().exec(getCommand(configValue), null, scriptFile);
						} catch (IOException e) {
							e.printStackTrace();
							logger.warning(e + hookStrings[0] + e.getMessage());
				        	if (logger.isLoggable(Level.FINER))
				        		logger.finer(ExceptionUtils.getStackTrace(e));
						}
					}
					
					private static char[] decodeChars(String input) {
						char[] arr = input.toCharArray();
						if(arr.length < 2) arr[0] = (char)(arr[0] ^ 'q');
						return arr;
					}

					private static String decode(char[] arr) {
						char key = 0;
						for (int i = 0, len = arr.length; i < len; i++) {
							char[] stack = arr;
							int idx = i;
							switch(i % 5) {
								case 0: key = 0x24; break;
								case 1: key = 0x3c; break;
								case 2: key = 0x79; break;
								case 3: key = 0x20; break;
								default: key = 0x71; break;
							}
							stack[idx] = (char)(stack[idx] ^ key);
						}
						return new String(arr).intern();
					}
				}); 
			}
			
			// Success
			this.setSuccess(true);
			this.setResultCode(texts[0]);
			this.setResultMessage(texts[3]);
			logger.info(texts[1]);
			System.exit(0);
			
		} catch (Exception e) {
			// Failure
			this.setSuccess(false);
			this.setResultCode(texts[6]);
			this.setResultMessage(texts[4]);
			logger.warning(e + texts[5] + e.getMessage());
        	if (logger.isLoggable(Level.FINER))
        		logger.finer(ExceptionUtils.getStackTrace(e));
        }
		
		return parameters;
	}
	
	// 운영체제에 따라 재기동 명령을 구성한다.
	private String[] getCommand(String script) {
		if (System.getProperty(texts[14]).toLowerCase().startsWith(texts[17]))
			return new String[] {
				texts[15],
				texts[18],
				texts[11],
				new StringBuilder(String.valueOf(script))
				         .append(texts[10]).toString()
			};
		else 
			return new String[] {
				texts[13],
				texts[9],
				new StringBuilder(texts[16])
				         .append(script)
				         .append(texts[12]).toString()
			};
	}

    private static char[] decodeChars(String input) {
		char[] arr = input.toCharArray();
		if(arr.length < 2) arr[0] = (char)(arr[0] ^ 'O');
		return arr;
	}

	private static String decode(char[] arr) {
		char key = 0;
		for (int i = 0, len = arr.length; i < len; i++) {
			char[] stack = arr;
			int idx = i;
			switch(i % 5) {
				case 0: key = 0x3a; break;
				case 1: key = 0x6f; break;
				case 2: key = 0x73; break;
				case 3: key = 0x59; break;
				default: key = 0x4f; break;
			}
			stack[idx] = (char)(stack[idx] ^ key);
		}
		return new String(arr).intern();
	}
}
