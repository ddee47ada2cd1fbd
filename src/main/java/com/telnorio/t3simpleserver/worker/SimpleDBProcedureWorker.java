package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.data.DataHandlerException;
import com.telnorio.t3series.data.JdbcDataHandler;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3simpleserver.data.DataSourceManager;

import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * message contents 에 지정된 procedure 를 기본 데이터소스에서 실행하는 워커 클래스입니다.
 * @see AbstractWorker
 */
public class SimpleDBProcedureWorker extends AbstractWorker implements WorkerFactoryInterface {
	private DataSourceManager dataSourceManager;

	/** message contents 의 key : procedure 명 */
	private static final String SP_ID;

	private static final String[] texts;
	static {
		String[] strArr11 = new String[11];
		SP_ID = decode(decodeChars("l!J\u001f\u0009x&W\u0019"));
		strArr11[0] = decode(decodeChars("l!J\u001f\u0009x&W\u0019"));
		strArr11[1] = decode(decodeChars("R<\u0005\u0018\u0009z2P\u0010\u0018<7D\u0008\r< J\u0009\u001e\u007f6"));
		strArr11[2] = decode(decodeChars("O\u0006f?)O\u0000"));
		strArr11[3] = decode(decodeChars("R\u001cz,>S\u0010`89N\u0016"));
		strArr11[4] = decode(decodeChars("R\u001cz8-H\u0012v39N\u0010`"));
		strArr11[5] = decode(decodeChars("Z\u0012l0"));
		strArr11[6] = decode(decodeChars("l!J\u001f\u0009x&W\u0019"));
		strArr11[7] = decode(decodeChars("&s"));
		strArr11[8] = decode(decodeChars("R<\u0005\u000c\u001es0@\u0018\u0019n6\u0005\u0015\u001f<=D\u0011\u0009xsL\u0012Lh;@\\\u000fs=Q\u0019\u0002h "));
		strArr11[9] = decode(decodeChars("H;@\\\u001cn<F\u0019\u0008i!@\\\u001e}="));
		strArr11[10] = decode(decodeChars("H;@\\\u001cn<F\u0019\u0008i!@\\\n}:I\u0019\u0008&s"));
		texts = strArr11;
	}
   
    /** 
	 * SimpleDBProcedureWorker 생성자
	 */
	public SimpleDBProcedureWorker() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.telnorio.t3simpleserver.worker.WorkerFactoryInterface#createWorker()
	 */
	@Override
	public WorkerInterface createWorker() {
		return new SimpleDBProcedureWorker(); // 이 worker 의 종류별 클래스를 생성합니다.
	}
	
	/**
	 * ConfigParam 을 해석하고 사용될 변수들에 값을 할당한다.
	 * 
	 * @param configMap 구성 매개변수 맵.
	 * @throws ConfigurationException 구성 오류가 발생한 경우 throw
	 */
	@Override
	public void configure(Map<String, ? extends Object> configMap) throws ConfigurationException {
		super.configure(configMap);

    	// Data source manager
	    dataSourceManager = ConfigParameterUtil.getDataSourceManager(configMap);
	}

	@Override
	public Map<String, Object> work(Map<String, Object> params) {
		JdbcDataHandler writeDS = dataSourceManager.getDefaultDatasource();

		if(writeDS == null) {
			this.setSuccess(false);
			this.setResultCode(texts[4]);
			this.setResultMessage(texts[1]);
			return params;
		}
		// message contents에서 procedure 명을 가져온다
		Map<String, String> contentsMap = WorkerParameterUtil.getMessageContentsToMap(params); // message contents 를 map 으로 변환

		if(!contentsMap.containsKey(texts[0])) {
			this.setSuccess(false);
			this.setResultCode(texts[3]);
			this.setResultMessage(texts[8]);
			return params;
		}
		
		String procName = contentsMap.get(texts[6]);

		try {
		    //1. Procedure 콜
			writeDS.executeProcedure(procName, true);
			
			this.setSuccess(true);
			this.setResultCode(texts[2]);
			this.setResultMessage(texts[9]);
			
		} catch (DataHandlerException e) {
			this.setSuccess(false);
			this.setResultCode(texts[5]);
			this.setResultMessage(e.getMessage());

			logger.severe(new StringBuilder(texts[10])
	      	              .append(procName)
	      	              .append(texts[7])
	      	              .append(e.getMessage()).toString());
			if(logger.isLoggable(Level.FINER))
				logger.finer(ExceptionUtils.getStackTrace(e));
		}
		
		return params;
	}
	
    private static char[] decodeChars(String input) {
		char[] arr = input.toCharArray();
		if(arr.length < 2) arr[0] = (char)(arr[0] ^ 'l');
		return arr;
	}

	private static String decode(char[] arr) {
		char key = 0;
		for (int i = 0, len = arr.length; i < len; i++) {
			char[] stack = arr;
			int idx = i;
			switch(i % 5) {
				case 0: key = 0x1c; break;
				case 1: key = 0x53; break;
				case 2: key = 0x25; break;
				case 3: key = 0x7c; break;
				default: key = 0x6c; break;
			}
			stack[idx] = (char)(stack[idx] ^ key);
		}
		return new String(arr).intern();
	}
}
