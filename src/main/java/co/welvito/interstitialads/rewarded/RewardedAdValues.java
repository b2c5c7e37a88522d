package co.welvito.interstitialads.rewarded;

/**
 * Reward currency name and amount from the server config.
 */
public final class RewardedAdValues {

    private final String name;
    private final String value;

    public RewardedAdValues(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
