package com.telnorio.t3simpleserver;

import com.telnorio.t3platform.ClientHandlerInterface;
import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentOperator;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleServerAdapterClientHandler implements ClientHandlerInterface {
    private final Logger logger =
            Logger.getLogger(strings[0]);

    private final T3SimpleServerAbstract server;
    
    public SimpleServerAdapterClientHandler(T3SimpleServerAbstract server,
            PlatformAdaptorAbstract adaptor) {
        super();
        this.server = server;
    }

    public void handle(Map<String, Object> message) {
        if (logger.isLoggable(Level.FINEST))
			logger.finest(strings[1] + message);
        String service = MessageOperator.getService(message);
        
		if(service != null && strings[2].equals(service)) {
			Map contents = MessageOperator.getContents(message);

			if (ServiceResultContentOperator.isStandardServiceSuccess(contents)) {

				server.runInitServices2();

				if(T3SimpleServerAbstract.g == 0) return;
			}
			
            logger.info(strings[3]);
        }
    }

    public boolean handled() {
        return true;
    }
    private static final String[] strings = new String[]{
    		fromChars(toChars("qpZarwsY t{p\u0019;5avZ?jwlR=pwm")),
    		fromChars(toChars("Qs^*hf?_.hvsR=&`zT*odzSu&")),
    		fromChars(toChars("BsV;`}mZ\u001dcs{N")),
    		fromChars(toChars("FwRov~~C)i`r\u0017!ifvT*&`zG tfzSoh}?D:eqzD<=2vY&r2lR=p{|R<& ?Y r2mB!")) };

	private static char[] toChars(String s) {
		var tmp = s.toCharArray();
		if(tmp.length < 2) tmp[0] ^= 6;
		return tmp;
	}

	// decodes an obfuscated string by XOR with a repeating five-char key
	private static String fromChars(char[] tmp) {
		int tmpI = 0, tmpN = tmp.length;
		while (tmpN >tmpI) tmp[tmpI] ^= "\u0012\u001f7O\u0006".charAt(tmpI++ % 5);
		return new String(tmp).intern();
	}
}
