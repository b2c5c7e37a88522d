/*
 * Names the host framework the SDK runs under, resolved from the app's meta-data string.
 */
package co.welvito.common;

public enum WelviToSdkPlugin {

    ANDROID("android"),
    ADOBE_AIR("air"),
    COCOS2DX("cocos2dx"),
    B4A("b4a"),
    KORONA("korona"),
    MARMALADE("marmalade"),
    PHONEGAP("phonegap"),
    XAMARIN("xamarin"),
    UNITY("unity"),
    CONSTRUCT2("construct2"),
    GAMEMAKER("gamemaker");

    private String name;

    WelviToSdkPlugin(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Matching ignores case, so "Unity" gives UNITY. A null or unknown name gives ANDROID.
     */
    public static WelviToSdkPlugin fromName(final String name) {
        if (name != null) {
            for (WelviToSdkPlugin each : WelviToSdkPlugin.values()) {
                if (name.equalsIgnoreCase(each.name)) {
                    return each;
                }
            }
        }
        return WelviToSdkPlugin.ANDROID;
    }
}
