// Stand-in for the myTarget SDK's targeting parameters (no registry serves the SDK); targeting is not used by the stand-in.
package com.my.target.ads;

public class CustomParams {
    public void setAge(int age) {
    }

    public void setGender(int gender) {
    }
}
