package com.telnorio.t3simpleserver.common;

public class ConfigurationConstants {
    /* Element name */
    public static final String ELEMENT_ENGINE = fromChars(toChars("ojO95o"));
    public static final String ELEMENT_SERVICES = fromChars(toChars("yaZ&2ia["));
    public static final String ELEMENT_SERVICE = fromChars(toChars("yaZ&2ia"));
    public static final String ELEMENT_WORKS = fromChars(toChars("}kZ;("));
    public static final String ELEMENT_WORK = fromChars(toChars("}kZ;"));
    public static final String ELEMENT_QUERIES = fromChars(toChars("{qM\"2ow"));
    public static final String ELEMENT_QUERY = fromChars(toChars("{qM\"\""));
    public static final String ELEMENT_OUTPUT = fromChars(toChars("eq\\ .~"));
    public static final String ELEMENT_RESULT_PROVIDERS =
            fromChars(toChars("xa[%7~TZ?-c`M\"("));
    public static final String ELEMENT_RESULT_PROVIDER =
            fromChars(toChars("xa[%7~TZ?-c`M\""));
    public static final String ELEMENT_EVENT_LOG = fromChars(toChars("orM>/FkO"));
    public static final String ELEMENT_EVENT_LOG_LISTENER =
            fromChars(toChars("orM>/FkO\u001c2ypM>>x"));
    public static final String ELEMENT_CONTAINER = fromChars(toChars("ikF$:cjM\""));
    public static final String ELEMENT_ENGINE_GROUPS =
            fromChars(toChars("ojO95oCZ?.zw"));
    public static final String ELEMENT_ENGINE_GROUP =
            fromChars(toChars("ojO95oCZ?.z"));
    public static final String ELEMENT_REFERENCES =
            fromChars(toChars("xaN5)ojK5("));
    public static final String ELEMENT_REFERENCE =
            fromChars(toChars("xaN5)ojK5"));
    public static final String ELEMENT_DATA_SOURCES =
            fromChars(toChars("ne\\1\u0008eqZ3>y"));
    public static final String ELEMENT_DATA_SOURCE = fromChars(toChars("ne\\1\u0008eqZ3>"));
    public static final String ATTRIBUTE_DATA_SOURCE_ID = fromChars(toChars("ne\\1\u0008eqZ3>C`"));
    public static final String ELEMENT_DATA_URL = fromChars(toChars("\u007fvD"));
    public static final String ELEMENT_DATA_DRIVER = fromChars(toChars("nvA&>x"));
    public static final String ELEMENT_DATA_USER = fromChars(toChars("\u007fwM\""));
    public static final String ELEMENT_DATA_PASSWORD = fromChars(toChars("ze[#,evL"));
    public static final String ELEMENT_DATA_ENCRYPTION =
            fromChars(toChars("ojK\"\"zpA?5"));
    public static final String ELEMENT_DATA_RDBMSTYPE =
            fromChars(toChars("x`J=(^}X5"));
    /* Attribute name */
    public static final String ATTRIBUTE_ID = fromChars(toChars("c`"));
    public static final String ATTRIBUTE_ALIASES = fromChars(toChars("khA1(ow"));
    public static final String ATTRIBUTE_TO = fromChars(toChars("~k"));
    public static final String ATTRIBUTE_INIT_STEP = fromChars(toChars("cjA$\u0008~aX"));
    public static final String ATTRIBUTE_INIT_STEP_SPLITTER = ",";
    public static final String ATTRIBUTE_MATCHER_CLASS = fromChars(toChars("ge\\33ovk<:yw"));
    public static final String ATTRIBUTE_FACTORY_CLASS = fromChars(toChars("leK$4x}k<:yw"));
    public static final String ATTRIBUTE_REFER = fromChars(toChars("xaN5)"));
    public static final String ATTRIBUTE_FETCH_SIZE = fromChars(toChars("la\\33YmR5"));
    public static final String ATTRIBUTE_STEP = fromChars(toChars("ypM "));
    public static final String ATTRIBUTE_WORK_ON_FAIL = fromChars(toChars("}kZ;\u0014dBI97"));
    public static final String ATTRIBUTE_STOP_ON_SUCCESS = fromChars(toChars("ypG \u0014dW]38ow["));
    public static final String ATTRIBUTE_INIT_SERVICES = fromChars(toChars("cjA$\u0008ov^98ow"));
    /* Delimiters */
    public static final String DELIMITER_ALIASES = ",";
    public static final String ELEMENT_DATA_ROW_PROCESSOR = fromChars(
            toChars("xk_\u0000)egM#(ev"));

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
