// Stand-in for the ad SDK's configuration: keeps the channel and product keys.
package com.ad.adcoresdk.manager;

public class ReadAssetsConfig {
    private static String keyChannel;
    private static String keyProduct;

    public static void setKeyChannel(String channel) {
        keyChannel = channel;
    }

    public static void setKeyProduct(String product) {
        keyProduct = product;
    }
}
