/*
 * Holds the fixed registry of ad providers the SDK knows, with one block of constants per
 * provider. Each block gives a display name, a fully qualified class name that can be probed with
 * Class.forName to test whether that library is present, and a numeric id. Most blocks also give a
 * .dex file name. The ids are distinct across all blocks, so they can serve as keys. The
 * ADCELINHOUSE, ADMOB, MOPUB and FACEBOOK blocks have no DEX constant, so code that walks the
 * providers must not assume every block has one.
 */
package co.welvito.common;

public class AdProvider {

    //==================================  ADCELINHOUSE ===================================================================================================

    public final static String ADCELINHOUSE = "InHouse";
    /**
     * Unlike the other CLASS values, this one names a class in the SDK's own package, so probing
     * it tests for the in-house module rather than a third-party library.
     */
    public final static String ADCELINHOUSE_CLASS = "co.welvito.inhouse.InHouseAdsManager";
    /**
     * The in-house block is declared first, but its id of 30 falls between INSTREAMATIC_ID (29)
     * and FACEBOOK_ID (31).
     */
    public final static int ADCELINHOUSE_ID = 30;

    //==================================  ADCOLONY ===================================================================================================

    public final static String ADCOLONY = "AdColony";
    public final static String ADCOLONY_CLASS = "com.jirbo.adcolony.AdColony";
    public final static String ADCOLONY_DEX = "adcolony.dex";
    /**
     * Ids start at 1 and skip 4, 9, 10, 12 to 14, 19 and 20, so they cannot be used as dense array
     * indexes.
     */
    public final static int ADCOLONY_ID = 1;

    //==================================  CHARTBOOST ==================================================================================================

    public final static String CHARTBOOST = "Chartboost";
    /**
     * Each CLASS value must stay the exact fully qualified name in the library. A renamed or moved
     * class would make Class.forName fail and the provider would look absent.
     */
    public final static String CHARTBOOST_CLASS = "com.chartboost.sdk.Chartboost";
    public final static String CHARTBOOST_DEX = "chartboost.dex";
    public final static int CHARTBOOST_ID = 2;

    //==================================  SMAATO ======================================================================================================

    public final static String SMAATO = "Smaato";
    /**
     * Any class from the library serves for a presence check, so this need not be the SDK's entry
     * point.
     */
    public final static String SMAATO_CLASS = "com.smaato.soma.AdSettings";
    public final static String SMAATO_DEX = "smaato.dex";
    public final static int SMAATO_ID = 3;

    //==================================  STARTAPP ====================================================================================================

    public final static String STARTAPP = "StartApp";
    public final static String STARTAPP_CLASS = "com.startapp.android.publish.StartAppSDK";
    public final static String STARTAPP_DEX = "startapp.dex";
    public final static int STARTAPP_ID = 5;

    //==================================  INMOBI ====================================================================================================

    public final static String INMOBI = "InMobi";
    public final static String INMOBI_CLASS = "com.inmobi.sdk.InMobiSdk";
    public final static String INMOBI_DEX = "inmobi.dex";
    public final static int INMOBI_ID = 6;

    //==================================  ADMOB  ====================================================================================================

    public final static String ADMOB = "Google Admob";
    /**
     * This block has a CLASS and an id but no DEX constant.
     */
    public final static String ADMOB_CLASS = "com.google.android.gms.ads.MobileAds";
    public final static int ADMOB_ID = 7;

    //==================================  APPLOVIN  ==================================================================================================

    public final static String APPLOVIN = "Applovin";
    public final static String APPLOVIN_CLASS = "com.applovin.sdk.AppLovinSdk";
    public final static String APPLOVIN_DEX = "applovin.dex";
    public final static int APPLOVIN_ID = 8;

    //==================================  REVMOB  =====================================================================================================

    public final static String REVMOB = "RevMob";
    /**
     * REVMOB_ID is 11, so ids 9 and 10 are not taken by any block here.
     */
    public final static String REVMOB_CLASS = "com.revmob.RevMob";
    public final static String REVMOB_DEX = "revmob.dex";
    public final static int REVMOB_ID = 11;

    //==================================  TAPJOY ====================================================================================================

    public final static String TAPJOY = "Tapjoy";
    public final static String TAPJOY_CLASS = "com.tapjoy.Tapjoy";
    /**
     * In this block the id is declared before the DEX constant. Declaration order does not change
     * any value.
     */
    public final static int TAPJOY_ID = 15;
    public final static String TAPJOY_DEX = "tapjoy.dex";

    //==================================  AMAZON   ===================================================================================================

    public final static String AMAZON = "Amazon Mobile Ads";
    /**
     * The display name is longer than the others, so code that shows these strings should not
     * assume short labels.
     */
    public final static String AMAZON_CLASS = "com.amazon.device.ads.AdRegistration";
    public final static String AMAZON_DEX = "amazon.dex";
    public final static int AMAZON_ID = 16;

    //==================================  VUNGLE ======================================================================================================

    public final static String VUNGLE = "Vungle";
    public final static String VUNGLE_CLASS = "com.vungle.publisher.VunglePub";
    public final static String VUNGLE_DEX = "vungle.dex";
    public final static int VUNGLE_ID = 17;

    //==================================  MOPUB ======================================================================================================

    public final static String MOPUB = "MoPub";
    /**
     * No DEX constant is declared for this provider.
     */
    public final static String MOPUB_CLASS = "com.mopub.common.MoPub";
    public final static int MOPUB_ID = 18;

    //==================================  MYTARGET  ===================================================================================================

    public final static String MYTARGET = "MyTarget";
    /**
     * The probe class here holds version data rather than an SDK entry point. It still proves the
     * library is on the classpath.
     */
    public final static String MYTARGET_CLASS = "com.my.target.SDKVersion";
    public final static String MYTARGET_DEX = "mytarget.dex";
    public final static int MYTARGET_ID = 21;

    //==================================  UNITYADS   ====================================================================================================

    public final static String UNITYADS = "UnityAds";
    /**
     * The DEX file name is shorter than the provider name, so it cannot be derived by lowercasing
     * UNITYADS.
     */
    public final static String UNITYADS_CLASS = "com.unity3d.ads.UnityAds";
    public final static String UNITYADS_DEX = "unity.dex";
    public final static int UNITYADS_ID = 22;


    //==================================  AVOCARROT   ==================================================================================================

    public final static String AVOCARROT = "Avocarrot";
    public final static String AVOCARROT_CLASS = "com.avocarrot.androidsdk.CustomModel";
    public final static String AVOCARROT_DEX = "avocarrot.dex";
    public final static int AVOCARROT_ID = 23;

    //==================================  NATIVEX   ====================================================================================================

    public final static String NATIVEX = "Nativex";
    public final static String NATIVEX_CLASS = "com.nativex.monetization.MonetizationManager";
    public final static String NATIVEX_DEX = "nativex.dex";
    public final static int NATIVEX_ID = 24;

    //==================================  TAPSENSE   ===================================================================================================

    public final static String TAPSENSE = "TapSense";
    public final static String TAPSENSE_CLASS = "com.tapsense.android.publisher.TapSenseAds";
    public final static String TAPSENSE_DEX = "tapsense.dex";
    public final static int TAPSENSE_ID = 25;

    //==================================  YANDEX  ====================================================================================================

    public final static String YANDEX = "Yandex";
    /**
     * This is the same string that ProviderYandex.isProviderInstalled passes to Class.forName. If
     * one changes without the other, the two presence checks disagree.
     */
    public final static String YANDEX_CLASS = "com.yandex.mobile.ads.MobileAds";
    /**
     * All DEX constants are bare file names ending in .dex, with no directory part.
     */
    public final static String YANDEX_DEX = "yandex.dex";
    public final static int YANDEX_ID = 26;

    //==================================  SUPERSONIC   =====================================================================================================

    public final static String SUPERSONIC = "Supersonic";
    public final static String SUPERSONIC_CLASS = "com.supersonic.mediationsdk.sdk.SupersonicFactory";
    public final static String SUPERSONIC_DEX = "supersonic.dex";
    public final static int SUPERSONIC_ID = 27;

    //==================================   WOOBI   =======================================================================================================

    public final static String WOOBI = "Woobi";
    public final static String WOOBI_CLASS = "com.woobi.Woobi";
    public final static String WOOBI_DEX = "woobi.dex";
    public final static int WOOBI_ID = 28;

    //==================================   INSTREAMATIC   ===============================================================================================

    public final static String INSTREAMATIC = "Instreamatic";
    /**
     * The probe class is an id type inside the library, and loading it is enough to confirm the
     * library is installed.
     */
    public final static String INSTREAMATIC_CLASS = "com.instreamatic.adman.AdmanId";
    public final static String INSTREAMATIC_DEX = "instreamatic.dex";
    public final static int INSTREAMATIC_ID = 29;

    //==================================   FACEBOOK   ===============================================================================================

    public final static String FACEBOOK = "Facebook";
    /**
     * FACEBOOK has a CLASS and an id of 31 but no DEX constant.
     */
    public final static String FACEBOOK_CLASS = "com.facebook.FacebookSdk";
    public final static int FACEBOOK_ID = 31;

    //==================================   FLURRY   ===============================================================================================

    public final static String FLURRY = "Flurry";
    public final static String FLURRY_CLASS = "com.flurry.android.ads.FlurryAdTargeting";
    public final static String FLURRY_DEX = "flurry.dex";
    /**
     * FLURRY_ID is 32, the highest id declared in this class.
     */
    public final static int FLURRY_ID = 32;

}
