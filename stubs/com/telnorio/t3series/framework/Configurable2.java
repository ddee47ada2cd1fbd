// Stand-in for the maker's framework interface (not part of this product).
package com.telnorio.t3series.framework;

import java.util.Map;

public interface Configurable2 {
    void configure(Map<String, ?> configs) throws ConfigurationException;
}
