package com.telnorio.t3simpleserver.resultprovider;

import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3series.util.NumberUtil;
import com.telnorio.t3series.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ResultTypeIMTC1Provider
extends ResultTypeITC1Provider
{
    private SortedSet<IMTCProviderKeyEntry> entries;
    private static final String[] names;
    
    public ResultTypeIMTC1Provider() {
        this.entries = new TreeSet<IMTCProviderKeyEntry>();
    }
    
    @Override
    public ServiceResultProviderInterface createServiceResultProvider() {
        return new ResultTypeIMTC1Provider();
    }
    
    @Override
    public void configure(final Map<String, ?> map) {
        final int flag = ResultTypeITC1Provider.b;
        final Iterator<?> iterator = Configuration.ConfigurationMapUtil.children(map, ResultTypeIMTC1Provider.names[7]).iterator();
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
            final Iterator<?> iterator2 = Configuration.ConfigurationMapUtil.children(iterator.next(), ResultTypeIMTC1Provider.names[3]).iterator();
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
                final String tableDataKey = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMTC1Provider.names[8] });
                final String columnKey = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMTC1Provider.names[2] });
                if ("".equals(tableDataKey) || ("".equals(columnKey) && flag == 0)) {
                    checkNext2 = true;
                }
                else {
                    final String mapKey = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMTC1Provider.names[4] });
                    final String dataKeys = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMTC1Provider.names[5] });
                    if ("".equals(mapKey) && "".equals(dataKeys) && flag == 0) {
                        checkNext2 = true;
                        continue;
                    }
                    final String orderText = Configuration.ConfigurationMapUtil.attribute(next, new String[] { ResultTypeIMTC1Provider.names[6] });
                    int order = 0;
                    if (NumberUtil.isNumberString(orderText)) {
                        order = NumberUtil.toInteger(orderText);
                    }
                    final IMTCProviderKeyEntry imtcProviderKeyEntry = new IMTCProviderKeyEntry(columnKey, tableDataKey, order, mapKey, dataKeys, this.entries.size());
                    this.entries.add(imtcProviderKeyEntry);
                    checkNext2 = true;
                }
            }
        }
    }
    
    @Override
    public boolean appliable(final Map<String, Object> map, final boolean success) {
        final int flag = ResultTypeITC1Provider.b;
        if (success && map != null) {
            final Iterator<IMTCProviderKeyEntry> iterator = this.entries.iterator();
            boolean checkNext = flag == 0;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        return false;
                    }
                    checkNext = false;
                }
                else {
                    final IMTCProviderKeyEntry imtcProviderKeyEntry = iterator.next();
                    if (map.containsKey(imtcProviderKeyEntry.getColumnKey()) && map.containsKey(imtcProviderKeyEntry.getTableDataKey()) && (map.containsKey(imtcProviderKeyEntry.getMapKey()) || imtcProviderKeyEntry.existAllDataKeys(map))) {
                        return true;
                    }
                    checkNext = true;
                }
            }
        }
        return false;
    }
    
    @Override
    public Map<String, Object> getServiceResult(final Map<String, Object> map, final boolean success, final String code, final String message) {
        final int flag = ResultTypeITC1Provider.b;
        List tableData = null;
        List columnKeysData = null;
        Map<String, Object> resultData = new HashMap<String, Object>();
        final Iterator<IMTCProviderKeyEntry> iterator = this.entries.iterator();
        search:
        while (iterator.hasNext()) {
            final IMTCProviderKeyEntry imtcProviderKeyEntry = iterator.next();
            if (!map.containsKey(imtcProviderKeyEntry.getColumnKey()) || !map.containsKey(imtcProviderKeyEntry.getTableDataKey())) {
                continue;
            }
            columnKeysData = (List)map.get(imtcProviderKeyEntry.getColumnKey());
            tableData = (List)map.get(imtcProviderKeyEntry.getTableDataKey());
            if (map.containsKey(imtcProviderKeyEntry.getMapKey())) {
                resultData = (Map<String, Object>)map.get(imtcProviderKeyEntry.getMapKey());
                break;
            }
            if (imtcProviderKeyEntry.existAllDataKeys(map)) {
                final String[] dataKeys = imtcProviderKeyEntry.getDataKeys();
                final int length = dataKeys.length;
                int i = 0;
                boolean checkEnd = flag == 0;
                while (true) {
                    if (checkEnd) {
                        if (i >= length) {
                            if (flag != 0) {
                                break;
                            }
                            break search;
                        }
                        checkEnd = false;
                    }
                    else {
                        final String dataKey = dataKeys[i];
                        resultData.put(dataKey, map.get(dataKey));
                        ++i;
                        checkEnd = true;
                    }
                }
            }
        }
        if (columnKeysData == null || tableData == null) {
            return ServiceResultContentOperator.createITypeContent(false, ResultTypeIMTC1Provider.names[1], ResultTypeIMTC1Provider.names[0]);
        }
        return ServiceResultContentOperator.createIMTC1TypeContent(success, code, message, resultData, columnKeysData, tableData);
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= ':';
        }
        return charArray;
    }
    
    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 58;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
    
    static {
        names = new String[] { decode(toChars("o\u000c\u001f\"[C\u000fZv^@\u0017^v\\N\u0011\u001f\"RDCv\u001bnbR\u001f$_R\u0016S\"")), decode(toChars("o,`\u0002{c/z\u0009~`7~")), decode(toChars("B\u000cS#WO")), decode(toChars("Q\u0002M7WD\u0017Z$")), decode(toChars("L\u0002O")), decode(toChars("E\u0002K7")), decode(toChars("N\u0011[3H")), decode(toChars("Q\u0002M7WD\u0017Z$I")), decode(toChars("U\u0002]:_")) };
    }
    
    static class IMTCProviderKeyEntry extends ProviderKeyEntry
    {
        private final String mapKey;
        private final String[] dataKeys;
        
        public IMTCProviderKeyEntry(final String columnKey, final String tableDataKey, final int order, final String mapKey, final String text, final int index) {
            super(columnKey, tableDataKey, order, index);
            this.mapKey = mapKey;
            this.dataKeys = ("".equals(text) ? null : StringUtil.split2Array(text, ","));
        }
        
        public String getMapKey() {
            return this.mapKey;
        }
        
        public String[] getDataKeys() {
            return this.dataKeys;
        }
        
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
