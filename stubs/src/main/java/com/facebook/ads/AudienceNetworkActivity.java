// Stand-in for the ad network SDK's full-screen ad activity (only its type is used here).
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
