// Stand-in for the pay SDK's WeChat settings (com.changdupay.pay.config): the pay SDK is a billing
// service that can't be had here, and there is no WeChat app id for it.
package com.changdupay.pay.config;

public class PayConfig {
    public static String WX_APP_ID = "";
}
