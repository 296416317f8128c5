/*
 * Serves only as a holder of string constants in public static fields, with no methods and no
 * instance state. Callers read values by field name. The set mixes complete messages, format
 * patterns, system property keys, bracket and separator fragments, and interface names. Since
 * nothing is final, a value can be reassigned at runtime, and the change applies to every reader
 * from then on.
 */
package com.google.api.client.googleapis.testing.AC;

public class FrWZIBftikYJ {

  // VALUES
  public static String ALPwXzDqYcDW = "gads:http_url_connection_factory:timeout_millis";
  public static String CWx = "Failed to bind to the service.";
  /**
   * A key for System.getProperty, which returns the platform's line terminator, for example "\n"
   * on Linux and "\r\n" on Windows.
   */
  public static String ChuYunhrnmQ = "line.separator";
  public static String CqXyNW = "android:view_state";
  public static String CvJDiQx = "version";
  public static String EJYtZfWGVUUDBQb = "[0x";
  public static String EJxFggzPPo = "is_dma_region";
  public static String FvSKLwDATbjbCFP = "HTTP context";
  /**
   * Has one %s slot; formatted with -1 it reads "Invalid initialCapacity: -1".
   */
  public static String GKJSkyYI = "Invalid initialCapacity: %s";
  public static String JBMd = "u_sd";
  public static String JxjXCJfCzlpr = "com.google.android.gms.ads.internal.rewarded.client.IRewardItem";
  public static String KvikxRuZP = "gads:plugin_info_csi:enabled";
  public static String MJR = "application_build";
  public static String MViOuncxmpu = "measurement.id.rb.attribution.index_out_of_bounds_fix";
  /**
   * Uses %d, so the argument must be an integer type. Passing a String instead makes String.format
   * throw IllegalFormatConversionException.
   */
  public static String OxvbK = "Remote ad service connection suspended, cause: %d.";
  public static String PBsnwIshvoXB = "onRewardedAdFailedToShow";
  public static String PLpQXfxXgk = " threw an IOException (should never happen).";
  /**
   * Has a space on each side, so two numbers joined with it read like "5 >= 3".
   */
  public static String RANqod = " >= ";
  public static String RBpSltwDtD = "NO_PREFIX";
  public static String RgkgFEQonqIOMs = "Cannot allocate ";
  public static String SBbkawi = "adid_p";
  public static String UTTtaRdwMPMG = "com.google.android.gms.auth.api.accounttransfer.internal.IAccountTransferService";
  public static String WlwQTEt = " ";
  public static String WvKNR = " transportName";
  public static String dHPxOe = "no event up from ";
  public static String gHUmPKj = "compute";
  public static String hIjInKW = "INVALID_SELECT_ADMIN";
  public static String lQvbJitVIW = "zzg";
  public static String mcInplcQ = "application/x-mp4-vtt";
  public static String mnufwpFSmJeM = ")";
  public static String nGYTrssuZt = "com.google.android.gms.ads.internal.formats.client.IOnUnifiedNativeAdLoadedListener";
  public static String oMAfkpvMcVnDC = "gclid";
  public static String puklDfnox = "Gravity.RIGHT or Gravity.NO_GRAVITY";
  public static String scNS = "Invalid unit for fontSize: '";
  public static String szidUzhbsqGjS = "ENUM";
  public static String tWztFXAX = "}";
  public static String tnQyFvtYlH = "unmatched_uwa";
  public static String uHrCMMItyJ = "key";
  public static String vGGinCHnqMIKpkO = "Version";
  public static String vdxaCYUBUiZfWKm = ": ";
  public static String xLbhWi = "\"";
  public static String ygQhmbk = "SmsCodeBrowser.API";
  public static String ywOAk = "forceCodeForRefreshToken";
}
