/*
 * Persists app-wide settings in one private SharedPreferences file and mirrors selected values in
 * public fields. Ints and longs are written as decimal strings and read back through NumberParser,
 * so a missing or unparsable entry yields the caller's default. Booleans and strings use typed
 * entries. loadSettings refreshes the public fields from storage, and the rating helpers combine a
 * stored counter with a done flag.
 */
package app.licensing;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.format.NumberParser;

public abstract class AppSettings {

    /**
     * The public fields hold in-memory defaults until loadSettings overwrites them from storage;
     * assigning to them saves nothing.
     */
    public int darkMode = 1;
    public boolean ratingConditionAppSpecific = false;
    public long firstRegisteredLaunchMillis = 0;
    public long lastAskForRateMillis = 0;
    public long lastInterstitialShowMillis = 0;
    public long lastRemoveAdsDialogShowMillis = 0;
    public int monetizerAdsMode = 0;
    public int consentStatus = 0;
    /**
     * Set when the instance is created, and this class never loads or stores it.
     */
    public long launchMillis = System.currentTimeMillis();

    public SharedPreferences preferences;
    NumberParser numberParser = new NumberParser();

    public AppSettings(Application application) {

        // Every instance opens the same file name, so all subclasses share one store.
        preferences = application.getSharedPreferences("SaAppSettings", Context.MODE_PRIVATE);
    }

    public boolean readBoolean(String key, boolean defaultValue) {

        try {
            return preferences.getBoolean(key, defaultValue);

        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int readInt(String key, int defaultValue) {

        try {
            // getString is used because ints are stored as strings. An entry saved with putInt
            // would make getString throw ClassCastException, which the catch turns into
            // defaultValue.
            return numberParser.parseIntOrDefault(preferences.getString(key, null), defaultValue);

        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long readLong(String key, long defaultValue) {

        try {
            return numberParser.parseLongOrDefault(preferences.getString(key, null), defaultValue);

        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String readString(String key, String defaultValue) {

        try {
            return preferences.getString(key, defaultValue);

        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void writeInt(String key, int value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, "" + value);
        // commit writes synchronously, so the value has been written when this returns; its result
        // is ignored.
        editor.commit();
    }

    public void writeLong(String key, long value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, "" + value);
        editor.commit();
    }

    public void writeString(String key, String value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void writeBoolean(String key, boolean value) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getRatingDialogCount() {

        return readInt("RatingDialogCounter", 0);
    }

    public void incrementRatingDialogCounter() {

        int dialogCount = getRatingDialogCount();
        // The pre-increment stores the new count, so a stored 1 becomes 2, and a missing or bad
        // entry starts from 0.
        writeInt("RatingDialogCounter", ++dialogCount);
    }

    public void markRatingDone() {

        writeBoolean("RatingDone", true);
    }

    public boolean isRatingComplete() {

        boolean ratingDone = readBoolean("RatingDone", false);

        // Rating counts as complete once it is marked done or once the dialog has been shown
        // twice. A count of 2 is therefore complete even if markRatingDone was never called.
        return ratingDone || getRatingDialogCount() >= 2;
    }

    public void loadSettings() {

        firstRegisteredLaunchMillis = readLong("FirstRegisteredLaunchMillis", 0);
        ratingConditionAppSpecific = readBoolean("RatingConditionAppSpecific", false);
        lastAskForRateMillis = readLong("LastAskForRateMillis", 0);
        lastInterstitialShowMillis = readLong("LastInterstitialShowMillis", 0);
        lastRemoveAdsDialogShowMillis = readLong("LastRemoveAdsDialogShowMillis", 0);
        monetizerAdsMode = readInt("MonetizerAdsMode", 0);
        consentStatus = readInt("ConsentStatus", 0);
        // DarkMode defaults to 1 here as well as in the field initializer, so a fresh install
        // keeps mode 1.
        darkMode = readInt("DarkMode", 1);
    }
}
