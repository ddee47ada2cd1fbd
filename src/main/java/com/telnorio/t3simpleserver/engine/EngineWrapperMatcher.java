/*
 * Picks wrappers from a provider's engine groups for a context map.
 */
package com.telnorio.t3simpleserver.engine;

import java.util.Map;
import java.util.Set;

public interface EngineWrapperMatcher {
    Set<EngineWrapper> match(EngineWrapperProvider provider, Map<Object, Object> ctx);
}
