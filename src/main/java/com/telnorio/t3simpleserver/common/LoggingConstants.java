package com.telnorio.t3simpleserver.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class LoggingConstants {
    /* Logger name */
    public static final String LOG_ENGINE = fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/\u0008G\u0018P4HG"));
    public static final String LOG_SERVICE = fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/\u0008Q\u0013E+OA\u0013"));
    public static final String LOG_LICENSE = fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/\u0008N\u001fT8HQ\u0013"));

    public static final String LOG_WORKER = fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/\u0008U\u0019E6CP"));

    public static final String LOG_SERVER = fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/"));
    public static final String LOG_RESULT_PROVIDER = fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/\u0008P\u0013D(JV\u0006E2PK\u0012R/"));
    private static final String[] messages = new String[]{
            fromChars(toChars("T2K\u000c\u0002R1HM\u0004^2\u0008VED4KR\u001aR.CP\u0000R/\u0008A\u0019Z0IL")),
            fromChars(toChars("\u0017p\u0006")),
            fromChars(toChars("t<HL\u0019C}TG\u0017S}RJ\u0013\u00171IE\u0011^3A\u0002\u0006E2VG\u0004C4CQL\u0017")) };

    private static char[] toChars(String s) {
            var tmp = s.toCharArray();
            if(tmp.length < 2) tmp[0] ^= 'v';
            return tmp;
    }


    // decodes an obfuscated string by XOR with a repeating five-char key
    private static String fromChars(char[] tmp) {
            int tmpI = 0, tmpN = tmp.length;
            while (tmpN >tmpI) tmp[tmpI] ^= "7]&\"v"
            .charAt(tmpI++ % 5);
            return new String(tmp).intern();
    }

    public static void initLogger(String logFilePath) {
        LogManager logMgr = LogManager.getLogManager();
        FileInputStream inputStream = null;

        try {
            String loggingPropertiesPath = null;

            if (logFilePath == null) {
                loggingPropertiesPath = ApplicationConstants.getLogPropertiesFilePath();
            }
            if (logFilePath != null || ApplicationConstants.toggle != 0) {
                loggingPropertiesPath = logFilePath + ApplicationConstants.FILE_SEPARATOR
                        + ApplicationConstants.LOG_FILENAME;
            }

            inputStream = new FileInputStream(loggingPropertiesPath);
            logMgr.readConfiguration(inputStream);
        } catch (SecurityException | IOException e) {
            Logger logger = Logger.getLogger(messages[0]);
            String w = messages[2] + e + messages[1] + e.getMessage();

            logger.warning(w);
            logger.finer(ExceptionUtils.getStackTrace(e));
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
    }
}
