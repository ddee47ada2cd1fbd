package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.common.ServiceConstants;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3series.framework.ConfigurationException;
import com.telnorio.t3series.license.LicenseItem;
import com.telnorio.t3simpleserver.license.ServerLicenseStatus;
import com.telnorio.t3simpleserver.license.ServerLicenseValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 라이센스 정보를 검증한다.
 */
public class LicenseWorker extends AbstractWorker
{
	private static final String UNKNOWN = fromChars(toChars("\u007f#/Q_}#"));
	private static final String[] strings = {
		fromChars(toChars("z!%KVe?)~Tk=0PB")),
		fromChars(toChars("D\u0002\u001bsyI\u0008\nluU\u001b\u0005seO")),
		fromChars(toChars("y(6IUx\u0001-\\Ud>!iQf8!")),
		fromChars(toChars("^%!\u001f\\c.!QSom7KQ~87\u001f_xm0WU*!-\\Ud.!\u001fCo?2ZB*$7\u001f]c>7V^m")),
		fromChars(toChars("F\u0004\u0007z~Y\u0008\u001bv~\\\u000c\u0008vt")),
		fromChars(toChars("D\"dSYi(*\\U*;%SEom-L\u0010y(0\u001fVe?dKXom7ZB|(6\u001f")),
		fromChars(toChars(";ct")),
		fromChars(toChars("^%!\u001f\\c.!QSom7ZB|(6\u001fSk#*PD*/!\u001fBo,'WUn")),
		fromChars(toChars("D\u0002\u001bsyI\u0008\nluU\u001e\u0010~d_\u001e")),
		fromChars(toChars("F\u0004\u0007z~Y\u0008\u001bluX\u001b\u0001mo_\u0003\u0016zqI\u0005\u0005}|O")),
		fromChars(toChars("y(6IUx\u0004 ")),
		fromChars(toChars("*`d")),
		fromChars(toChars("*`d")),
		fromChars(toChars("o?6PB")),
		fromChars(toChars("~44Z")),
		fromChars(toChars("y(6IUx\u0001-\\Ud>!lDk91L")),
		fromChars(toChars("D\u0002\u001bo|K\u0019\u0002pbG\u0012\u0005{qZ\u0019\u000bm"))
	};
	
	private SingleInformationContainer informationContainer;
	private final String key;

	public LicenseWorker(String key) {
		this.key = key;
	}
	@Override
	public void configure(Map<String, ? extends Object> config) throws ConfigurationException
	{
		informationContainer = ConfigParameterUtil.getInformationContainer(config);
	}

	@Override
	public Map<String, Object> work(Map<String, Object> message) {
		try {
			ServerLicenseStatus licenseStatus = (ServerLicenseStatus) informationContainer.getInformation(strings[15]);
		
		if (licenseStatus != null && key != null) {
			PlatformAdaptorAbstract platformAdaptor = (PlatformAdaptorAbstract) informationContainer.getInformation(strings[0]);
			if (!licenseStatus.isLicenseChecked()) {
				
				if(platformAdaptor == null) {
					setSuccess(false);
					setServiceComplete(true);
					setResultCode(strings[16]);
					return message;
				}
				// 플랫폼 ID 값
				String ID = platformAdaptor.getId();
				
				ServerLicenseValue lv = (ServerLicenseValue) informationContainer.getInformation(strings[2]);
				
				if(lv == null) {
					setSuccess(false);
					setServiceComplete(true);
					setResultCode(strings[1]);
					String errmsg = strings[5] + ID;
					setResultMessage(errmsg);
					logger.warning(errmsg);
					return message;
				} else {
					Map<String, Object> licenseMap = new HashMap<String, Object>();
					for (LicenseItem item : lv.getExpectedValues()) {
						if (item.getErrorMessage() != null) {
							licenseStatus.setErrorMessage(item.getErrorMessage());
							licenseStatus.setValidateState(ServerLicenseStatus.ValidateState.INVALID);
							return message;
						} else {
							licenseMap.put(item.getKey(), item.getValue());
						}
					}
					
					Map<String, Object> request = MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(), ID, key, ServiceConstants.LicenseServerReservedService.ValidateLicense.toString(), strings[6], licenseMap);
					
					Map<String, Object> result = platformAdaptor.doSyncService(request);
					
					String resultStatus = (String) result.get(strings[14]);
					
					if(strings[13].equals(resultStatus)) {
						setSuccess(false);
						setServiceComplete(true);
						setResultCode(strings[9]);
						final String errmsg = strings[7];
						
						logger.warning(errmsg);
						setResultMessage(errmsg);
						return message;
					} else {
						result.put(strings[10], ID);
						licenseStatus.setStatus(result);
					}
				}
			}
			
			if (licenseStatus.isInvalid()) {
				setSuccess(false);
				setServiceComplete(true);
					
					String licenseMessage = licenseStatus.getErrorMessage();
					setResultMessage(licenseMessage);
				setResultCode(strings[4]);
				
				logger.warning(licenseMessage);
			}
		} else {
			setSuccess(false);
			setServiceComplete(true);
			setResultCode(strings[8]);
			final String message0 = strings[3];
			setResultMessage(message0);
			logger.warning(message0);
		}
		}  catch (IOException ioe) {
			setSuccess(false);
			setServiceComplete(true);
			setResultMessage(ioe + strings[12] + ioe.getMessage());
			logger.warning(ioe + strings[11] + ioe.getMessage());
			if (logger.isLoggable(Level.FINER))
				logger.finer(ExceptionUtils.getStackTrace(ioe));
		}
		return message;
	}
	private static char[] toChars(String str) {
		char[] c = str.toCharArray();
		if(c.length < 2) {
			c[0] ^= '0';
		}
		return c;
	}
	private static String fromChars(final char[] c) {
		for(int i = 0, l = c.length; i < l; i++) {

			final char x;
			switch (i%5) {
			case 0: x = '\n'; break;
			case 1: x = 'M'; break;
			case 2: x = 'D'; break;
			case 3: x = '?'; break;
			default: x = '0';
			}

			c[i] ^= x;
		}
		return new String(c).intern();
	}
}
