// Stand-in for the maker's data library (not part of this product): data handlers by id, and aliases of them.
package com.telnorio.t3series.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataHandlerManager {
    private final Map<String, DataHandler> handlers = new LinkedHashMap<>();
    private final Map<String, String> aliases = new LinkedHashMap<>();

    public void addDataHandler(DataHandler handler) {
        handlers.put(handler.getId(), handler);
    }

    public DataHandler lookup(String id) {
        return handlers.get(id);
    }

    public Map<String, DataHandler> getDataHandlers() {
        return handlers;
    }

    public Set<String> getDataHandlerIds() {
        return handlers.keySet();
    }

    public void setAlias(String id, String group, String alias) {
        aliases.put(group + '/' + alias, id);
    }

    public DataHandler lookupWithAlias(String group, String alias) {
        String id = aliases.get(group + '/' + alias);
        return id == null ? null : handlers.get(id);
    }
}
