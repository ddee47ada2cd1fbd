package com.telnorio.t3simpleserver.common;

public class ConfigurationConstants {
    /* Element name */
    public static final String ELEMENT_ENGINE = fromChars(toChars(""));
    public static final String ELEMENT_SERVICES = fromChars(toChars(""));
    public static final String ELEMENT_SERVICE = fromChars(toChars(""));
    public static final String ELEMENT_WORKS = fromChars(toChars(""));
    public static final String ELEMENT_WORK = fromChars(toChars(""));
    public static final String ELEMENT_QUERIES = fromChars(toChars(""));
    public static final String ELEMENT_QUERY = fromChars(toChars(""));
    public static final String ELEMENT_OUTPUT = fromChars(toChars(""));
    public static final String ELEMENT_RESULT_PROVIDERS =
            fromChars(toChars(""));
    public static final String ELEMENT_RESULT_PROVIDER =
            fromChars(toChars(""));
    public static final String ELEMENT_EVENT_LOG = fromChars(toChars(""));
    public static final String ELEMENT_EVENT_LOG_LISTENER =
            fromChars(toChars(""));
    public static final String ELEMENT_CONTAINER = fromChars(toChars(""));
    public static final String ELEMENT_ENGINE_GROUPS =
            fromChars(toChars(""));
    public static final String ELEMENT_ENGINE_GROUP =
            fromChars(toChars(""));
    public static final String ELEMENT_REFERENCES =
            fromChars(toChars(""));
    public static final String ELEMENT_REFERENCE =
            fromChars(toChars(""));
    public static final String ELEMENT_DATA_SOURCES =
            fromChars(toChars(""));
    public static final String ELEMENT_DATA_SOURCE = fromChars(toChars(""));
    public static final String ATTRIBUTE_DATA_SOURCE_ID = fromChars(toChars(""));
    public static final String ELEMENT_DATA_URL = fromChars(toChars(""));
    public static final String ELEMENT_DATA_DRIVER = fromChars(toChars(""));
    public static final String ELEMENT_DATA_USER = fromChars(toChars(""));
    public static final String ELEMENT_DATA_PASSWORD = fromChars(toChars(""));
    public static final String ELEMENT_DATA_ENCRYPTION =
            fromChars(toChars(""));
    public static final String ELEMENT_DATA_RDBMSTYPE =
            fromChars(toChars(""));
    /* Attribute name */
    public static final String ATTRIBUTE_ID = fromChars(toChars(""));
    public static final String ATTRIBUTE_ALIASES = fromChars(toChars(""));
    public static final String ATTRIBUTE_TO = fromChars(toChars(""));
    public static final String ATTRIBUTE_INIT_STEP = fromChars(toChars(""));
    public static final String ATTRIBUTE_INIT_STEP_SPLITTER = "";
    public static final String ATTRIBUTE_MATCHER_CLASS = fromChars(toChars(""));
    public static final String ATTRIBUTE_FACTORY_CLASS = fromChars(toChars(""));
    public static final String ATTRIBUTE_REFER = fromChars(toChars(""));
    public static final String ATTRIBUTE_FETCH_SIZE = fromChars(toChars(""));
    public static final String ATTRIBUTE_STEP = fromChars(toChars(""));
    public static final String ATTRIBUTE_WORK_ON_FAIL = fromChars(toChars(""));
    public static final String ATTRIBUTE_STOP_ON_SUCCESS = fromChars(toChars(""));
    public static final String ATTRIBUTE_INIT_SERVICES = fromChars(toChars(""));
    /* Delimiters */
    public static final String DELIMITER_ALIASES = "";
    public static final String ELEMENT_DATA_ROW_PROCESSOR = fromChars(
            toChars(""));

    private static char[] toChars(String s) {
        var tmp = s.toCharArray();
        if(tmp.length < 2) tmp[0] ^= '[';
        return tmp;
    }

    // decodes an obfuscated string by XOR with a repeating five-char key
    private static String fromChars(char[] tmp) {
        int tmpI = 0, tmpN = tmp.length;
        while (tmpN >tmpI) tmp[tmpI] ^= "\n\u0004(P[".charAt(tmpI++ % 5);
        return new String(tmp).intern();
    }
}
