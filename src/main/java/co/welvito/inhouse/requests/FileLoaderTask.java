/*
 * Downloads one URL to a local file on a background thread and reports the result to a
 * FileRequestCallback. doInBackground streams the response body to the destination path. It
 * returns null on a non-200 status or on any I/O error. onPostExecute turns null into an error
 * callback that carries the recorded status code; otherwise it passes the file on.
 */
package co.welvito.inhouse.requests;

import android.os.AsyncTask;

import co.welvito.requests.ServerResponseStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * AsyncTask to load file from server.
 */
public class FileLoaderTask extends AsyncTask<String, String, File> {

	private FileRequestCallback mListener;
	private String mSourceUrl;
	private String mDestinationPath;
	private int mStatusCode;

	public FileLoaderTask(String source, String dest, FileRequestCallback listener) {
		mSourceUrl = source;
		mDestinationPath = dest;
		mListener = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostExecute(File file){
		super.onPostExecute(file);
		if (file == null) {
			// mStatusCode is set only for a non-200 response, so after an exception the message
			// reads "http status code: 0".
			mListener.onTaskError(String.format("There is no data downloaded, http status code: %d", mStatusCode),
							ServerResponseStatus.HTTP_CODE_ERROR);
		} else {
			mListener.onTaskDone(file);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected File doInBackground(String... params) {

		// The varargs params are not read; the URL and destination come from the constructor.
		HttpURLConnection connection = null;

		try {
			URL url = new URL(mSourceUrl);
			connection = (HttpURLConnection) url.openConnection();

			connection.connect();

			// Check the response code
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// onPostExecute reports it to the listener
				mStatusCode = responseCode;

				return null;
			}

			try (InputStream input = connection.getInputStream();
				OutputStream output = new FileOutputStream(mDestinationPath)) {
				byte data[] = new byte[4096];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
			}

		} catch (MalformedURLException murlex) {
			murlex.printStackTrace();

			return null;
		} catch (SocketTimeoutException stex) {
			stex.printStackTrace();

			return null;
		} catch (IOException ioex) {
			ioex.printStackTrace();

			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Reached only after the whole body has been copied and both streams have been closed by
		// try-with-resources.
		return new File(mDestinationPath);
	}
}
