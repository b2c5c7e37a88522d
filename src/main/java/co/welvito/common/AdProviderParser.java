package co.welvito.common;

import co.welvito.interstitialads.rewarded.RewardedAdValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server config into the context: "providers" maps each ad type to its providers in
 * waterfall order, each {"name", "id", "weight", "ecpm", "app_id", "app_key", "max_shows",
 * "inactive_timeout", "sizes": [{"width", "height", "app_id", "app_key"}]}; "reward" holds
 * {"name", "value"} of the reward currency.
 */
public final class AdProviderParser {

    private final WelviToContext aContext;

    public AdProviderParser(WelviToContext aContext) {
        this.aContext = aContext;
    }

    public void parse(JSONObject json) {
        JSONObject types = json.optJSONObject("providers");
        if (types == null) return;
        Iterator<String> keys = types.keys();
        while (keys.hasNext()) {
            String adType = keys.next();
            JSONArray array = types.optJSONArray(adType);
            List<String> queue = new ArrayList<String>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject p = array.optJSONObject(i);
                if (p == null) continue;
                AdProviderDTO dto = new AdProviderDTO();
                dto.setProviderName(p.optString("name"));
                dto.setProviderId(p.optString("id", "0"));
                dto.setProviderWeight(p.optString("weight", "0"));
                dto.setProviderECPM(p.optString("ecpm", "0"));
                dto.setAppId(p.optString("app_id"));
                dto.setAppKey(p.optString("app_key"));
                dto.setMaxShows(p.optInt("max_shows"));
                dto.setInactiveTimeout(p.optInt("inactive_timeout"));
                JSONArray sizes = p.optJSONArray("sizes");
                for (int s = 0; sizes != null && s < sizes.length(); s++) {
                    JSONObject size = sizes.optJSONObject(s);
                    dto.addSize(size.optInt("width"), size.optInt("height"), size.optString("app_id"), size.optString("app_key"));
                }
                queue.add(dto.getProviderName());
                // readers look providers up by name first, then by ad type
                aContext.putProvider(dto.getProviderName(), adType, dto);
            }
            aContext.getProvidersQueues().put(adType, queue);
        }
    }

    public static RewardedAdValues parseCurrencySettings(JSONObject json, String key) {
        JSONObject reward = json.optJSONObject(key);
        if (reward == null) return new RewardedAdValues("", "0");
        return new RewardedAdValues(reward.optString("name"), reward.optString("value", "0"));
    }
}
