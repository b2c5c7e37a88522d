// Stand-in for the AppLovin SDK's postback service (no registry serves the SDK): GETs the url off the main thread.
package com.applovin.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

public class AppLovinPostbackService {
    public void dispatchPostbackAsync(String url, AppLovinPostbackListener listener) {
        if (url == null) {
            listener.onPostbackFailure(null, -1);
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                connection.disconnect();
                if (status / 100 == 2) listener.onPostbackSuccess(url);
                else listener.onPostbackFailure(url, status);
            } catch (Exception e) {
                listener.onPostbackFailure(url, -1);
            }
        }).start();
    }
}
