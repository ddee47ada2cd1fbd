/*
 * Exposes engine wrapper groups by key for matchers to search.
 */
package com.telnorio.t3simpleserver.engine;

import java.util.Map;
import java.util.Set;

public interface EngineWrapperProvider {
    Map<String, Set<EngineWrapper>> getEngineGrps();
}
