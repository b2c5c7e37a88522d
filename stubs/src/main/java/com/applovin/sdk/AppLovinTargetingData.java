// Stand-in for the AppLovin SDK's targeting data (no registry serves the SDK); targeting is not used by the stand-in.
package com.applovin.sdk;

import android.location.Location;

public class AppLovinTargetingData {
    public void setLocation(Location location) {
    }

    public void setKeywords(String[] keywords) {
    }

    public void setInterests(String[] interests) {
    }

    public void setBirthYear(int year) {
    }

    public void setGender(char gender) {
    }
}
