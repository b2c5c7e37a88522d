package co.welvito.adbanner;

/**
 * Banner the host places.
 */
public class WelviToBanner {

    public static boolean isBannerAvailable() {
        return false;
    }
}
