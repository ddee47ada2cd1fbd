// Stand-in for the T3 platform's event log data provider interface (the platform is not part of this product).
package com.telnorio.t3platform.event;

import java.util.List;
import java.util.Map;

public interface EventLogDataProviderInterface {
    List<String> getEventLogDataColumns();

    List<List<Object>> getEventLogData(Map<String, Object>[] parameters);
}
