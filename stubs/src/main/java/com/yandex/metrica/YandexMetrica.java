// Stand-in for the Yandex Metrica SDK's entry point (no registry serves the SDK).
package com.yandex.metrica;

import android.content.Context;

public class YandexMetrica {
    public static void activate(Context context, String apiKey) {
    }
}
