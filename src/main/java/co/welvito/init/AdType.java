/*
 * String keys naming each ad type, matched by WelviTo when routing calls.
 */
package co.welvito.init;

/**
 * Ad type keys.
 */
public interface AdType {

    String IMAGE = "image";
    String VIDEO = "video";
    String INTERSTITIAL = "interstitial";
    String REWARDED = "reward";
    String NATIVE = "native";
    String BANNER = "banner";
}
