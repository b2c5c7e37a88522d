// Stand-in for the ad network SDK's initialiser (com.facebook.j): remembers the application context.
package com.facebook;

import android.content.Context;

public final class j {
    private static Context applicationContext;

    public static boolean a() {
        return applicationContext != null;
    }

    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
