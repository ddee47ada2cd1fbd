/*
 * Copies values found anywhere inside a nested payload to new top-level keys. configure turns each
 * configured child element into a source-to-target key mapping, and work looks up every source key
 * and writes any hit under its target. The lookup goes through the overloaded extract methods and
 * extractFromValue. These check a map's own key first, then search depth-first through nested
 * maps, collections and object arrays, and the first non-null value found wins.
 */
package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.framework.configuration.Configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ValueExtractorWorker extends AbstractWorker
  implements WorkerFactoryInterface
{
  private Map<String, String> mappings = new HashMap<>();
  private static final String[] STRINGS = { xorString(xorChars("\u0011N;x77B*nv")), xorString(xorChars("t_!~9t")), xorString(xorChars("1N;x77B")), xorString(xorChars("'Y:x51")), xorString(xorChars(" W=m3 ")) };

  public WorkerInterface createWorker()
  {
    return new ValueExtractorWorker();
  }

  public void configure(Map<String, ?> configuration) throws ConfigurationException
  {
    super.configure(configuration);
    Collection<Object> elements = Configuration.ConfigurationMapUtil.children(configuration, STRINGS[2]);

    for (Object element : elements) {
      String src = Configuration.ConfigurationMapUtil.attribute(element, new String[] { STRINGS[3] });
      String tgt = Configuration.ConfigurationMapUtil.attribute(element, new String[] { STRINGS[4] });
      // A pair is kept only when both attributes are present and non-empty. A later element with
      // the same source replaces the earlier target.
      if ((src != null) && (!src.isEmpty()) && (tgt != null) && (!tgt.isEmpty()))
        this.mappings.put(src, tgt); 
    }
  }

  public Map<String, Object> work(Map<String, Object> payload)
  {
    // HashMap order is unspecified, and a value written by one mapping can be found by a later
    // mapping's lookup.
    for (String key : this.mappings.keySet()) {
      Object value = extract(key, payload);
      // A source key with no non-null value anywhere leaves the payload unchanged for that
      // mapping.
      if (value != null) {
        payload.put(this.mappings.get(key), value);
        this.logger.info(STRINGS[0] + key + "=" + value + STRINGS[1] + this.mappings.get(key));
      }
    }

    return payload;
  }

  private Object extract(String key, Map<String, Object> source)
  {
    // A direct hit at this level shadows any deeper match. For example, with {a:{b:1}} and key b,
    // the top-level get misses, and the nested map's own get returns 1.
    Object value = source.get(key);

    if (value != null) {
      return value;
    }
    for (Object obj : source.values()) {

      value = extractFromValue(key, obj);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  /**
   * Collections and arrays have no keys of their own, so these overloads only descend into their
   * elements.
   */
  private Object extract(String key, Collection<Object> source)
  {
    for (Object obj : source) {

      Object value = extractFromValue(key, obj);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  private Object extract(String key, Object[] source)
  {
    for (Object obj : source) {
      Object value = extractFromValue(key, obj);
      if (value != null) {
        return value;
      }
    }
    return null;
  }

  private Object extractFromValue(String key, Object value)
  {
    // Only maps, collections and object arrays are descended into. Scalars, primitive arrays and
    // empty containers yield null, so the search moves on.
    if ((value instanceof Map)) {
      Map map = (Map)value;
      if (!map.isEmpty())
        return extract(key, map); 
    }
    else if ((value instanceof Collection)) {
      Collection col = (Collection)value;
      if (!col.isEmpty())
        return extract(key, col); 
    }
    else if ((value instanceof Object[])) {
      Object[] array = (Object[])value;
      if (array.length > 0)
        return extract(key, array); 
    }
    return null;
  }

  // First step of decoding an obfuscated string literal
  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x56);
    }
    return chars;
  }

  // Second step of decoding: XOR with a repeating five-value key
  private static String xorString(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len;) {
      chars[i] = (char)(chars[i] ^ 
        (i % 5 == 0 ? 84 : 
         i % 5 == 1 ? 54 : 
         i % 5 == 2 ? 79 : 
         i % 5 == 3 ? 10 : 86));

      i++;
    }

    return new String(chars).intern();
  }
}
