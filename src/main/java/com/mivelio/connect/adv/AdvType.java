/*
 * Ad placements, each carrying the string sent as advType in statistics posts.
 */
package com.mivelio.connect.adv;

public enum AdvType {
    BANNER("banner"),
    SPLASH("splash"),
    INTERSTITIAL("interstitial"),
    REWARD_VIDEO("rewardVideo");

    private String value;

    public String getValue() {
        return value;
    }

    AdvType(String value) {
        this.value = value;
    }
}
