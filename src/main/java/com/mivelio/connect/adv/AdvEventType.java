/*
 * Ad event kinds, each carrying the string sent as advEvent in statistics posts.
 */
package com.mivelio.connect.adv;

public enum AdvEventType {
    //广告事件
    REQUEST("request"),
    SHOW("show"),
    CLICK("click"),
    COMPLETE("complete");

    private String value;

    public String getValue() {
        return value;
    }

    AdvEventType(String value) {

        this.value = value;
    }
}
