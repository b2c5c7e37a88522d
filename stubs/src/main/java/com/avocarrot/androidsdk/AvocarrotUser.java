// Stand-in for the Avocarrot SDK's user targeting (no registry serves the SDK); targeting is not used by the stand-in.
package com.avocarrot.androidsdk;

public class AvocarrotUser {
    public enum Gender {
        MALE, FEMALE, OTHER
    }

    public static void setAge(int age) {
    }

    public static void setGender(Gender gender) {
    }

    public static void setYearOfBirth(int year) {
    }
}
