package com.telnorio.t3simpleserver;

import com.telnorio.t3platform.ServerHandlerInterface;
import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.event.EventLogListenerInterface;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleServerAdapterServerHandler implements ServerHandlerInterface {
    
    private final Logger logger =
            Logger.getLogger(strings[2]);
    
    private T3SimpleServerAbstract server;

    void initialize(Map<String, Object> requestParams,
            Map<String, Object> responseParams) {
    }

    public Map<String, Object> handle(Map<String, Object> request) {
        logger.finer(strings[1] + request.size());
        if (logger.isLoggable(Level.FINEST))
            logger.finest(strings[0] + request);

        return server.doService(request);
    }

    public Collection<EventLogListenerInterface> getEventLogListeners() {
        return server.getEventLogListeners();
    }

    private static final String[] strings = new String[]{
    		fromChars(toChars(":@4L \u001bQ\u007f\u0019")),
    		fromChars(toChars(":@4L \u001bQe\\+\u001cW,\\6R\u0005")),
    		fromChars(toChars("\u000bJ(\u00171\rI+V7\u0001JkMv\u001bL(I)\rV K3\rW")) };

	private static char[] toChars(String s) {
		var tmp = s.toCharArray();
		if (tmp.length < 2) tmp[0] ^= 'E';
		return tmp;
	}


	// decodes an obfuscated string by XOR with a repeating five-char key
	private static String fromChars(char[] tmp) {
		int tmpI = 0, tmpN = tmp.length;
		while (tmpN >tmpI) tmp[tmpI] ^= "h%E9E".charAt(tmpI++ % 5);
		return new String(tmp).intern();
	}

	public SimpleServerAdapterServerHandler(T3SimpleServerAbstract server,
            PlatformAdaptorAbstract adaptor) {
        this.server = server;
    }

}
