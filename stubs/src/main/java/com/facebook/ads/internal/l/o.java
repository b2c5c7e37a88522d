// Stand-in for the ad network SDK's helpers: ad request for a size, ad view sizing, map to JSON text.
package com.facebook.ads.internal.l;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.internal.g_2;

import java.util.Map;

import org.json.JSONObject;

public final class o {
    public static g_2 a(AdSize size) {
        return new g_2(size);
    }

    public static void a(DisplayMetrics metrics, View view, AdSize size) {
        int width = size.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(size.getWidth() * metrics.density);
        int height = size.getHeight() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(size.getHeight() * metrics.density);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static String a(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
