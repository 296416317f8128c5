package app.licensing;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The app's consent state: asks for the consent information, shows the form when one is required,
 * and tells whether ads may be requested.
 */
public class ConfigHelper {

    public interface ConsentFormListener {
        void onConsentFormResult(FormError consentError);
    }

    private static ConfigHelper instance = null;
    private final ConsentInformation consentInformation;

    private ConfigHelper(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static synchronized ConfigHelper getInstance(Context context) {
        if (instance == null)
            instance = new ConfigHelper(context);
        return instance;
    }

    public void requestConsent(final Activity activity, final ConsentFormListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onConsentFormResult),
                listener::onConsentFormResult);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
