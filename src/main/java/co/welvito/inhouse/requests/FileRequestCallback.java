/*
 * Receives the loaded file on success, or an error message with the server response status.
 */
package co.welvito.inhouse.requests;

import co.welvito.requests.ServerResponseStatus;

import java.io.File;

/**
 * Outcome of a FileLoaderTask.
 */
public interface FileRequestCallback {
    void onTaskDone(File file);

    void onTaskError(String errorMessage, ServerResponseStatus errorCode);
}
