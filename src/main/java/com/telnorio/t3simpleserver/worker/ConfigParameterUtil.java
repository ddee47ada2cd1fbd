package com.telnorio.t3simpleserver.worker;

import com.telnorio.t3platform.adaptor.PlatformAdaptorAbstract;
import com.telnorio.t3series.framework.configuration.Configuration;
import com.telnorio.t3simpleserver.data.DataSourceManager;
import com.telnorio.t3simpleserver.engine.EngineWrapperContainer;
import com.telnorio.t3simpleserver.service.ServiceManager;

import java.util.Map;

public class ConfigParameterUtil {
    public static SingleInformationContainer getInformationContainer(Map<String, ? extends Object> configParameters) {
        return (SingleInformationContainer) configParameters.get(keys[0]);
    }

    public static EngineWrapperContainer getEngineContainer(Map<String, ? extends Object> configParameters) {
        return (EngineWrapperContainer) configParameters.get(keys[5]);
    }

    public static ServiceManager getServiceManager(Map<String, ? extends Object> configParameters) {
        return (ServiceManager) configParameters.get(keys[2]);
    }

    public static DataSourceManager getDataSourceManager(Map<String, ? extends Object> configParameters) {
        SingleInformationContainer informationContainer = getInformationContainer(configParameters);
        if (informationContainer == null) {
            return null;
        }
        return (DataSourceManager) informationContainer.getInformation(keys[4]);
    }

    public static void setDataSourceManager(Map<String, ? extends Object> configParameters, DataSourceManager dataSourceManager) {
        if (dataSourceManager == null) {
            return;
        }
        SingleInformationContainer informationContainer = getInformationContainer(configParameters);
        if (informationContainer == null) {
            return;
        }
        informationContainer.addInformation(keys[3], dataSourceManager);
    }

    public static Object getInformation(Map<String, ? extends Object> configParameters, String id) {
        SingleInformationContainer informationContainer = getInformationContainer(configParameters);
        if (informationContainer == null) {
            return null;
        }
        return informationContainer.getInformation(id);
    }

    public static Configuration getServiceConfiguration(Map<String, ? extends Object> configParameters) {
        return (Configuration) configParameters.get(keys[1]);
    }

    public static PlatformAdaptorAbstract getServerAdapter(Map<String, ? extends Object> configParameters) {
        SingleInformationContainer singleInformationContainer = getInformationContainer(configParameters);
        if (singleInformationContainer != null) {
            return (PlatformAdaptorAbstract) singleInformationContainer.getInformation(keys[6]);
        }
        return null;
    }

    private static final String[] keys = new String[]{decode(toKeyChars("u\u0012Pw[q\u001dBqFr?Yv]}\u0015X}[")), decode(toKeyChars("o\u0019Dn@\u007f\u0019uwGz\u0015Qm[}\u0008_wG")), decode(toKeyChars("o\u0019Dn@\u007f\u0019{yG}\u001bSj")), decode(toKeyChars("x\u001dByzs\u0009D{LQ\u001dXyNy\u000e")), decode(toKeyChars("x\u001dByzs\u0009D{LQ\u001dXyNy\u000e")), decode(toKeyChars("y\u0012QqGy+DyYl\u0019D[Fr\u0008WqGy\u000e")), decode(toKeyChars("l\u0010WlOs\u000e[YM}\u000cBw[")), };
    private static char[] toKeyChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] ^= (char)41;
        }
        return result;
    }
    private static String decode(char[] array) {
        int length = array.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 41;
                    break;
            }
            array[index] = (char) (array[index] ^ ((char) key));
        }
        return new String(array).intern();
    }
}
