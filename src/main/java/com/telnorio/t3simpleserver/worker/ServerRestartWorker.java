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
		SCRIPT_FILE = decode(decodeChars("H\n\u0000-.H\u001b"));
		WRAPPER_MAIN_CLASS = decode(decodeChars("U\u001d\u0014w;[\u0001\u00062&I\u0000\u0015-8[\u001d\u0016w8H\u000e\u0003)*HA$+.J\u001f\u0016+\u001cS\u0002\u00035*{\u001f\u0003"));
		SUN_JAVA_COMMAND = decode(decodeChars("I\u001a\u001dw%[\u0019\u0012w,U\u0002\u001e8!^"));
		strArr19[0] = decode(decodeChars("i:0\u001a\ni<"));
		strArr19[1] = decode(decodeChars("h\n\u0000-.H\u001b\u001a7(\u001a\u001b\u001b<oI\n\u0001/*H"));
		strArr19[2] = decode(decodeChars("U\u001d\u0014w;[\u0001\u00062&I\u0000\u0015-8[\u001d\u0016w8H\u000e\u0003)*HA$+.J\u001f\u0016+\u001cS\u0002\u00035*{\u001f\u0003"));
		strArr19[3] = decode(decodeChars("n\u0007\u0016y<_\u001d\u0005<=\u001a\u0006\u0000y=_\u001c\u00078=N\u0006\u001d>"));
		strArr19[4] = decode(decodeChars("n\u0007\u0016y<_\u001d\u0005<=\u001a\u000c\u00127!U\u001bS+*I\u001b\u0012+;"));
		strArr19[5] = decode(decodeChars("\u001aBS"));
		strArr19[6] = decode(decodeChars("|.:\u0015"));
		strArr19[7] = decode(decodeChars("I\u001a\u001dw%[\u0019\u0012w,U\u0002\u001e8!^"));
		strArr19[8] = decode(decodeChars("I\u000c\u00010?N"));
		strArr19[9] = decode(decodeChars("\u0017\u000c"));
		strArr19[10] = decode(decodeChars("\u0014\r\u0012-"));
		strArr19[11] = decode(decodeChars("I\u001b\u0012+;"));
		strArr19[12] = decode(decodeChars("\u0014\u001c\u001byq\u001a@\u0017<9\u0015\u0001\u00065#\u001a]M\u007f~\u001aI"));
		strArr19[13] = decode(decodeChars("\u0015\r\u001a7`I\u0007"));
		strArr19[14] = decode(decodeChars("U\u001c]7.W\n"));
		strArr19[15] = decode(decodeChars("Y\u0002\u0017"));
		strArr19[16] = decode(decodeChars("T\u0000\u001b,?\u001a\u001c\u001bya\u0015"));
		strArr19[17] = decode(decodeChars("M\u0006\u001d= M\u001c"));
		strArr19[18] = decode(decodeChars("\u0015\u000c"));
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
						decode(decodeChars("\u0004\u0011Y")), decode(decodeChars("QO\u001cR_@U\u000b"))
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
