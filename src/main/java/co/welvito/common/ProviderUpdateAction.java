package co.welvito.common;

/**
 * Activity lifecycle step passed on to the providers by WelviTo.onPause/onResume/onDestroy.
 */
public enum ProviderUpdateAction {
    PAUSE, RESUME, DESTROY
}
