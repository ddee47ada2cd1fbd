package com.telnorio.t3simpleserver.engine;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.InitializationException;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3simpleserver.worker.SingleInformationContainer;

public class DummyEngineWrapper extends AbstractEngineWrapper {
	
	public final static String RESULT_MESSAGE = decode(toChars("Gh[76nn\u00157x`t[3.hn\u00173:eb"));
	private final static String[] STRINGS = {
			decode(toChars("li\u001c;6lJ\u001e!+h`\u001e")),//0
			decode(toChars("H'\u001f'5d~[76nn\u00157xaf\u0008r6f'\u001c 7|w")),//1
			decode(toChars("mr\u0016?!")),//2
			decode(toChars("H'\u001f'5d~[76nn\u00157xaf\u0008r6f'\u00126")),//3
			decode(toChars("Gh[76nn\u00157x`t[3.hn\u00173:eb")),//4
			decode(toChars("mr\u0016?!")),//5
	};
	
	public DummyEngineWrapper() {
		this(STRINGS[4]);
	}
	
	public DummyEngineWrapper(String attr) {
		super();
		super.setAttribute(STRINGS[0], attr);
	}
	
	@Override
	public void configure(Configuration configuration, SingleInformationContainer informationContainer) throws ConfigurationException {
		//do nothing
	}

	@Override
	public void setId(String engineId) {
		throw new UnsupportedOperationException(STRINGS[3]);
	}

	@Override
	public void setGroupId(String engineGroupId) {
		throw new UnsupportedOperationException(STRINGS[1]);
	}

	@Override
	public void createEngine() throws InitializationException {
		//do nothing
	}

	@Override
	public void destroyEngine() {
		//do nothing
	}

	@Override
	public String getId() {
		return STRINGS[5];
	}
	
	@Override
	public String getGroupId() {
		return STRINGS[2];
	}
	
	@Override
	public boolean isAlive() {
		return false;
	}
	
	@Override
	public Object getEngine() {
		return null;
	}
	
private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
        chars[0] ^= 'X';
    return chars;
}

private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
        switch(i % 5) {
            case 0: chars[i] ^= '\t'; continue;
            case 1: chars[i] ^= '\u0007'; continue;
            case 2: chars[i] ^= '{'; continue;
            case 3: chars[i] ^= 'R'; continue;
            default: chars[i] ^= 'X'; continue;
        }
    }
    return new String(chars).intern();
}

}
