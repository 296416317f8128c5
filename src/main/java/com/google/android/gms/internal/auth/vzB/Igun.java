/*
 * Holds a pool of public static String fields, each set to a literal such as a log message, key
 * name, class name or regular expression, so that code can reach the text through a field
 * reference. Nothing here acts on the values, and because no field is final, any class may
 * reassign one; later readers then see the new text instead of the initializer.
 */
package com.google.android.gms.internal.auth.vzB;

public class Igun {

    /**
     * These fields are not final, so they are not compile-time constants. Each read fetches the
     * current value at run time rather than a copy inlined where it is used.
     */
    public static String JJxFOfTxq = "zzc";
    public static String IrID = "ExoPlayerAdapter initialized.";
    public static String SDZnQfzt = "completed_requests";
    public static String hpwrJ = "SOURCE_CLIPBOARD";
    public static String sWTdVKu = "AdUtil.getMapOfFileNamesToKeysFromJsonString";
    public static String mjTMuDagPmLd = "sun.misc.Unsafe";
    public static String zvebvcwPYdof = "payload";
    /**
     * Used as a regular expression with String.matches, this accepts only text that contains at
     * least one ASCII letter or digit: "--a--" matches, "---" does not.
     */
    public static String uXRptw = ".*[0-9A-Za-z].*";
    public static String IGnjTLnpfpPzW = "Called stopAutoManage but automatic lifecycle management is not enabled.";
    public static String cWlQ = "===END PRIVATE DOMAINS===";
    public static String CTDrJYk = "ANDROID_WEBVIEW_CRASH";
    public static String LivHrzTsXtFVmPN = "Unused method";
    public static String mSOeItidjzDI = "keyHandle";
    public static String qJcOTyqy = "Continuation returned null";
    public static String qhxxfqnKHqP = "csg";
    public static String KVL = "am";
    public static String AvwK = "n";
    public static String STlcaW = "CsiReporter:reporter interrupted";
    public static String oFL = "ZIP64 APK not supported";
    public static String vtwNJzUSMskXdZL = "input";
    public static String IKYfKiBetTKgTA = "className";
    public static String opNztbPaM = "EGL_EXT_protected_content";
    public static String yKRVjaGM = "open";
    public static String zGYJNxJvk = "credential";
    public static String cKS = "\n";
    public static String jptE = "WrkTimerRunnable";
    public static String ARcTWg = "Executing operations from ";
    public static String KBQ = "com.google.android.gms.ads.internal.client.IAdLoadCallback";
    public static String hYsFw = "device";
    public static String lXoDdRxRpWWTTL = "ON";
    public static String vqG = "name";
    public static String msT = "gads:exception_with_additional_slices:enabled";
    public static String JvhPBJMik = "CharMatcher.any()";
    public static String trjEQfq = "key";
    public static String sZIWAXca = "    actualTop:";
    public static String EubEWPXIRxG = "Adapter called onAdOpened.";
    public static String kQVypztvAxjS = "gads:msa:experiments:ps:er";
    public static String VgUCiPeRNUPxLm = "requires_battery_not_low";
    public static String kgp = "null tasks are not accepted";

}
