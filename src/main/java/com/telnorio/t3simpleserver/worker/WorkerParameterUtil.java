package com.telnorio.t3simpleserver.worker;

import java.util.Collection;
import java.util.Map;

public class WorkerParameterUtil
{
  private static final String[] STRINGS = { xorString(xorChars("\n[\u000c\u0013+\u0019G\u0002\u001e >]\u001d\u0009\r\u000f")), xorString(xorChars("?F\u001d[)\u000e]\u000b\u001a#\u000e\u000e\u001b\u0014*\u001fK\u0016\u000f7KO\n\u001ed\u0005A\u000c[%KC\u0019\u000b")), xorString(xorChars("?F\u001d[)\u000e]\u000b\u001a#\u000e\u000e\u001b\u0014*\u001fK\u0016\u000f7KO\n\u001ed\u0005A\u000c[%KM\u0017\u0017(\u000eM\u000c\u0012+\u0005")), xorString(xorChars("\u0008A\u0016\u000f!\u0005Z\u000b")) };

  public static Map getMessageContentsToMap(Map<String, Object> payload)
  {
    Object messageContents = getMessageContents(payload);

    if (messageContents == null) {
      return null;
    }
    if ((messageContents instanceof Map)) {
      return (Map)messageContents;
    }
    throw new IllegalArgumentException(STRINGS[1]);
  }

  public static Collection<Object> getMessageContentsToCollection(Map<String, Object> payload)
  {
    Object messageContents = getMessageContents(payload);

    if (messageContents == null) {
      return null;
    }
    if ((messageContents instanceof Collection)) {
      return (Collection)messageContents;
    }
    throw new IllegalArgumentException(STRINGS[2]);
  }

  public static Object getMessageContents(Map<String, Object> payload)
  {
    return payload.get(STRINGS[3]);
  }

  public static <T> T getMessageContents(Map<String, Object> payload, String name)
  {
    return (T)payload.get(name);
  }

  public static boolean hasMessageContents(Map<String, Object> payload, String name)
  {
    return payload.containsKey(name);
  }

  public static Object getMessageContentValue(Map<String, Object> payload, String key, Object defaultValue)
  {
    if (hasMessageContents(payload, key)) {
      return getMessageContents(payload, key);
    }

    Map messageContents = getMessageContentsToMap(payload);
    if ((messageContents != null) && (messageContents.containsKey(key)))
    {
      return messageContents.get(key);
    }

    return defaultValue;
  }

  public static String getAuthorizedUserId(Map<String, Object> payload)
  {
    return (String)payload.get(STRINGS[0]);
  }

  // First step of decoding an obfuscated string literal
  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x44);
    }
    return chars;
  }

  // Second step of decoding: XOR with a repeating five-value key
  private static String xorString(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len;) {
      chars[i] = (char)(chars[i] ^ 
        (i % 5 == 0 ? 107 : 
         i % 5 == 1 ? 46 : 
         i % 5 == 2 ? 120 : 
         i % 5 == 3 ? 123 : 68));

      i++;
    }

    return new String(chars).intern();
  }
}
