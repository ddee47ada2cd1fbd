package com.telnorio.t3simpleserver.engine;

import com.telnorio.t3simpleserver.service.Service;
import com.telnorio.t3simpleserver.service.ServiceDispatcher;
import com.telnorio.t3simpleserver.service.ServiceManager;
import com.telnorio.t3simpleserver.worker.ConfigParameterUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

abstract public class AbstractEngineWrapper implements EngineWrapper, ServiceDispatcher {

	private static final Logger logger = Logger.getLogger(decode(toChars("\u000c:$f\u007f\n9''y\u0006:g<8\u001c<$8g\n&,:}\n'g-e\u0008<'-")));

	private final static String[] STRINGS = {
			decode(toChars(";=,hn\u00012 &nO=(;+\u0001:i+d\u00013 /~\u001d4=!d\u0001u9)y\u000e8,<n\u001d&i<dO'<&+\u0006!:hb\u0001<=hx\n'?!h\n&")),//0
			decode(toChars("Uu= nO0'/b\u00010i j\u001cu''+\u0006; <+\u001c0;>b\u000c0:")),//1
			decode(toChars(";=,hn\u00012 &nO")),//2
			decode(toChars("O=(;+\u0001:i!e\u0006!i;n\u001d# +nO")),//3
			decode(toChars("Oxi")),//4
			decode(toChars("*\u001b\u000e\u0001E*\n\u000f\u0009B#")),//5
	};

	private String id;
	private String groupId;
	private String versionId;
	private long versionTime;
	
	private ReadWriteLock rwLock = new ReentrantReadWriteLock(true);
	
	private Map<String, Object> attributes = new HashMap<String, Object>();
	
	private String[] initServices;
	
	private Map<String, Object> configParameter;
	
	@Override
	public EngineResult doRequestReadMode(EngineCall engineCall, Map<String, Object> requestParameters) {
		return doRequestLocal(engineCall, requestParameters, this.rwLock.readLock());
	}

	@Override
	public EngineResult doRequestWriteMode(EngineCall engineCall, Map<String, Object> requestParameters) {
		return doRequestLocal(engineCall, requestParameters, this.rwLock.writeLock());
	}
	
	private EngineResult doRequestLocal(EngineCall engineCall, Map<String, Object> requestParameters, Lock lock) {
		lock.lock();
		try {
			return engineCall.doRequest(this, requestParameters);
		} catch (Throwable e) {
			e.printStackTrace();
			logger.warning(new StringBuilder(e.toString()).append(STRINGS[4]).append(e.getMessage()).toString());
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(ExceptionUtils.getStackTrace(e));
			}
			return new EngineResult(false, e.getMessage(), STRINGS[5], e);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public void setId(String engineId) {
		this.id = engineId;
	}
	
	@Override
	public String getGroupId() {
		return this.groupId;
	}
	
	@Override
	public void setGroupId(String engineGroupId) {
		this.groupId = engineGroupId;
	}
	
	@Override
	public String getVersionId() {
		return this.versionId;
	}
	
	@Override
	public void setVersionId(String engineVersionId) {
		this.versionId = engineVersionId;
		this.versionTime = System.currentTimeMillis();
	}
	
	@Override
	public long getVersionTimeInMillis() {
		return this.versionTime;
	}
	
	@Override
	public boolean hasVersionId() {
		return this.versionId != null && !this.versionId.equals("");
	}
	
	@Override
	public Attributes getAttributes() {
		return this;
	}
	
	@Override
	public void setAttribute(String name, Object value) {
		this.attributes.put(name, value);
	}

	@Override
	public Object getAttribute(String name) {
		return this.attributes.get(name);
	}
	
	@Override
	public void removeAttribute(String name) {
		this.attributes.remove(name);		
	}
	
	@Override
	public boolean hasAttribute(String name) {
		return this.attributes.containsKey(name);
	}
	
	public void setInitServices(String[] services) {
		this.initServices = services;
	}
	
	public void setConfigParameter(Map<String, Object> configParameter) {
		this.configParameter = configParameter;
	}

	protected void runEngineInitServices(Map<String, Object> requestParameters) {
		if(this.initServices == null || this.initServices.length == 0) {
			logger.info(new StringBuilder(String.valueOf(getId())).append(STRINGS[1]).toString());
			return;
		}
		if(this.configParameter == null) {
			logger.warning(STRINGS[0]);
			return;
		}
		
		ServiceManager serviceManager = ConfigParameterUtil.getServiceManager(this.configParameter);
		for (String eachServiceId : this.initServices) {
			Service service = serviceManager.getService(eachServiceId, this.configParameter, requestParameters, this);
			if (service == null) {
				logger.warning(new StringBuilder(STRINGS[2]).append(getId()).append(STRINGS[3]).append(eachServiceId).toString());
				continue;
			}
			service.doWork(requestParameters);
		}
	}

private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
        chars[0] ^= '\u000B';
    return chars;
}

private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
        switch(i % 5) {
            case 0: chars[i] ^= 'o'; continue;
            case 1: chars[i] ^= 'U'; continue;
            case 2: chars[i] ^= 'I'; continue;
            case 3: chars[i] ^= 'H'; continue;
            default: chars[i] ^= '\u000B'; continue;
        }
    }
    return new String(chars).intern();
}

}
