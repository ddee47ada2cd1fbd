package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.license.ExpectedValueAbstract;
import com.telnorio.t3series.license.LicenseItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 라이선스 기대값 항목들을 키/값 맵으로 작업결과에 담아 반환한다.
 */
public class LicenseValueWorker extends AbstractWorker implements
		WorkerFactoryInterface {

	/** 라이선스가 저장되어있으며 식별할 객체 */
	private ExpectedValueAbstract expectedValue;
	
	@Override
	public WorkerInterface createWorker() {
		return new LicenseValueWorker();
	}
	

	@Override
	public void configure(Map<String, ? extends Object> workProps)
			throws ConfigurationException {
		SingleInformationContainer informationContainer = ConfigParameterUtil.getInformationContainer(workProps);
		if(informationContainer != null) {
			this.expectedValue = (ExpectedValueAbstract) informationContainer.getInformation(strings[6]);
		}
	}
	

	@Override
	public Map<String, Object> work(Map<String, Object> workContents) {
		if(this.expectedValue == null) {
			super.setSuccess(false);
			String resultMessage = strings[3];
			super.setResultCode(strings[0]);
			logger.warning(resultMessage);
			super.setResultMessage(resultMessage);
			return workContents;
		}
		Map<String, String> items = new HashMap<String, String>();
		try {
			for(LicenseItem item : this.expectedValue.getExpectedValues()) {
				items.put(item.getKey(), item.getValue());
			}
			super.setSuccess(true);
			super.setResultCode(strings[1]);
			workContents.put(strings[2], items);
		} catch (IOException e) {
			super.setSuccess(false);
			super.setResultCode(strings[4]);
			super.setResultMessage(e + e.getMessage());
			logger.warning(e + strings[5] + e.getMessage());
			if(logger.isLoggable(Level.FINER)) {
				logger.finer(ExceptionUtils.getStackTrace(e));
			}
		}
		return workContents;
	}	


    // 한 글자 문자열은 첫 글자에 추가 마스크를 적용한다.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char mask = 0;
            switch (i % 5) {
            case 0: mask = 27; break;
            case 1: mask = 111; break;
            case 2: mask = 49; break;
            case 3: mask = 55; break;
            default: mask = 94; break;
            }

            chars[i] ^= mask;
        }
        return (new String(chars)).intern();
    }


	private static final String[] strings = {
		// INDEX: 0
		decode(prepare("U n{\u0017X*\u007fd\u001bD9p{\u000b^")),
		// INDEX: 1
		decode(prepare("H:rt\u001bH<")),
		// INDEX: 2
		decode(prepare("w\u0006RR0h\ngV2n\nB")),
		// INDEX: 3
		decode(prepare("U\u0000\u0011[7x\n_T;;\u0019P[+~OXD~h\nE")),
		// INDEX: 4
		decode(prepare("].x{")),
		// INDEX: 5
		decode(prepare(";B\u0011")),
		// INDEX: 6
		decode(prepare("h\nCA;i#XT;u\u001cTa?w\u001aT")),
		
	};
	
}
