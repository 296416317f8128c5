package app.licensing;

/**
 * The main screen's ad state, made once ads start there; PostConsentHandler works through it.
 */
public class MainScreenHelper {

    final AdsBaseActivity activity;
    final BaseApplication state;
    final AppSettings settings;

    public MainScreenHelper(AdsBaseActivity activity, BaseApplication state, AppSettings settings) {
        this.activity = activity;
        this.state = state;
        this.settings = settings;
    }
}
