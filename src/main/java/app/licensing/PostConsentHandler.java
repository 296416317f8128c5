package app.licensing;

/**
 * Runs the main screen's ad work once consent allows it: preloads the next interstitial.
 */
public class PostConsentHandler {

    public void handle(AdsBaseActivity activity, BaseApplication state, AppSettings settings) {
        MainScreenHelper main = activity.mainCallbacks;
        if (main == null || activity.consentInProgress || !state.configHelper.canRequestAds())
            return;

        main.state.loadInterstitial(main.settings, null);
    }
}
