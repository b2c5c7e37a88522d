/*
 * Runs one HTTP request on an AsyncTask and hands the result to a ResponseHandler on the main
 * thread. Each executeRequest overload builds a task and starts it. On the background thread,
 * doInBackground optionally appends an advertising id to the URL, sends the headers and body,
 * records the status in statusCode and reads the response text. onPostExecute then calls onSuccess
 * only for status 200 and onError for anything else. statusCode is the one piece of state shared
 * between the background and main-thread phases.
 */
package co.welvito.requests;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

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
import java.util.Iterator;
import java.util.Map;

public class AsyncHttpRequest extends AsyncTask<String, String, String> {

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    private String method;
    private String serviceUrl;
    private Map<String, String> headers;
    private String content;
    private ResponseHandler listener;
    /**
     * Written in doInBackground and read in onPostExecute and onCancelled; it stays 0 when the
     * request fails before a response arrives, so such failures reach onError as "HTTP 0" with
     * null content.
     */
    private int statusCode;
    /**
     * Set only by the Context overload of executeRequest, and only then is an adid parameter added
     * to the URL.
     */
    private Context context = null;

    private AsyncHttpRequest(String method, String serviceUrl, Map<String, String> headers, String content, Context context, ResponseHandler listener) {
        this.method = method;
        this.serviceUrl = serviceUrl;
        this.headers = headers;
        this.content = content;
        this.listener = listener;
        this.context = context;
    }

    private AsyncHttpRequest(String method, String serviceUrl, Map<String, String> headers, String content, ResponseHandler listener) {
        this.method = method;
        this.serviceUrl = serviceUrl;
        this.headers = headers;
        this.content = content;
        this.listener = listener;
    }

    public static void executeRequest(String method, String serviceUrl, Map<String, String> headers, String content, ResponseHandler listener) {
        AsyncHttpRequest loader = new AsyncHttpRequest(method, serviceUrl, headers, content, listener);

        // From API 11 on, the thread-pool executor lets requests run side by side instead of
        // queuing behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loader.execute();
        }
    }

    /**
     * Same request with no extra headers.
     */
    public static void executeRequest(String method, String serviceUrl, String content, ResponseHandler listener) {
        executeRequest(method, serviceUrl, null, content, listener);
    }

    /**
     * A plain GET with no headers and no body.
     */
    public static void executeRequest(String url, ResponseHandler listener) {
        executeRequest(GET, url, null, null, listener);
    }

    public static void executeRequest(Context context, String method, String serviceUrl, Map<String, String> headers, String content, ResponseHandler listener) {
        AsyncHttpRequest loader = new AsyncHttpRequest(method, serviceUrl, headers, content, context, listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loader.execute();
        }
    }


    @Override
    protected void onPostExecute(String result) {
        // Only exactly 200 counts as success; a 201 or 204, for example, is reported through
        // onError as "HTTP 201" or "HTTP 204".
        if (statusCode == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(statusCode, result);
        } else {
            listener.onError(statusCode, "HTTP " + statusCode, result);
        }
    }

    @Override
    protected void onCancelled() {
        // After cancellation onPostExecute is not called, so this is the handler's only callback;
        // the status is 0 if no response had arrived yet.
        listener.onError(statusCode, "Task was Cancelled", "");
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        String responseText;

        try {
            if (context != null) {
                String adId = getAdId(context);
                // Joined with "&", so serviceUrl must already carry a query string: "…/ads?a=1"
                // becomes "…/ads?a=1&adid=<id>".
                this.serviceUrl += "&adid=" + adId;
            }

            URL url = new URL(serviceUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            if (headers != null) {
                Iterator itHeaders = headers.entrySet().iterator();
                while (itHeaders.hasNext()) {
                    Map.Entry pair = (Map.Entry) itHeaders.next();
                    connection.setRequestProperty((String) pair.getKey(), (String) pair.getValue());
                }
            }
            // A body is written only when content is non-null, and setDoOutput has to come before
            // getOutputStream.
            if (content != null) {
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(content);
                writer.close();
            }
            // getResponseCode sends the request if it has not gone out yet, so statusCode is set
            // before the body is read.
            statusCode = connection.getResponseCode();
            Log.v("===HTTPREQUEST", "httpStatus " + statusCode);
            // For 4xx and 5xx statuses HttpURLConnection throws from getInputStream, so those
            // requests return null and onError gets null content along with the real status.
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            responseText = getResponseText(in);
        } catch (MalformedURLException e) {
            // Every failure returns null; the handler can tell the cases apart only by statusCode.
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns in the catch blocks.
            if (connection != null) connection.disconnect();
        }
        return responseText;
    }

    /**
     * Prefers the Google advertising id and falls back to the device's Android ID.
     */
    private static String getAdId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        // the Android ID is kept only when no advertising info was obtained
        String adId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            // When the advertising lookup failed, adInfo is null, and the NullPointerException
            // caught here leaves the Android ID in place; NoClassDefFoundError covers a missing
            // Play Services library.
            adId = adInfo.getId();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return adId;
    }

    /**
     * Lines are joined with no separator, so a body of "a\nb" comes back as "ab"; if a read fails,
     * the error is logged and the text read so far is returned.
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


    /**
     * Both methods are called on the main thread; onError content is null after a failed request
     * and "" after cancellation.
     */
    public interface ResponseHandler {
        void onSuccess(int status, String content);

        void onError(int status, String message, String content);
    }

}
