package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.ClientHandlerInterface;

import java.util.Map;

class ExternalServiceRunWorkerHandler implements ClientHandlerInterface {
	final ExternalServiceRunWorker worker;

	private final String serviceId;
	private final String serviceItem;
	private final Map workParams;
	private final Map result;

	ExternalServiceRunWorkerHandler(ExternalServiceRunWorker worker, String serviceId, String serviceItem, Map workParams, Map result) {
		this.worker = worker;
		
		this.serviceId = serviceId;
		this.serviceItem = serviceItem;
		this.workParams = workParams;
		this.result = result;
	}

	@Override
	public void handle(Map<String, Object> answer) {
		ExternalServiceRunWorker.logger.fine(new StringBuilder(strings[0])
				.append(serviceId).append(strings[1]).toString());
		if(answer != null) {
			worker.organizeResult(answer, serviceItem, workParams);
			this.result.putAll(answer);
		}
	}

	@Override
	public boolean handled() {
		if(this.worker.lastAnswer != null) {
			return true;
		}
		return false;
	}
	

    // 한 글자 문자열은 첫 글자에 추가 마스크를 적용한다.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char mask = 0;
            switch (i % 5) {
            case 0: mask = 17; break;
            case 1: mask = 11; break;
            case 2: mask = 61; break;
            case 3: mask = 86; break;
            default: mask = 34; break;
            }

            chars[i] ^= mask;
        }
        return (new String(chars)).intern();
    }


	private static final String[] strings = {
		// INDEX: 0
		decode(prepare("Cn^3KgnYvVyn\u001d7Lb|X$\u0002~m\u001d\"Jt+X.VtyS7N1xX$TxhXv")),
		// INDEX: 1
		decode(prepare("\u001d")),
		
	};
}
