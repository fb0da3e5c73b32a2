// Stand-in for the pay SDK's MD5 helper (com.changdupay.util): the plain MD5 digest as lower-case hex.
package com.changdupay.util;

import com.tormelin.changdulib.util.digest.StringDigester;

public class MD5Util {

    public String md5(String text) {
        return new StringDigester().digest(text);
    }
}
