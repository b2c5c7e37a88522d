/*
 * String constants for the SDK: the orientation values an ad can report, keys for the static image
 * URL map, and tags set on the ad views' buttons.
 */
package co.welvito.inhouse.common;

/**
 * Defines constants that are used for configuring InHouse SDK
 */
public class Constants {

	public static final String ADS_ORIENTATION_LANDSCAPE          = "landscape";
	public static final String ADS_ORIENTATION_PORTRAIT           = "portrait";
	public static final String ADS_ORIENTATION_ALL                = "all";

	/**
	 * The image lookup uses mImageURLMap.get(mOrientationShow), so it finds a URL only when the
	 * orientation passed to setOrientationShow equals one of these keys.
	 */
	public static final String KEY_STATIC_IMAGE_ORIENTATION_LANDSCAPE = "image_l";
	public static final String KEY_STATIC_IMAGE_ORIENTATION_PORTRAIT  = "image_p";

	public static final String BUTTON_NAME_SKIP     = "BUTTON_NAME_SKIP";
	public static final String BUTTON_NAME_CLOSE    = "BUTTON_NAME_CLOSE";
	public static final String BUTTON_NAME_DOWNLOAD = "BUTTON_NAME_DOWNLOAD";
	public static final String BUTTON_NAME_MUTE     = "BUTTON_NAME_MUTE";

}
