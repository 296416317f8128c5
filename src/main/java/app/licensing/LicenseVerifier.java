package app.licensing;

import android.provider.Settings;

import androidx.profileinstaller.trD.yfFNCZt;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseVerifier {

    // Placeholder salt; replace with the app's own 20 random bytes
    private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    BaseApplication licenseConfig;
    AdsBaseActivity activity;

    private LicenseCallback callback;
    private LicenseChecker licenseChecker;

    public LicenseVerifier(BaseApplication licenseConfig, AdsBaseActivity activity) {

        // If any setup step throws, the exception is only printed and no check starts. destroy's
        // own catch then handles the unset checker.
        try {
            this.licenseConfig = licenseConfig;

            this.activity = activity;

            String androidId = Settings.Secure.getString(this.activity.getContentResolver(), yfFNCZt.mBxVGZrbKcXw);
            callback = new LicenseCallback();
            licenseChecker =
                    new LicenseChecker(this.activity, new ServerManagedPolicy(this.activity,
                            new AESObfuscator(obfuscationSalt, this.activity.getPackageName(), androidId)), this.licenseConfig.productLabel);
            licenseChecker.checkAccess(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LicenseCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int reason) {

        }

        @Override
        public void dontAllow(int reason) {

            try {
                // 291 is Policy.RETRY: the licence server could not be reached
                if (reason != 291) {
                    licenseChecker.followLastLicensingUrl(activity);
                    activity.finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void applicationError(int errorCode) {
        }
    }

    public void destroy() {

        try {
            licenseChecker.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
