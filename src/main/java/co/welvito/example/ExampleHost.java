package co.welvito.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.welvito.init.WelviTo;
import co.welvito.interstitialads.DefaultInterstitialListener;

/**
 * Example host of the WelviTo SDK: initialises it with an SDK key ("keyId:secret", the system
 * property "welvito.key" or the stand-in server's demo app), shows the first image ad that loads
 * and offers image and video ads by button; the SDK's callbacks are listed on the screen.
 */
public class ExampleHost extends Activity {

    private TextView log;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button(WelviTo.IMAGE));
        layout.addView(button(WelviTo.VIDEO));
        log = new TextView(this);
        layout.addView(log);
        setContentView(layout);

        WelviTo.setInterstitialListener(new DefaultInterstitialListener() {
            @Override
            public void onFirstInterstitialLoad(String adType, String adProvider) {
                print("loaded " + adType + " from " + adProvider);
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
        });
        print("WelviTo " + WelviTo.VERSION + " starting");
        WelviTo.initializeSDK(this, System.getProperty("welvito.key", "demo:demo-secret"),
                WelviTo.MASK_IMAGE | WelviTo.MASK_VIDEO);
    }

    private Button button(final String adType) {
        Button button = new Button(this);
        button.setText("Show " + adType + " ad");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        WelviTo.onResume(this);
    }

    @Override
    protected void onPause() {
        WelviTo.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        WelviTo.onDestroy(this);
        super.onDestroy();
    }
}
