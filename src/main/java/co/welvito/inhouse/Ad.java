/*
 * Holds one in-house ad parsed from a JSON object: tracking URLs, store details and optional
 * static-image and video creatives, each read from its own nested object. Ads are built through
 * get, which rejects a null object. Missing string keys become empty strings under org.json's opt
 * methods, and a missing "static" or "video" object leaves the matching getter returning null.
 * registerImpression and registerClick send an asynchronous request to the stored URL and ignore
 * its response.
 */
package co.welvito.inhouse;

import co.welvito.requests.AsyncHttpRequest;

import org.json.JSONObject;

public class Ad {

    private String clickUrl;
    private String impressUrl;
    private String storeCountry;
    private String storeId;
    private String clickId;
    /**
     * Null unless the JSON holds a "static" object; InterstitialAd checks getStatic for null
     * before downloading images.
     */
    private Static staticAd = null;
    private Video video = null;

    /**
     * Rejects null input up front so every getter reads a parsed value; each string field uses
     * optString, so a missing key yields an empty string rather than null.
     */
    Ad(JSONObject data) {
        if (data == null) {
            throw new IllegalArgumentException();
        }
        this.clickUrl = data.optString("click_url");
        this.impressUrl = data.optString("impress_url");
        this.storeCountry = data.optString("store_country");
        this.storeId = data.optString("store_id");
        this.clickId = data.optString("click_id");

        // optJSONObject returns null when the key is absent or not an object, so a nested creative
        // is built only when present.
        JSONObject staticData = data.optJSONObject("static");
        if (staticData != null) {
            this.staticAd = new Static(staticData);
        }
        JSONObject videoData = data.optJSONObject("video");
        if (videoData != null) {
            this.video = new Video(videoData);
        }

    }

    /**
     * Factory used by InterstitialAd.getAdByType; it adds nothing to the constructor, so a null
     * argument still throws IllegalArgumentException.
     */
    public static Ad get(JSONObject data) {
        return new Ad(data);
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public String getImpressUrl() {
        return this.impressUrl;

    }

    public String getStoreCountry() {
        return this.storeCountry;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public String getClickId() {
        return this.clickId;
    }

    public Static getStatic() {
        return this.staticAd;
    }

    public Video getVideo() {
        return this.video;
    }


    /**
     * Skips the request when no impression URL was given, which optString leaves as an empty
     * string.
     */
    public void registerImpression() {
        if(getImpressUrl() == null || getImpressUrl().length() == 0) return;
        registerAction(getImpressUrl());
    }

    public void registerClick() {
        if(getClickUrl() == null || getClickUrl().length() == 0) return;
        registerAction(getClickUrl());
    }

    /**
     * Sends the request through AsyncHttpRequest with empty callbacks, so success and failure are
     * both dropped and callers get no result.
     */
    private void registerAction(String url) {
        AsyncHttpRequest.executeRequest(url, new AsyncHttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
            }

            @Override
            public void onError(int errorCode, String errorMessage, String rawContent) {
            }
        });
    }

    /**
     * Static-image creative: portrait and landscape image URLs, call-to-action text and an
     * orientation string.
     */
    public static class Static {

        private String cta;
        private String imagePortrait;
        private String imageLandscape;
        private String orientation;

        /**
         * A null object leaves every field null instead of throwing, unlike the outer Ad
         * constructor.
         */
        Static(JSONObject data) {
            if (data != null) {
                this.cta = data.optString("cta");
                this.imagePortrait = data.optString("image_p");
                this.imageLandscape = data.optString("image_l");
                this.orientation = data.optString("orientation");
            }
        }

        public String getCta() {
            return cta;
        }

        public String getImagePortrait() {
            return imagePortrait;
        }

        public String getImageLandscape() {
            return imageLandscape;
        }

        public String getOrientation() {
            return orientation;
        }
    }

    /**
     * Video creative; download is the URL InterstitialAd fetches into the cache directory, and the
     * boolean flags default to false when missing.
     */
    public static class Video {
        private boolean streamable;
        private boolean cacheable;
        private String download;
        private boolean shouldCache;
        private int size;
        private String streaming;
        private String orientation;

        Video(JSONObject videoData) {
            if (videoData != null) {
                this.streamable = videoData.optBoolean("streamable");
                this.cacheable = videoData.optBoolean("cacheable");
                this.download = videoData.optString("download");
                this.shouldCache = videoData.optBoolean("should_cache");
                // optInt gives 0 when "size" is missing or not numeric.
                this.size = videoData.optInt("size");
                this.streaming = videoData.optString("streaming");
                this.orientation = videoData.optString("orientation");
            }
        }

        public boolean isStreamable() {
            return streamable;
        }

        public boolean isCacheable() {
            return cacheable;
        }

        public String getDownload() {
            return download;
        }

        public boolean isShouldCache() {
            return shouldCache;
        }

        public int getSize() {
            return size;
        }

        public String getStreaming() {
            return streaming;
        }

        public String getOrientation() {
            return orientation;
        }
    }
}
