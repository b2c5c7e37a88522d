/*
 * Exposes an InMobi native ad by parsing the SDK's ad content string into a JSONObject once, in
 * the constructor, and reading each field from it on demand. Text getters return null and size or
 * rating getters return 0 when a key is missing, because each JSONException is caught. A click
 * opens the landing URL in a browser and then reports the click to the SDK. attachToView and
 * detachFromView bind and unbind the view through InMobiNative, keeping the bound view in a field.
 */
package co.welvito.nativeads;

import android.content.Context;
import android.view.View;

import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

public final class InMobiNativeAd extends NativeAd {

    private InMobiNative providerAd;
    private JSONObject contentJSON;
    private View view;

    protected InMobiNativeAd(Context context, InMobiNative ad) {
        super(context);
        providerAd = ad;
        try {
            // getAdContent's result is cast to String; the getters below all read this one parsed
            // object.
            contentJSON = new JSONObject((String) providerAd.getAdContent());
        }catch (JSONException exc)
        {
            exc.printStackTrace();
        }

    }

    @Override
    public final String getTitle() {
        String res = null;
        try {
            res = contentJSON.getString("title");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final String getDescriptionText() {
        String res = null;
        try {
            res = contentJSON.getString("description");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final String getIconUrl() {
        String res = null;
        try {
            // Icon values sit in a nested "icon" object; e.g. {"icon":{"url":"u","width":64}}
            // gives width 64.0 and height 0 because "height" is missing.
            JSONObject icon = contentJSON.getJSONObject("icon");
            res = icon.getString("url");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final float getIconWidth() {
        float res = 0;
        try {
            JSONObject icon = contentJSON.getJSONObject("icon");
            res = (float)icon.getDouble("width");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final float getIconHeight() {
        float res = 0;
        try {
            JSONObject icon = contentJSON.getJSONObject("icon");
            res = (float)icon.getDouble("height");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final String getImageUrl() {
        String res = null;
        try {
            // The image comes from the url, width and height keys of the "screenshots" object.
            JSONObject screenshots = contentJSON.getJSONObject("screenshots");
            res = screenshots.getString("url");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final float getImageWidth() {
        float res = 0;
        try {
            JSONObject screenshots = contentJSON.getJSONObject("screenshots");
            res = (float)screenshots.getDouble("width");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final float getImageHeight() {
        float res = 0;
        try {
            JSONObject screenshots = contentJSON.getJSONObject("screenshots");
            res = (float)screenshots.getDouble("height");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final String getCtaText() {
        String res = null;
        try {
            res = contentJSON.getString("cta");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final String getClickUrl() {
        String res = null;
        try {
            // This "landingURL" value is what openInExternalBrowser opens on click.
            res = contentJSON.getString("landingURL");
        } catch (JSONException ex) {
        }
        return res;
    }

    @Override
    public final String getImpressionTrackingUrl() {
        return null;
    }

    @Override
    public final float getStarRaiting() {
        float res = 0;
        try {
            res = (float)contentJSON.getDouble("rating");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    @Override
    public final void trackImpression() {

    }

    @Override
    public final void displayAndHandleClick(Context ctx) {
        // The browser opens first, then the click is reported to the SDK.
        openInExternalBrowser(ctx);
        providerAd.reportAdClick(null);
    }

    @Override
    public final void attachToView(NativeAdView view) {
        this.view = view;
        InMobiNative.bind(this.view, providerAd);
    }

    @Override
    public final void detachFromView() {
        // Unbinds only if a view was bound; clearing the field makes a second call do nothing.
        if (view != null) {
            InMobiNative.unbind(view);
            view = null;
        }
    }
}
