package co.welvito.requests;

/**
 * Outcome of a request to the SDK server; JsonLoader maps the response's "status" onto it.
 */
public enum ServerResponseStatus {
    HTTP_CODE_ERROR,
    STATUS_UNKNOWN,
    STATUS_MISSING_APP_ID,
    STATUS_SECRET_MISMATCH,
    STATUS_BANNED,
    STATUS_PLATFORM_ANDROID_MISMATCH,
    STATUS_BUNDLE_TEST_MISMATCH,
    CANCELED
}
