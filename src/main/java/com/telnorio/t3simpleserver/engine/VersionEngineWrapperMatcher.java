/*
 * Chooses one engine wrapper by the version id given in the context map. It tries, in order, an
 * engine whose version id equals the requested one, then the first engine with no version id, then
 * the engine with the smallest positive version time, and finally any engine at all. When the
 * second or third step picks an engine and the context holds the version key, the requested
 * version is passed to that engine's setVersionId. The result holds at most one wrapper and is
 * empty only when no engine is registered.
 */
package com.telnorio.t3simpleserver.engine;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VersionEngineWrapperMatcher implements EngineWrapperMatcher {
    /**
     * Set to keys[0] by the constructor; match reads the context through keys[1] and keys[2].
     */
    private final String key;
    private static final String[] keys = new String[] {
        fromXorChars(toXorChars("=h&uT$c\u001db")),
        fromXorChars(toXorChars("=h&uT$c\u001db")),
        fromXorChars(toXorChars("=h&uT$c\u001db")),
    };

    public VersionEngineWrapperMatcher() {
        key = keys[0];
    }

    @Override
    public Set<EngineWrapper> match(EngineWrapperProvider provider, Map<Object, Object> ctx) {
        String engineVer = "";
        // Tells a missing key apart from a present one. A key mapped to null still counts as
        // present and makes engineVer null.
        boolean hasVersionKey = false;
        EngineWrapper old = null; // old engine
        Iterator<EngineWrapper> iter1;
        Iterator<Set<EngineWrapper>> iter2;
        Map<String, Set<EngineWrapper>> engineGrps = provider.getEngineGrps();
        Set<EngineWrapper> set = new HashSet<EngineWrapper>();
        if(ctx != null) {
            if(ctx.containsKey(keys[1])) {
                // A value that is not a String makes this cast throw ClassCastException.
                engineVer = (String) ctx.get(keys[2]);
                hasVersionKey = true;
            }
            
            if (hasVersionKey) {
                // 버전 아이디가 있는 경우
                for(iter2 = engineGrps.values().iterator() ; iter2.hasNext() ; ) {
                    for(iter1 = iter2.next().iterator() ; iter1.hasNext() ; ) {
                        EngineWrapper wrapper = iter1.next();
                        // Unversioned engines are never compared here; the first match in group
                        // and set order wins.
                        if(wrapper.hasVersionId() && wrapper.getVersionId().equals(engineVer)) {
                            // return the corresponding engine
                            set.add(wrapper);
                            return set;
                        }
                    }
                }
            }
            
            // Still empty here, because each earlier add is followed by a return.
            if (set.isEmpty()) {
                // 버전 아이디가 없는 엔진을 찾는 경우
                for(iter2 = engineGrps.values().iterator() ; iter2.hasNext() ; ) {
                    for(iter1 = iter2.next().iterator() ; iter1.hasNext() ; ) {
                        EngineWrapper wrapper = iter1.next();
                        if(!wrapper.hasVersionId()) {
                            // Without the key, the engine is handed out with its version id
                            // unchanged.
                            if (hasVersionKey) {
                                wrapper.setVersionId(engineVer);
                            }
                            set.add(wrapper);
                            return set;
                        }
                    }
                }
            }

            if (set.isEmpty()) {
                // 버전이 일치하는 엔진이 없는 경우 가장 오래된 엔진을 반환
                for(iter2 = engineGrps.values().iterator() ; iter2.hasNext() ; ) {
                    for(iter1 = iter2.next().iterator() ; iter1.hasNext() ; ) {
                        EngineWrapper temp = iter1.next();
                        // Engines whose version time is zero or negative never take part in this
                        // step.
                        if (0 >= temp.getVersionTimeInMillis()) {
                            // 버전 시간이 없으면 건너뜀
                            continue;
                        }
                        
                        // The strict comparison keeps the engine seen first on ties. For times 0,
                        // 500 and 300, the first is skipped, 500 becomes old, and then 300
                        // replaces it.
                        if (null == old || temp.getVersionTimeInMillis() < old.getVersionTimeInMillis()) {
                            // 갱신은 버전 시간이 작을때만 처리 (old는 default로 가장 오래된 것을 가리킴)
                            old = temp;
                        }
                    }// for
                }// for
                
                if (null != old) {
                    // return the corresponding engine
                    if (hasVersionKey) {
                        old.setVersionId(engineVer);
                    }
                    set.add(old);
                    return set;
                }
            }// if
        }// if (null != ctx)
        
        // Reached when the context is null, or when every engine has a version id and none has a
        // positive version time. The first engine found is returned, and its version is not set.
        for(iter2 = engineGrps.values().iterator() ; iter2.hasNext() ; ) {
            for(iter1 = iter2.next().iterator() ; iter1.hasNext() ; ) {
                EngineWrapper wrapper = iter1.next();
                // return first any engine if exist else return an empty set
                set.add(wrapper);
                return set;
            }
        }
        // 등록된 엔진이 없으면 빈 집합을 반환한다
        return set;
    }
    
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            // Changes the first character, by XOR with 61, only for input shorter than two
            // characters.
            arr[0] = (char) (arr[0] ^ 61);
        }
        return arr;
    }

    private static String fromXorChars(char[] arr) {
        // XORs each character in place with the key for its index; index 6 gives 6 % 5 = 1 and so
        // key 13.
        for (int i=0, len=arr.length; i<len; ++i) {
            arr[i] = (char) (arr[i] ^ getNextXorChar(i));
        }
        return new String(arr).intern();
    }
    
    private static char getNextXorChar(int idx) {
        switch (idx%5) {
            case 0: return 75;
            case 1: return 13;
            case 2: return 84;
            case 3: return 6;
            default: return 61;
        }
    }
}
