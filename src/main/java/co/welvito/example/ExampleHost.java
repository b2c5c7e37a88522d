/*
 * Builds its whole screen in code as one vertical layout whose last text view collects every
 * callback through print. All listeners are set before initializeSDK, so callbacks of the start-up
 * request reach them. The banner is created up front but added to the layout only when native ads
 * become available, which is when it attaches and starts loading. The activity's resume, pause and
 * destroy are forwarded to the SDK.
 */
package co.welvito.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.welvito.adbanner.WelviToBanner;
import co.welvito.init.WelviTo;
import co.welvito.interstitialads.DefaultInterstitialListener;
import co.welvito.nativeads.NativeAd;
import co.welvito.nativeads.NativeAdView;
import co.welvito.nativeads.OnNativeAdsAvailabilityListener;
import co.welvito.nativeads.WelviToNative;

/**
 * Example host of the WelviTo SDK: initialises it with an SDK key ("keyId:secret", the system
 * property "welvito.key" or the stand-in server's demo app), shows the first image ad that loads,
 * offers image, video, interstitial and rewarded ads by button, loads a native ad into its view by
 * button and places a banner; the SDK's callbacks are listed on the screen.
 */
public class ExampleHost extends Activity {

    private TextView log;
    private NativeAdView nativeView;
    private TextView nativeTitle;
    private Button nativeCta;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Each button calls showInterstitialAd with its ad type; when nothing is ready,
        // onInterstitialFailedToShow logs it.
        layout.addView(button(WelviTo.IMAGE));
        layout.addView(button(WelviTo.VIDEO));
        layout.addView(button(WelviTo.INTERSTITIAL));
        layout.addView(button(WelviTo.REWARDED));
        Button loadNative = new Button(this);
        loadNative.setText("Load native ad");
        loadNative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNativeAd();
            }
        });
        layout.addView(loadNative);
        // The title and call-to-action views are registered on the NativeAdView and filled by
        // onLoadAd; the view stays hidden until a native ad loads.
        nativeView = new NativeAdView(this);
        LinearLayout nativeLayout = new LinearLayout(this);
        nativeTitle = new TextView(this);
        nativeCta = new Button(this);
        nativeLayout.addView(nativeTitle);
        nativeLayout.addView(nativeCta);
        nativeView.addView(nativeLayout);
        nativeView.setTitleView(nativeTitle);
        nativeView.setCtaTextView(nativeCta);
        nativeView.setVisibility(View.GONE);
        layout.addView(nativeView);
        log = new TextView(this);
        layout.addView(log);
        // Not added yet: adding it to the layout attaches it, and attaching is what starts the
        // banner's loading.
        final WelviToBanner banner = new WelviToBanner(this);
        banner.setBannerListener(new WelviToBanner.BannerListener() {
            @Override
            public void onBannerLoaded(String providerName) {
                print("banner from " + providerName);
            }

            @Override
            public void onBannerFailedToLoad() {
                print("no banner");
            }

            @Override
            public void onBannerClicked(String providerName) {
                print("clicked banner");
            }
        });
        setContentView(layout);
        // the banner is placed once the SDK has its config (told with the native ads' availability)
        WelviTo.setNativeAdsAvailabilityListener(new OnNativeAdsAvailabilityListener() {
            @Override
            public void onAvailable() {
                print("native ads available");
                layout.addView(banner);
            }

            @Override
            public void onError(String error) {
                print("no native ads: " + error);
            }
        });

        WelviTo.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onFirstInterstitialLoad(String adType, String adProvider) {
                print("loaded " + adType + " from " + adProvider);
                // The flag lets only the first image load trigger a show; later loads of any type
                // are only logged.
                if (!shown && adType.equals(WelviTo.IMAGE)) {
                    shown = true;
                    WelviTo.showInterstitialAd(WelviTo.IMAGE);
                }
            }

            @Override
            public void onInterstitialFailLoad(String adType, String reason) {
                print("failed " + adType + ": " + reason);
            }

            @Override
            public boolean onInterstitialFailedToShow(String adType) {
                print("no " + adType + " ad to show");
                return true;
            }

            @Override
            public void onInterstitialStarted(String adType, String adProvider) {
                print("shown " + adType + " from " + adProvider);
            }

            @Override
            public void onInterstitialClicked(String adType, String adProvider) {
                print("clicked " + adType);
            }

            @Override
            public void onInterstitialClosed(String adType, String adProvider) {
                print("closed " + adType);
            }

            @Override
            public void onRewardedCompleted(String adProvider, String name, String value) {
                print("reward " + value + " " + name + " from " + adProvider);
            }
        });
        print("WelviTo " + WelviTo.VERSION + " starting");
        // The key comes from the system property "welvito.key", else the built-in default. The
        // mask ORs the bits of all six ad types, and AdTypeInitializer builds providers only for
        // the types whose bit is set.
        WelviTo.initializeSDK(this, System.getProperty("welvito.key", "demo:demo-secret"),
                WelviTo.MASK_IMAGE | WelviTo.MASK_VIDEO | WelviTo.MASK_INTERSTITIAL | WelviTo.MASK_REWARDED
                        | WelviTo.MASK_NATIVE | WelviTo.MASK_BANNER);
    }

    /** Loads a native ad, going on to the next network on a failed load, and shows it in its view. */
    private void loadNativeAd() {
        WelviTo.loadNativeAd(this, new WelviToNative.AdLoadListener() {
            @Override
            public void onLoadAd(NativeAd nativeAd, String providerId) {
                print("native ad from " + providerId);
                nativeView.setNativeAd(nativeAd);
                nativeTitle.setText(nativeAd.getTitle());
                nativeCta.setText(nativeAd.getCtaText());
                nativeView.setVisibility(View.VISIBLE);
            }

            @Override
            public WelviToNative.Action onFailLoadAd(String error, String providerId) {
                print("no native ad from " + providerId + ": " + error);
                // Asks the SDK to try the next network; once every network has failed,
                // onFailLoadAdAllProviders is called.
                return WelviToNative.Action.TRY_NEXT_PROVIDER;
            }

            @Override
            public void onFailLoadAdAllProviders() {
                print("no native ad");
            }

            @Override
            public boolean onShouldSkipRTBProviders() {
                // False lets RTB providers take part in the native waterfall.
                return false;
            }
        });
    }

    private Button button(final String adType) {
        Button button = new Button(this);
        button.setText("Show " + adType + " ad");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same adType string serves as the button label and the type to show.
                WelviTo.showInterstitialAd(adType);
            }
        });
        return button;
    }

    private void print(String line) {
        log.append(line + "\n");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume is what keeps checkActivityLifeCycleSync from warning when ads are
        // shown.
        WelviTo.onResume(this);
    }

    @Override
    protected void onPause() {
        // The SDK hears pause and destroy before the activity's own super calls run.
        WelviTo.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WelviTo.onDestroy(this);
        super.onDestroy();
    }
}
