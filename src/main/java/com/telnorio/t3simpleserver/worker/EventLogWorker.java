package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.event.EventLogDataProviderInterface;
import com.telnorio.t3series.framework.ConfigurationException;

import java.util.Collection;
import java.util.Map;

public class EventLogWorker extends AbstractWorker implements WorkerFactoryInterface {

	private EventLogDataProviderInterface dataProvider;
	
    @Override
    public void configure(Map<String, ?> createParams) throws ConfigurationException {
        super.configure(createParams);
        Object dataProviderObj = createParams.get(keys[5]);
        if (dataProviderObj == null || !(dataProviderObj instanceof Collection)) {
            return;
        }
        // 첫 번째로 발견된 데이터 제공자를 사용한다.
        for (Object obj : (Collection<?>)dataProviderObj) {
            if (!(obj instanceof EventLogDataProviderInterface)) {
                continue;
            }
            this.dataProvider = (EventLogDataProviderInterface) obj;
            break;
        }
    }
    
	@Override
	public Map<String, Object> work(Map<String, Object> workContents) {
		if (this.dataProvider == null) {
			String message = keys[4];
			logger.warning(message);
			super.setSuccess(false);
			super.setResultMessage(message);
			super.setResultCode(keys[3]);
			return workContents;
		}
		
		Map<String, Object> params = (Map<String, Object>)workContents.get(keys[0]);
		
		workContents.put(keys[1], dataProvider.getEventLogDataColumns());
		workContents.put(keys[2], dataProvider.getEventLogData(new Map[] { workContents, params }));
		return workContents;
	}

	@Override
	public WorkerInterface createWorker() {
		return new EventLogWorker();
	}
	

    // 한 글자 문자열은 첫 글자에 추가 마스크를 적용한다.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char mask = 0;
            switch (i % 5) {
            case 0: mask = 97; break;
            case 1: mask = 84; break;
            case 2: mask = 78; break;
            case 3: mask = 39; break;
            default: mask = 29; break;
            }

            chars[i] ^= mask;
        }
        return (new String(chars)).intern();
    }


	private static final String[] keys = {
		// INDEX: 0
		decode(prepare("\u0002; Sx\u000f =")),
		// INDEX: 1
		decode(prepare("\u0004\"+Ii-;)\u0009~\u000e8;JsP")),
		// INDEX: 2
		decode(prepare("\u0004\"+Ii-;)\u0009i\u00006\"BY\u0000 /")),
		// INDEX: 3
		decode(prepare("/\u001b\u0011bK$\u001a\u001axQ.\u0013\u0011c\\5\u0015\u0011wO.\u0002\u0007cX3")),
		// INDEX: 4
		decode(prepare("/;nBk\u0004::\u0007q\u000e3nC|\u00155nWo\u000e\"'Cx\u0013t'T=\u0002; At\u0006!<By")),
		// INDEX: 5
		decode(prepare("\u0004\"+Ii-;)c|\u00155\u001eUr\u0017=*Bo\u0012")),
		
	};
	
}
