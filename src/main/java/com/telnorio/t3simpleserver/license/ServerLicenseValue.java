package com.telnorio.t3simpleserver.license;

import com.telnorio.t3series.license.ExpectedValueAbstract;
import com.telnorio.t3series.license.IntersectionLicenseItem;
import com.telnorio.t3series.license.LicenseItem;
import com.telnorio.t3simpleserver.worker.AbstractWorker;

import java.util.List;
import java.util.Vector;

public class ServerLicenseValue
extends ExpectedValueAbstract
{
    private String serverId;
    private final String name;
    private final String value;
    public static boolean flag = false;
    private static final String[] names = {
        ServerLicenseValue.decode(ServerLicenseValue.toChars("\u0017\u0001V,d\u0004\u0007")),
        ServerLicenseValue.decode(ServerLicenseValue.toChars("\u0014\u0016K>t\u0015:]")),
        ServerLicenseValue.decode(ServerLicenseValue.toChars("\u0011\u0016K;x\u0008\u001d"))
    };
    
    public ServerLicenseValue(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
    
    @Override
    public List<LicenseItem> getFixedLicenseItemValues() {
        final boolean flag = ServerLicenseValue.flag;
        final List<LicenseItem> list = new Vector<LicenseItem>();
        list.add(new IntersectionLicenseItem(ServerLicenseValue.names[1], this.serverId));
        list.add(new IntersectionLicenseItem(ServerLicenseValue.names[0], this.name));
        list.add(new IntersectionLicenseItem(ServerLicenseValue.names[2], this.value));
        if (flag) {
            AbstractWorker.i = !AbstractWorker.i;
        }
        return list;
    }
    
    public void setServerId(final String serverId) {
        this.serverId = serverId;
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0011';
        }
        return charArray;
    }
    
    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String decode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 17;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
}
