/*
 * Compares dotted numeric versions segment by segment over the shorter length. "1.2.10" is older
 * than "1.3", but "1.2" is not older than "1.2.1", and an unparsable segment reached before any
 * difference gives false.
 */
package com.ralvarix.omnichat.customutils;

public final class VersionComparator {

    private String version = null;
    private String minVersion = null;

    public static boolean isOlderVersion(String v1, String v2){
        boolean res = false;
        int i1,i2;
        try{
            String[] arrStr1 = v1.split("\\.");
            String[] arrStr2 = v2.split("\\.");
            int str_len = arrStr1.length < arrStr2.length ? arrStr1.length : arrStr2.length;
            for (int i = 0; i < str_len; i++ ){
                i1 = Integer.parseInt(arrStr1[i]);
                i2 = Integer.parseInt(arrStr2[i]);
                if (i1 < i2)
                    return true;
                if (i1 > i2)
                    return res;
            }
        }catch (Exception ex){
            //ignore parse error
            ex.printStackTrace();
        }
        return res;
    }

}
