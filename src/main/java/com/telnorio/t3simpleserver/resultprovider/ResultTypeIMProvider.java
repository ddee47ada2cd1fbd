/*
 * Builds IM-type service result content from entries read out of configuration. configure walks
 * nested configuration children and stores one ProviderKeyEntry per usable element in a sorted
 * set, so it must run before appliable or getServiceResult, which both see an empty set and find
 * nothing otherwise. appliable checks a successful result map against the entries in that order.
 * getServiceResult walks the same order and takes the result data either from a map stored under
 * an entry's map key or by copying that entry's data keys, then wraps it with
 * ServiceResultContentOperator.createIMTypeContent.
 */
package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3series.util.NumberUtil;
import com.telnorio.t3series.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ResultTypeIMProvider
implements ServiceResultProviderInterface, ServiceResultProviderFactoryInterface
{
    public static final String ELEMENT_PARAMETER;
    public static final String KEY_MAP;
    public static final String ELEMENT_PARAMETERS;
    public static final String KEYS_DATA;
    /**
     * Ordered by ProviderKeyEntry.compareTo; each entry's index is the set size at insertion, so
     * no two entries compare equal and no add is dropped as a duplicate.
     */
    private SortedSet<ProviderKeyEntry> entries;
    /**
     * names[1] holds the same text as ELEMENT_PARAMETERS, names[4] as ELEMENT_PARAMETER, names[2]
     * as KEY_MAP and names[3] as KEYS_DATA; names[0] is read as the order attribute.
     */
    private static final String[] names;
    
    public ResultTypeIMProvider() {
        this.entries = new TreeSet<ProviderKeyEntry>();
    }
    
    public ServiceResultProviderInterface createServiceResultProvider() {
        // Returns a new instance rather than this, so each created provider configures its own
        // entry set.
        return new ResultTypeIMProvider();
    }
    
    public void configure(final Map<String, ?> map) {
        final int flag = ResultTypeITC1Provider.b;
        final Iterator<?> iterator = Configuration.ConfigurationMapUtil.children(map, ResultTypeIMProvider.names[1]).iterator();
        // with a zero flag every element is preceded by a hasNext() check
        boolean checkNext = flag == 0;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }
                checkNext = false;
                continue;
            }
            final Iterator<?> iterator2 = Configuration.ConfigurationMapUtil.children(iterator.next(), ResultTypeIMProvider.names[4]).iterator();
            boolean checkNext2 = flag == 0;
            while (true) {
                if (checkNext2) {
                    if (!iterator2.hasNext()) {
                        checkNext = true;
                        break;
                    }
                    checkNext2 = false;
                    continue;
                }
                final Object next = iterator2.next();
                final String mapKey = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMProvider.names[2] });
                final String dataKeys = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMProvider.names[3] });
                // An element is dropped only when both keys are empty; with a map key "a" and
                // empty data keys the entry is kept with null data keys.
                if ("".equals(mapKey) && "".equals(dataKeys) && flag == 0) {
                    checkNext2 = true;
                    continue;
                }
                final String orderText = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMProvider.names[0] });
                int order = 0;
                // An order text that isNumberString rejects, including an empty attribute, leaves
                // the order at 0, so such entries sort among the explicit zeros.
                if (NumberUtil.isNumberString(orderText)) {
                    order = NumberUtil.toInteger(orderText);
                }
                // The current set size records the element's position in the configuration and
                // serves as the tie-breaker in compareTo.
                final ProviderKeyEntry providerKeyEntry = new ProviderKeyEntry(mapKey, dataKeys, order, this.entries.size());
                this.entries.add(providerKeyEntry);
                checkNext2 = true;
            }
        }
    }
    
    /**
     * A failed result is never applicable. Otherwise the first entry whose map key, or whose
     * complete list of data keys, is present in the map makes the provider applicable.
     */
    public boolean appliable(final Map<String, Object> map, final boolean success) {
        final int flag = ResultTypeITC1Provider.b;
        if (success) {
            final Iterator<ProviderKeyEntry> iterator = this.entries.iterator();
            boolean checkNext = flag == 0;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        return false;
                    }
                    checkNext = false;
                }
                else {
                    final ProviderKeyEntry providerKeyEntry = iterator.next();
                    if (map.containsKey(providerKeyEntry.getMapKey())) {
                        return true;
                    }
                    if (providerKeyEntry.existAllDataKeys(map)) {
                        return true;
                    }
                    checkNext = true;
                }
            }
        }
        return false;
    }
    
    public Map<String, Object> getServiceResult(final Map<String, Object> map, final boolean success, final String code, final String message) {
        final int flag = ResultTypeITC1Provider.b;
        // Stays an empty map when no entry matches, and the content is still created with it.
        Map<String, Object> resultData = new HashMap<String, Object>();
        final Iterator<ProviderKeyEntry> iterator = this.entries.iterator();
        boolean checkNext = flag == 0;
        search:
        while (true) {
            if (checkNext) {
                if (iterator.hasNext()) {
                    checkNext = false;
                    continue;
                }
            }
            else {
                final ProviderKeyEntry providerKeyEntry = iterator.next();
                // An entry whose map key is present wins before its data keys are looked at; the
                // value found is used at the assignment further down.
                if (!map.containsKey(providerKeyEntry.getMapKey())) {
                    // Only when every data key of the entry is present are their values copied; an
                    // entry with only some of them is passed over for the next one in order.
                    if (providerKeyEntry.existAllDataKeys(map)) {
                        final String[] dataKeys = providerKeyEntry.getDataKeys();
                        final int length = dataKeys.length;
                        int index = 0;
                        boolean checkEnd = flag == 0;
                        while (true) {
                            if (checkEnd) {
                                if (index >= length) {
                                    if (flag != 0) {
                                        checkNext = true;
                                        continue search;
                                    }
                                    // The first entry whose data keys all match ends the search,
                                    // so later entries are never consulted.
                                    return ServiceResultContentOperator.createIMTypeContent(success, code, message, resultData);
                                }
                                checkEnd = false;
                            }
                            else {
                                final String dataKey = dataKeys[index];
                                resultData.put(dataKey, map.get(dataKey));
                                ++index;
                                checkEnd = true;
                            }
                        }
                    }
                    checkNext = true;
                    continue;
                }
                // The stored value itself becomes the result data, not a copy; it must be a Map or
                // the cast throws ClassCastException.
                resultData = (Map<String, Object>)map.get(providerKeyEntry.getMapKey());
            }
            break;
        }
        return ServiceResultContentOperator.createIMTypeContent(success, code, message, resultData);
    }
    
    /**
     * Single-character strings get an extra XOR with 0x11 before decode; longer strings pass
     * through unchanged.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0011';
        }
        return charArray;
    }
    
    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 17;
                    break;
            }
            array[i] ^= key;
        }
        // Interning makes equal decoded texts share one String instance, for example names[2] and
        // KEY_MAP.
        return new String(array).intern();
    }
    
    static {
        // names is filled before the public constants; each constant is decoded again from the
        // same literal as its names entry.
        names = new String[] { decode(toChars("$Wo{c")), decode(toChars(";Dy\u007f|.Qnlb")), decode(toChars("&D{")), decode(toChars("/D\u007f\u007f")), decode(toChars(";Dy\u007f|.Qnl")) };
        ELEMENT_PARAMETER = decode(toChars(";Dy\u007f|.Qnl"));
        KEY_MAP = decode(toChars("&D{"));
        ELEMENT_PARAMETERS = decode(toChars(";Dy\u007f|.Qnlb"));
        KEYS_DATA = decode(toChars("/D\u007f\u007f"));
    }
    
    /**
     * One configured parameter element: a map key, an optional comma-separated list of data keys,
     * and its sort position.
     */
    static class ProviderKeyEntry implements Comparable<ProviderKeyEntry>
    {
        private final String mapKey;
        private final String[] dataKeys;
        private final int order;
        private final int index;
        
        public ProviderKeyEntry(final String mapKey, final String text, final int order, final int index) {
            this.mapKey = mapKey;
            // Empty text gives null data keys, which existAllDataKeys treats as not matching;
            // other text is split at commas by StringUtil.split2Array.
            this.dataKeys = ("".equals(text) ? null : StringUtil.split2Array(text, ","));
            this.order = order;
            this.index = index;
        }
        
        /**
         * Lower order sorts first. Example: an entry with order 2 and index 0 and one with order 1
         * and index 1 sort as index 1 first, then index 0.
         */
        @Override
        public int compareTo(final ProviderKeyEntry providerKeyEntry) {
            if (this.order < providerKeyEntry.order) {
                return -1;
            }
            if (this.order > providerKeyEntry.order) {
                return 1;
            }
            // entries of the same order keep their place in the configuration
            return Integer.compare(this.index, providerKeyEntry.index);
        }
        
        public String getMapKey() {
            return this.mapKey;
        }
        
        public String[] getDataKeys() {
            return this.dataKeys;
        }
        
        /**
         * Null data keys return false. Otherwise the result is true only when the map contains
         * every listed key, stopping at the first missing one; an empty key array would return
         * true.
         */
        public boolean existAllDataKeys(final Map<String, Object> map) {
            final int flag = ResultTypeITC1Provider.b;
            if (this.getDataKeys() == null) {
                return false;
            }
            final String[] dataKeys = this.getDataKeys();
            final int length = dataKeys.length;
            int i = 0;
            boolean checkEnd = flag == 0;
            while (true) {
                if (checkEnd) {
                    if (i >= length) {
                        return true;
                    }
                    checkEnd = false;
                    continue;
                }
                if (!map.containsKey(dataKeys[i])) {
                    return false;
                }
                ++i;
                checkEnd = true;
            }
        }
    }
}
