package com.telnorio.t3simpleserver;

import com.telnorio.t3simpleserver.service.Service;

import java.util.Map;
import java.util.concurrent.Callable;

class ServiceCallable implements Callable<Map<String, Object>> {
	private final Service service;
	private final Map contents;

	ServiceCallable(T3SimpleServerAbstract.ServiceExecutor executor, Service service,
			Map contents) {
		this.service = service;
		this.contents = contents;
		this.executor = executor;
	}

	final T3SimpleServerAbstract.ServiceExecutor executor;

	static private final String message = fromChars(toChars("rP\u000b4\u001aNBE;SS@\u0017,\u001aC@"));

	private static char[] toChars(String s) {
		var tmp = s.toCharArray();
		if(tmp.length < 2) tmp[0] ^= 's';
		return tmp;
	}


	// decodes an obfuscated string by XOR with a repeating five-char key
	private static String fromChars(char[] tmp) {
		int tmpI = 0, tmpN = tmp.length;
		while (tmpN >tmpI) tmp[tmpI] ^= " %eZs".charAt(tmpI++ % 5);
		return new String(tmp).intern();
	}

	@Override
	public Map<String, Object> call() throws Exception {
		T3SimpleServerAbstract.logger.info(message);
		return (Map) service.doService(contents);
	}
}
