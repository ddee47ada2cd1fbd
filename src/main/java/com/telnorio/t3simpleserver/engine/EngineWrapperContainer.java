/*
 * Keeps engine wrappers in groups under string keys and hands them out on request, leaving the
 * choice of candidates to a pluggable matcher and starting engines only when they are needed.
 * register and unregister change the shared group map, and matchers read it back through
 * getEngineGrps. findAny and findAll ask the matcher for candidates, then start any wrapper that
 * is not alive if the license status allows another instance, and report each start or stop to it.
 * The license status must be set before any engine is started or unregistered.
 */
package com.telnorio.t3simpleserver.engine;

import com.telnorio.t3simpleserver.license.ServerLicenseStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class EngineWrapperContainer implements EngineWrapperProvider {
   
    /**
     * Built once when the class loads by running the literal through toXorChars and fromXorChars,
     * so the stored text differs from the literal; the result is interned.
     */
    public static final String ENGINE_WRAPPER_CONTAINER = fromXorChars(toXorChars("t#3_st\u001a&Wma(&ur\u007f95_st?"));
    
    /**
     * The logger for this class.
     */
    protected final Logger logger = 
            Logger.getLogger(strings[2]);
    
    /**
     * While this is null, findAny returns a plain dummy and findAll returns null.
     */
    private EngineWrapperMatcher matcher;
    
    /**
     * ServerLicenseStatus
     */
    private ServerLicenseStatus licenseStatus;
    
    /**
     * 그룹 키별로 등록된 {@link EngineWrapper} 집합을 담고 있는 컨테이너
     */
    private Map<String, Set<EngineWrapper>> engineGrps = new HashMap<String, Set<EngineWrapper>>();
    
    /**
     * Creates the set for a key on first use; a wrapper already in that set is left as it is.
     * Registering starts no engine and leaves the license count alone.
     */
    public void register(String key, EngineWrapper wrapper) {
        if(engineGrps.containsKey(key)) {
            // item already registered
            Set<EngineWrapper> _set = engineGrps.get(key);
            if(_set.contains(wrapper)) {
                return;
            }
            
            _set.add(wrapper);
            return;
        }    
        
        Set<EngineWrapper> set = new HashSet<EngineWrapper>();
        set.add(wrapper);
        engineGrps.put(key, set);
    }
    
    /**
     * For each group holding the wrapper, removes it, destroys its engine and reports one released
     * instance with false, so a wrapper registered under two keys is destroyed and reported twice.
     */
    public void unregister(EngineWrapper wrapper) {
        for(Set<EngineWrapper> set : engineGrps.values()) {
            if(set.contains(wrapper)) {
                set.remove(wrapper);
                wrapper.destroyEngine();
                licenseStatus.setCurrentInstanceCount(false);
            }
        }
    }
    @Override
    public Map<String, Set<EngineWrapper>> getEngineGrps() {
        // The map view rejects changes, but the sets inside it are the live ones.
        return Collections.unmodifiableMap(engineGrps);
    } 
    
    public void setEngineWrapperMatcher(EngineWrapperMatcher matcher) {
        this.matcher = matcher;
    }
    
    public void setServerLicenseStatus (ServerLicenseStatus licenseStatus) {
        this.licenseStatus = licenseStatus;
    }
    
    /**
     * Uses only the first wrapper the matcher's set yields. A dead one is started if the license
     * allows, replaced by a dummy carrying the license error message if not, and returned
     * unstarted if creation throws.
     */
    public EngineWrapper findAny(Map<Object, Object> ctx) {
        Iterator<EngineWrapper> iter;
        EngineWrapper wrapper;
        if(matcher != null) {
            Set<EngineWrapper> wrapperSet = matcher.match(this, ctx);
            iter = wrapperSet.iterator();
            if(iter.hasNext()) {
                wrapper = iter.next();
                if(wrapper.isAlive() == false) {
                    try {
                    	if(licenseStatus.checkEngineInstance()) {
                    		wrapper.createEngine();
                    		// Counted only after createEngine returns, so a failed start leaves
                    		// the count unchanged.
                    		licenseStatus.setCurrentInstanceCount(true);
                    	} else {
                    		wrapper = new DummyEngineWrapper(licenseStatus.getErrorMessage());
                    	}        
                    } catch (Exception e) {
                        // 엔진 생성에 실패하면 로그만 남기고 기존 wrapper를 반환한다
                        logger.warning(e + strings[1] + e.getMessage());
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer(ExceptionUtils.getStackTrace(e));
                        }
                    }
                }
                
                // 사용할 엔진이 존재할 경우.
                return wrapper;                
            }
        }
        
        // EngineWrapperProvider에 권한이 없을 경우(=matcher가 매칭하는 Engine이 없을 경우) dummy를 반환한다.
        wrapper = new DummyEngineWrapper();
        
        return wrapper;
    }
    /**
     * Returns null without a matcher, a one-element set holding a plain dummy when nothing
     * matches, and otherwise the matcher's own set after trying to start each dead wrapper in it.
     */
    public Set<EngineWrapper> findAll(Map<Object, Object> ctx) {
        Set<EngineWrapper> wrapperSet = null;
        EngineWrapper wrapper;
        Iterator<EngineWrapper> iter;
        if(matcher != null) {
            wrapperSet = matcher.match(this, ctx); 
            if(wrapperSet.isEmpty()) {
                Set<EngineWrapper> set = new HashSet<EngineWrapper>();
                set.add(new DummyEngineWrapper());
                return set;
            }
            
            for(iter = wrapperSet.iterator() ; iter.hasNext() ; ) {
                wrapper = iter.next();
                if (wrapper.isAlive() == false) {
                    try {
                    	if(licenseStatus.checkEngineInstance()) {
                    		wrapper.createEngine();
                    		licenseStatus.setCurrentInstanceCount(true);
                    	} else {
                    		// The set is changed in place, so breaking right away keeps its
                    		// iterator from being used again, which would throw
                    		// ConcurrentModificationException; any later dead wrappers stay
                    		// unstarted.
                    		wrapperSet.remove(wrapper);
                    		wrapperSet.add(new DummyEngineWrapper(licenseStatus.getErrorMessage()));
                    		// 집합이 변경되었으므로 순회를 멈춘다
                    		break;
                    	}        
                    } catch (Exception e) {
                        // 엔진 생성에 실패하면 로그만 남기고 다음 엔진으로 진행한다
                        logger.warning(e + strings[0] + e.getMessage());
                        if (logger.isLoggable(Level.FINER)) {
                            logger.finer(ExceptionUtils.getStackTrace(e));
                        }
                    }
                }
            }
        }
        return wrapperSet;
    }
    /**
     * Changes the first character, by XOR with 29, only for input shorter than two characters.
     */
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 29);
        }
        return arr;
    }

    /**
     * XORs each character in place with the key for its index and interns the result; index 7
     * gives 7 % 5 = 2 and so key 84.
     */
    private static String fromXorChars(char[] arr) {
        for (int i=0, len=arr.length; i<len; ++i) {
            arr[i] = (char) (arr[i] ^ getNextXorChar(i));
        }
        return new String(arr).intern();
    }
    
    private static char getNextXorChar(int idx) {
        switch (idx%5) {
            case 0: return 17;
            case 1: return 77;
            case 2: return 84;
            case 3: return 54;
            default: return 29;
        }
    }
    /**
     * Filled in during class loading, before any instance exists, so the instance logger can read
     * strings[2].
     */
    private static final String[] strings = new String[] {
        fromXorChars(toXorChars("1`tU|\u007f#;B=r?1Witm5X=t#3_stwt")),
        fromXorChars(toXorChars("1`tU|\u007f#;B=r?1Witm5X=t#3_stwt")),
        fromXorChars(toXorChars("r\"9\u0018it!:Yox\"zB.b$9Fqt>1Dkt?zSsv$:S")),
    };

}
