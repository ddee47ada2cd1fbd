package com.telnorio.t3simpleserver.engine;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class ArbitraryEngineWrapperMatcher implements EngineWrapperMatcher {

	private static Logger logger = Logger
			.getLogger(decode(toChars("y5jH[\u007f6i\u0009]s5)\u0012\u001ci3j\u0016C\u007f)b\u0014Y\u007f()\u0003A}3i\u0003")));

	private static final String NULL_GROUPS_WARNING = decode(toChars("T5'\u0003A}3i\u0003\u000f}(h\u0013_izf\u0014J:(b\u0001Fi.b\u0014J~"));

	@Override
	public Set<EngineWrapper> match(EngineWrapperProvider engineWrapperProvider,
			Map<Object, Object> ctx) {
		Map<String, Set<EngineWrapper>> map = engineWrapperProvider
				.getEngineGrps();
		if (map == null) {
			logger.warning(NULL_GROUPS_WARNING);
			return Collections.emptySet();
		}
		// returns the first group, if any
		for (Set<EngineWrapper> group : map.values()) {
			return group;
		}
		return Collections.emptySet();
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '/';
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= '\u001A';
				continue;
			case 1:
				chars[i] ^= 'Z';
				continue;
			case 2:
				chars[i] ^= '\u0007';
				continue;
			case 3:
				chars[i] ^= 'f';
				continue;
			default:
				chars[i] ^= '/';
				continue;
			}
		}
		return new String(chars).intern();
	}

}
