package co.welvito.inhouse.listeners;

public interface AdEventListener {
	/**
	 * <p>
	 * 	Called when an in-house ad is entered into the ready state.
	 * </p>
	 */
	public abstract void onAdLoadSuccess();

	/**
	 * <p>
	 * 	Called when an in-house ad is not entered into the ready state.
	 * </p>
	 * @param errorMessage
	 *        An error message
	 */
	public abstract void onAdLoadFailure(String errorMessage);

	/**
	 * <p>
	 * 	Called after an in-house ad is presented on the device's screen.
	 * </p>
	 */
	public abstract void onAdShow();

	/**
	 * <p>
	 * 	Called when an in-house ad fails to be presented on the device's screen.
	 * </p>
	 */
	public abstract void onAdShowFailed();

	/**
	 * <p>
	 * 	Called after an in-house ad is clicked.
	 * </p>
	 */
	public abstract void onAdClick();

	/**
	 * <p>
	 * 	Called after an in-house ad is completely closed.
	 * </p>
	 */
	public abstract void onAdClose();

	/**
	 * <p>
	 * 	Called only for load reward type of ads
	 * </p>
	 */
	public void onAdRewardComplete();
}
