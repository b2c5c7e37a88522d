package co.welvito.requests;

import org.json.JSONObject;

/**
 * Outcome of a JsonLoader request.
 */
public interface IProviderAdCallback {
    void onTaskDone(JSONObject credentials);

    void onTaskError(String message, ServerResponseStatus status);
}
