package co.welvito.logger;

import android.content.Context;

import co.welvito.common.WelviToContext;
import co.welvito.init.WelviTo;
import co.welvito.requests.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad event (show attempt, failure, crash) of an ad type, handed to LogUploader for the
 * server's log endpoint "sdk/v3/log". The event kind is "S" for show attempts of a manager, or
 * the kind the caller names ("2" show without providers, "I" provider start crash).
 */
public final class LogApi {

    private final WelviToContext aContext;
    private final String adType;

    public LogApi(WelviToContext aContext, String adType) {
        this.aContext = aContext;
        this.adType = adType;
    }

    public void send(boolean success, int index, int providerId, int errorCode, String extra) {
        send(aContext, adType, success, index, providerId, errorCode, extra, "S");
    }

    public static void send(WelviToContext aContext, String adType, boolean success, int index, int providerId,
                            int errorCode, String extra, String kind) {
        Context context = aContext.getContext();
        if (context == null) return;
        try {
            JSONObject event = new JSONObject();
            event.put("kind", kind);
            event.put("ad_type", adType);
            event.put("success", success);
            event.put("index", index);
            event.put("provider_id", providerId);
            event.put("error_code", errorCode);
            event.put("extra", extra);
            event.put("ad_id", aContext.getAdId());
            event.put("time", System.currentTimeMillis() / 1000);
            String url = RequestManager.getBaseUrl() + "/sdk/" + RequestManager.getVersion() + "/log?bundle="
                    + context.getPackageName() + "&version=" + WelviTo.VERSION;
            LogUploader.getInstance(context).save("PUT", url, new JSONArray().put(event).toString());
        } catch (JSONException e) {
            AdsATALog.e("WelviToSDK Log: " + e.getMessage(), e);
        }
    }
}
