package com.telnorio.t3simpleserver.engine;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * {@link EngineWrapperProvider}로부터 {@link EngineWrapper}를 얻기 위해 패턴매칭을 수행한다.
 * 아이디나 그룹이 지정되지 않으면 처음 찾은 엔진을 사용한다.
 */
public class SimpleEngineWrapperMatcher implements EngineWrapperMatcher {
    private static final String[] keys = new String[] {
        fromXorChars(toXorChars("T\u0008H\u001b?T/K")),
        fromXorChars(toXorChars("\u007f\u0009\u000f\u0011>_\u0012J\n%\u0011\u0012@R<P\u0012L\u001aqP\u0008\u000f\u0017?V\u000fA\u0017j\u0011\u0012N\u00198_\u0001\u000f\u00069TFI\u001b#B\u0012\u000f\u0017?V\u000fA\u0017")),
        fromXorChars(toXorChars("T\u0008H\u001b?T!]\u001d$A/K")),
        fromXorChars(toXorChars("T\u0008H\u001b?T/K")),
        fromXorChars(toXorChars("T\u0008H\u001b?T!]\u001d$A/K")),
    };
    private static final String[] strings = new String[] {
        fromXorChars(toXorChars("R\u0009B\\%T\nA\u001d#X\u0009\u0001\u0006bB\u000fB\u0002=T\u0015J\u0000'T\u0014\u0001\u0017?V\u000fA\u0017")),
    };
    private static Logger logger = Logger.getLogger(strings[0]);

    @Override
    public Set<EngineWrapper> match(EngineWrapperProvider provider, Map<Object, Object> ctx) {
        String key;
        String engineId;
        EngineWrapper wrapper;
        Iterator<EngineWrapper> iter1;
        Iterator<Set<EngineWrapper>> iter2;
        Map<String, Set<EngineWrapper>> engineGrps = provider.getEngineGrps();
        
        if(ctx != null) {
            if(ctx.containsKey(keys[0])) {
                // 아이디가 지정된 경우
                engineId = (String) ctx.get(keys[3]);
                for(iter2 = engineGrps.values().iterator() ; iter2.hasNext() ; ) {
                    for(iter1 = iter2.next().iterator() ; iter1.hasNext() ; ) {
                        wrapper = iter1.next();
                        if(wrapper.getId().equals(engineId)) {
                            // return the corresponding engine
                            Set<EngineWrapper> set = new HashSet<EngineWrapper>();
                            set.add(wrapper);
                            return set;
                        }
                    }
                }
            }
            
            if (ctx.containsKey(keys[2])) {
                // 그룹 키가 지정된 경우
                key = (String) ctx.get(keys[4]);
                if(engineGrps.containsKey(key)) {
                    // return the corresponding engine group
                    return engineGrps.get(key);
                }
            }
        } else {
            // parameter null
            logger.warning(keys[1]);
        }
        
        for(iter2 = engineGrps.values().iterator() ; iter2.hasNext() ; ) {
            for(iter1 = iter2.next().iterator() ; iter1.hasNext() ; ) {
                wrapper = iter1.next();
                // return first any engine if exist else return an empty set
                Set<EngineWrapper> set = new HashSet<EngineWrapper>();
                set.add(wrapper);
                return set;
            }
        }
        // 등록된 엔진이 없으면 빈 집합을 반환한다
        return Collections.emptySet();
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 81);
        }
        return arr;
    }

    private static String fromXorChars(char[] arr) {
        for (int i=0, len=arr.length; i<len; ++i) {
            arr[i] = (char) (arr[i] ^ getNextXorChar(i));
        }
        return new String(arr).intern();
    }
    
    private static char getNextXorChar(int idx) {
        switch (idx%5) {
            case 0: return 49;
            case 1: return 102;
            case 2: return 47;
            case 3: return 114;
            default: return 81;
        }
    }
}
