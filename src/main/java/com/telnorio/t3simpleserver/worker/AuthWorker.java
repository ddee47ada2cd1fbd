package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3platform.common.ServiceConstants;
import com.telnorio.t3platform.message.MessageOperator;
import com.telnorio.t3platform.message.ServiceResultContentException;
import com.telnorio.t3platform.message.ServiceResultContentOperator;
import com.telnorio.t3series.framework.ConfigurationException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class AuthWorker extends AbstractWorker
{
	private SingleInformationContainer informationContainer;
	private final String authServerId;
	
	public AuthWorker(String authServerId)
	{
		this.authServerId = authServerId;
	}
	
	@Override
	public void configure(Map<String, ?> configParameter) throws ConfigurationException
	{
		super.configure(configParameter);
		informationContainer = ConfigParameterUtil.getInformationContainer(configParameter);
	}
	
	static String getUserAuthCode(Map<Object, Object> data)
	{
		String key = (String)data.get(strings[0]);
		
		if(key == null)
			key = (String)data.get(strings[1]);
		
		return key;
	}

	@Override
	public Map<String, Object> work(Map<String, Object> data)
	{
		if(informationContainer == null)
			return data;
		
		Object messageContents = WorkerParameterUtil.getMessageContents(data);
		
		// Message Content가 Map일때만 처리한다.
		if(messageContents instanceof Map<?, ?>)
		{
			Map<Object, Object> contentMap = (Map<Object, Object>)messageContents;
			
			String userAuthCode = getUserAuthCode(contentMap);
			
			Object deviceKey = contentMap.get(strings[6]);
			
			setSuccess(true);
			
			if((deviceKey != null || userAuthCode != null) && authServerId != null)
			{
				PlatformAdaptorAbstract adapter = (PlatformAdaptorAbstract)informationContainer.getInformation(strings[15]);
				
				if(adapter == null)
				{
					setSuccess(false);
					setServiceComplete(true);
					setResultCode(strings[2]);
					logger.warning(strings[7]);
					return data;
				}
			
				Map<Object, Object> parameters = new HashMap<>();
			
				if(userAuthCode != null)
					parameters.put(strings[10], userAuthCode);
			
				if(deviceKey != null)
					parameters.put(strings[8], deviceKey);
				
				Object resultContent = MessageOperator.getContents(adapter.doSyncService(
						MessageOperator.makeMessage(MessageOperator.MessageType.request.toString(), 
													adapter.getId(), authServerId, 
													ServiceConstants.AuthServerReservedService.AuthValidate.toString(), 
													strings[12], parameters)));
				
				if(resultContent == null)
				{
					setSuccess(false);
					setServiceComplete(true);
					setResultCode(strings[16]);
					logger.warning(strings[5]);
				}
				
				try
				{
					if(ServiceResultContentOperator.isStandardServiceSuccess(resultContent))
					{
						if(ServiceResultContentOperator.hasMap(resultContent))
						{
							Map<Object, Object> resultMap = (Map<Object, Object>)ServiceResultContentOperator.getMapData(resultContent);
							
							for(Object key : resultMap.keySet())
							{
								data.put((String)key, resultMap.get(key));
							}
							
							setSuccess(true);
						}
					}
					else
					{
						if(ServiceResultContentOperator.hasResultCode(resultContent))
						{
							String resultCode = ServiceResultContentOperator.getResultCode(resultContent);
							
							if(strings[13].equals(resultCode))
							{
								setResultCode(strings[17]);
								logger.warning(strings[14]);
							}
							else
							{
								setResultCode(strings[4]);
								logger.warning(strings[11]);
							}
						}
						
						setSuccess(false);
						setServiceComplete(true);
					}
				}
				catch(ServiceResultContentException e)
				{
					setSuccess(false);
					setServiceComplete(true);
					setResultMessage(e.getMessage());
					logger.warning(e+strings[3]+ e.getMessage());
					if(logger.isLoggable(Level.FINER))
					{
						logger.finer(ExceptionUtils.getStackTrace(e));
					}
				}
			}
			else
			{
				setSuccess(false);
				setServiceComplete(true);
				setResultCode(strings[18]);
				logger.warning(strings[9]);
			}
		}
		
		return data;
	}
	
	private static final String[] strings = new String[] {
		decode(toKeyChars("\u0012S:\u0017Y\u001cB+")), decode(toKeyChars("\u0006U+\r[\u0006R&<u\u0017C")), decode(toKeyChars("=i\u0011/V2r\u00080H>y\u000f;[#r\u0001-")), decode(toKeyChars("S\u000bn")), decode(toKeyChars("2s\u001a7E:h\u0018>V:b")), 
		decode(toKeyChars("'N+_{\u0006R&_i\u0016T8\u001ahSA/\u0009\u007fSH!_{\u001dU9\u001ah")), decode(toKeyChars("\u0017C8\u0016y\u0016m+\u0006")), decode(toKeyChars("=In\u000fv\u0012R(\u0010h\u001e\u0006/\u001b{\u0003R!\r:\u0007In\r\u007f\u0012E&_n\u001bCn\u001eo\u0007Nn\u000c\u007f\u0001P+\r")), decode(toKeyChars("\u0017C8\u0016y\u0016m+\u0006")), decode(toKeyChars("=In\u001eo\u0007Nn\u001cu\u0017Cn\u0016tSR&\u001a:\u0001C?\n\u007f\u0000R")), 
		decode(toKeyChars("\u0012S:\u0017Y\u001cB+")), decode(toKeyChars("'N+_{\u0006R&_i\u0016T8\u001ahST+\u0019o\u0000C*_n\u001bCn\u001eo\u0007Nn\u001cu\u0017C")), decode(toKeyChars("B\u0008~")), decode(toKeyChars("2s\u001a7E6~\u001e6H6b")), decode(toKeyChars("'N+_{\u0006R&_y\u001cB+_r\u0012Un\u001ab\u0003O<\u001a~")), 
		decode(toKeyChars("\u0003J/\u000b|\u001cT#>~\u0012V:\u0010h")), decode(toKeyChars("2s\u001a7E=i\u0011>T q\u000b-")), decode(toKeyChars("2s\u001a7E6~\u001e6H6b")), decode(toKeyChars("2s\u001a7E!c\u001f*S!c\n"))};
	private static char[] toKeyChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char)26;
        }
        return result;
    }
    private static String decode(char[] array) {
        int length = array.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 's';
                    break;
                case 1:
                    key = '&';
                    break;
                case 2:
                    key = 'N';
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 26;
                    break;
            }
            array[index] = (char) (array[index] ^ ((char) key));
        }
        return new String(array).intern();
    }
}
