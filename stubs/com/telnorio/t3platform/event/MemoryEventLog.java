// Stand-in for the T3 platform's event log: keeps the served requests in memory and serves them as rows.
package com.telnorio.t3platform.event;

import com.telnorio.t3platform.message.MessageOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MemoryEventLog implements EventLogListenerInterface, EventLogDataProviderInterface {
    private final List<List<Object>> rows = new ArrayList<>();

    @Override
    public synchronized void onEvent(Map<String, Object> request, Object contents) {
        rows.add(Arrays.asList(System.currentTimeMillis(), MessageOperator.getSender(request),
                MessageOperator.getReceiver(request), MessageOperator.getService(request)));
    }

    @Override
    public List<String> getEventLogDataColumns() {
        return Arrays.asList("time", "sender", "receiver", "service");
    }

    @Override
    public synchronized List<List<Object>> getEventLogData(Map<String, Object>[] parameters) {
        return new ArrayList<>(rows);
    }
}
