/*
 * Fetches the SDK's JSON credentials from the server on an AsyncTask using HTTP Basic auth, and
 * reports to a ServerRequestCallback. On the background thread, doInBackground adds the
 * advertising id and any in-house click id to the URL and stores the ad id in WelviToContext. It
 * sends the installed-provider JSON as the body and parses the response only for HTTP 200.
 * onPostExecute turns a null result into HTTP_CODE_ERROR and maps the response's "status" field to
 * a ServerResponseStatus, with only "ok" reaching onTaskDone. statusCode carries the HTTP code
 * from the background thread to onPostExecute.
 */
package co.welvito.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import co.welvito.common.WelviToContext;
import co.welvito.common.Utilities;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonLoader extends AsyncTask<String, String, JSONObject> {

    private WelviToContext aContext = null;
    private Context context;
    private ServerRequestCallback listener;
    private String serviceUrl;
    private int statusCode;
    private String userId;
    private String userPassword;

    /**
     * Leaves every field unset; the other constructor supplies the values that doInBackground and
     * onPostExecute read.
     */
    public JsonLoader() {
    }

    public JsonLoader(WelviToContext aContext, ServerRequestCallback listener, String serviceUrl, String userId, String userPassword) {
        this.aContext = aContext;
        // The Android Context is kept separately because getAdId and the Utilities calls use it on
        // the background thread.
        this.context = aContext.getContext();
        this.serviceUrl = serviceUrl;
        this.listener = listener;
        this.userId = userId;
        this.userPassword = userPassword;
    }

    @Override
    protected final void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (result == null) {
            // A null result covers both a non-200 status and any caught exception; a 200 with an
            // unparsable body, for example, is reported as "http status code: 200".
            listener.onTaskError(String.format("There is no data downloaded, http status code: %d", statusCode), ServerResponseStatus.HTTP_CODE_ERROR);
        } else {
            // optString gives "" when "status" is missing, so that case falls through to
            // STATUS_UNKNOWN instead of throwing.
            final String status = result.optString("status");
            if (status.equals("ok")) {
                listener.onTaskDone(result);
            } else {
                ServerResponseStatus responseStatus = ServerResponseStatus.STATUS_UNKNOWN;
                // These are exact-match server strings; any other text keeps STATUS_UNKNOWN.
                switch (status) {
                    case "missing app_id":
                        responseStatus = ServerResponseStatus.STATUS_MISSING_APP_ID;
                        break;
                    case "secret mismatch":
                        responseStatus = ServerResponseStatus.STATUS_SECRET_MISMATCH;
                        break;
                    case "banned":
                        responseStatus = ServerResponseStatus.STATUS_BANNED;
                        break;
                    case "platform (android) mismatch":
                        responseStatus = ServerResponseStatus.STATUS_PLATFORM_ANDROID_MISMATCH;
                        break;
                    case "bundle (test) mismatch":
                        responseStatus = ServerResponseStatus.STATUS_BUNDLE_TEST_MISMATCH;
                        break;
                }

                listener.onTaskError(String.format("There is no data downloaded, status: %s", status), responseStatus);
            }
        }
    }

    @Override
    protected final void onCancelled() {
        // onPostExecute does not run after cancellation, so this is the listener's only callback.
        listener.onTaskError("Task was Cancelled", ServerResponseStatus.CANCELED);
        super.onCancelled();
    }

    /**
     * Unlike the helper in AsyncHttpRequest, this returns null when no advertising info is
     * available instead of falling back to the Android ID, and it catches any exception from the
     * lookup.
     */
    private String getAdId() {
        String adId = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (java.lang.RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adId = adInfo != null ? adInfo.getId() : null;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return adId;
    }

    @Override
    protected final JSONObject doInBackground(String... param) {
        HttpURLConnection connection = null;

        try {
            String adId = getAdId();
            // Without an id, no adid parameter is sent and the ad id stored in WelviToContext stays
            // as it was.
            if (adId != null) {
                if (this.aContext != null)
                    aContext.setAdId(adId);
                // The URL built by formActualCredentialsUrl already has a query string, so "&"
                // extends it.
                this.serviceUrl += "&adid=" + adId;
            }

            String clickId = Utilities.getInHouseClickId(this.context);
            // The click id is added only when it is non-empty.
            if (clickId != null && clickId.length() != 0)
                this.serviceUrl += "&click_id=" + clickId;

            URL url = new URL(this.serviceUrl);
            String userCredentials = userId + ":" + userPassword;
            // Credentials are Base64-encoded as "id:password", so "u:p" becomes "dTpw"; NO_WRAP
            // keeps the header on one line, since the default flags would add a trailing newline.
            String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Authorization", basicAuth);
            // With a non-null body, setDoOutput makes HttpURLConnection send a POST; with no body
            // the request stays a GET.
            String content = Utilities.getInstalledProvidersJson(aContext.getContext());
            if (content != null) {
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(content);
                writer.close();
            }

            statusCode = connection.getResponseCode();
            Log.v("===HTTPREQUEST", "httpStatus " + statusCode);
            // Only exactly 200 is parsed; any other status returns null without reading the body.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(connection.getInputStream());
                // An invalid body throws JSONException, which is caught below and turned into
                // null.
                return new JSONObject(getResponseText(in));
            } else {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the returns in the catch blocks.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Lines are joined with no separator, and a read error returns whatever text was read before
     * it.
     */
    private static String getResponseText(InputStream inStream) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
            try {
                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                bReader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
