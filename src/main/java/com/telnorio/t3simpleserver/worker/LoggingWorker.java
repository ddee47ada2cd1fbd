/*
 * Logs one text from a message's contents. Six keys are checked in a fixed order, from severe down
 * to finest, and only the first non-empty String is written, at that key's logger level. All key
 * strings are built once at class load by fromChars over toChars.
 */
package com.telnorio.t3simpleserver.worker;

import java.util.Map;

/**
 * 컨텐츠에 따라 로그를 남기는 Worker.
 */
public class LoggingWorker extends AbstractWorker implements WorkerInterface, WorkerFactoryInterface
{
	public static final String LOG_MESSAGE_FINEST	= fromChars(toChars(":e3\u0010A("));
	public static final String LOG_MESSAGE_FINER	= fromChars(toChars(":e3\u0010@"));
	public static final String LOG_MESSAGE_FINE		= fromChars(toChars(":e3\u0010"));
	public static final String LOG_MESSAGE_INFO		= fromChars(toChars("5b;\u001a"));
	public static final String LOG_MESSAGE_WARNING	= fromChars(toChars("+m/\u001b[2k"));
	public static final String LOG_MESSAGE_SEVERE	= fromChars(toChars("/i+\u0010@9"));
	/**
	 * Index order differs from level order, so work picks indices to let severe win, then warning,
	 * info, fine, finer, finest.
	 */
	private static final String[] messages = {
		 fromChars(toChars("+m/\u001b[2k")),
		 fromChars(toChars("5b;\u001a")),
		 fromChars(toChars(":e3\u0010@")),
		 fromChars(toChars("/i+\u0010@9")),
		 fromChars(toChars(":e3\u0010")),
		 fromChars(toChars(":e3\u0010A("))
	};
	
	@Override
	public WorkerInterface createWorker()
	{
		return new LoggingWorker();
	}
	/**
	 * 입력된 메시지의 내용(level에 따라)에 따라 로그를 남긴다.
	 */
	@Override
	public Map<String, Object> work(Map<String, Object> message)
	{
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) WorkerParameterUtil.getMessageContentsToMap(message); 

		String content;
		// A non-String value under a key throws ClassCastException at this cast.
		if ( ((content = (String) map.get(messages[3])) != null) && !content.isEmpty() ) {
			logger.severe(content);
		} else if ( ((content = (String) map.get(messages[0])) != null) && !content.isEmpty() ) {
			logger.warning(content);
		} else if ( ((content = (String) map.get(messages[1])) != null) && !content.isEmpty() ) {
			logger.info(content);
		} else if ( ((content = (String) map.get(messages[4])) != null) && !content.isEmpty() ) {
			logger.fine(content);
		} else if ( ((content = (String) map.get(messages[2])) != null) && !content.isEmpty() ) {
			logger.finer(content);
		} else if ( ((content = (String) map.get(messages[5])) != null) && !content.isEmpty() ) {
			logger.finest(content);
		}
		// The same message object is returned whether or not anything was logged.
		return message;
	}
	private static char[] toChars(String str) {
		char[] c = str.toCharArray();
		if(c.length < 2) {
			// Only for inputs shorter than two chars does the first char get this extra XOR before
			// fromChars XORs it again.
			c[0] ^= '2';
		}
		return c;
	}
	private static String fromChars(final char[] c) {
		for(int i = 0, l = c.length; i < l; i++) {

			final char x;
			// The XOR char repeats every five positions, so index 7 uses case 7 % 5 = 2.
			switch (i%5) {
			case 0: x = '\\'; break;
			case 1: x = '\f'; break;
			case 2: x = ']'; break;
			case 3: x = 'u'; break;
			default: x = '2';
			}

			c[i] ^= x;
		}
		return new String(c).intern();
	}
}
