/*
 * A base callback with empty bodies, so a subclass can override only the JsonLoader outcomes it
 * needs.
 */
package co.welvito.requests;

import org.json.JSONObject;

public class ServerRequestCallback implements IProviderAdCallback {
    @Override
    public void onTaskDone(JSONObject credentials) {     }

    @Override
    public void onTaskError(String message, ServerResponseStatus status) {      }
}
