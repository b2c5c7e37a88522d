// Stand-in for the AdMob mediation adapter class (no registry serves the SDK); only its class literal is used.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
