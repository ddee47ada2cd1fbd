// Stand-in for the maker's data library (not part of this product).
package com.telnorio.t3series.data;

import java.util.Map;

public interface DataHandler {
    String getId();

    Map<String, Object> getDataSourceInformation();
}
