// Stand-in for the TapSense SDK's targeting map (no registry serves the SDK); targeting is not used by the stand-in.
package com.tapsense.android.publisher;

import android.location.Location;

import java.util.Date;

public class TSKeywordMap {
    public enum Gender {
        MALE, FEMALE
    }

    public static class Builder {
        public Builder setBirthday(Date birthday) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setGender(Gender gender) {
            return this;
        }

        public TSKeywordMap build() {
            return new TSKeywordMap();
        }
    }
}
