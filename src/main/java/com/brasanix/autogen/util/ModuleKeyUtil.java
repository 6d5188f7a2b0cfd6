/*
 * Packs two ids into one long through binary text: the type id's bits come first, then the module
 * id zero-padded to 25 bits. For example, type 3 and module 5 give "11", 22 zeros and "101", which
 * is 3·2^25 + 5 = 100663301. The getters split a key's binary string at its last 25 digits: the
 * digits before them are the type, those 25 the module.
 */
package com.brasanix.autogen.util;

public class ModuleKeyUtil {
    public static long createKey(long moduleId, long typeId) {
        String moduleIdStr = Long.toBinaryString(moduleId);
        String typeIdStr = Long.toBinaryString(typeId);
        
        StringBuffer sb = new StringBuffer(typeIdStr);
        
        if(moduleIdStr.length() < 25) {
            int moduleLen = moduleIdStr.length();
            
            for(int i=0;i<25 - moduleLen;++i) {
                sb.append("0");
            }
        }
        
        sb.append(moduleIdStr);
        
        long res = Long.parseLong(sb.toString(), 2);
        return res;
    }
    
    public static int getTypeId(long key) {
        String str = Long.toBinaryString(key);
        int res = Integer.parseInt(str.substring(0,str.length()-25), 2);
        return res;
    }
    
    public static long getModuleId(long key) {
        String str = Long.toBinaryString(key);
        long res = Long.parseLong(str.substring(str.length()-25, str.length()), 2);
        return res;
    }
    
    /**
     * Prints the type id unpacked from a sample key.
     */
    public static void main(String[] args) {
        System.out.print(getTypeId(603979794L));
    }
}
