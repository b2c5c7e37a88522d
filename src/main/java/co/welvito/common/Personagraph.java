package co.welvito.common;

/**
 * Audience-data plug-in, created by WelviToContext only when the Personagraph SDK is installed.
 */
public final class Personagraph {

    private final WelviToContext aContext;

    public Personagraph(WelviToContext aContext) {
        this.aContext = aContext;
    }
}
