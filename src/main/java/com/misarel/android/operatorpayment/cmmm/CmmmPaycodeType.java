package com.misarel.android.operatorpayment.cmmm;

/**
 * The China Mobile MM app registration the pay codes belong to, and the key of the pay code in a
 * buy's params.
 */
public enum CmmmPaycodeType {
    DEFAULT("300008211134", "A5C1F0E2B7D94C36", "cmmmPayCode");

    private final String appid;
    private final String appkey;
    private final String paycodeKey;

    CmmmPaycodeType(String appid, String appkey, String paycodeKey) {
        this.appid = appid;
        this.appkey = appkey;
        this.paycodeKey = paycodeKey;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getPaycodeKey() {
        return paycodeKey;
    }
}
