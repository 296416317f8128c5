/*
 * Holds string constants as public static fields, with no methods and no instance state. Other
 * classes read them by name. The values do not depend on each other: some are full messages, some
 * are prefixes waiting for an appended value, and some are single characters or Java system
 * property keys. The fields are not final, so one assignment anywhere changes the value for every
 * later reader.
 */
package com.google.api.client.googleapis.testing.services.ZcQ;

public class XlKCwxecyG {

  // VALUES
  public static String AaSugJtXlnKGW = ") detected";
  public static String BNDtDDYWWZQ = "Protocol message had invalid UTF-8.";
  public static String BkOVvbLEI = "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey";
  public static String BvTrQZ = "store";
  public static String EOcfSP = "Invalid metadata interval: ";
  public static String EbjnNAVF = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";
  public static String JURjopoWx = "zzd";
  public static String KNLbKpgPGujnLBy = "priority";
  public static String KNpnI = "BackendResponse{status=";
  public static String OHJ = "Hashing.crc32()";
  public static String OmQCEVy = "succeeded";
  public static String PofmbqpJdcCCam = "text/plain";
  public static String QrlPTfzQxNszog = "National Folk";
  public static String RAbaxwT = "dy";
  public static String RGh = "csd-";
  /**
   * "true" and "false" (the field koTv) equal what Boolean.toString returns, so either can be
   * compared with a formatted boolean or passed to Boolean.parseBoolean.
   */
  public static String RkRxtyR = "true";
  public static String SPdcYbjyfNMYJ = "permission_set";
  public static String SvPCnputddKA = "mounted";
  public static String TKuncjxauCCY = "padding byte '=' falsely signals end of encoded value at offset ";
  public static String UWfwX = "Context must not be null";
  public static String UltQO = "gads:inspector:flick_reset_time_ms";
  public static String VTOIQT = "CONNECTED";
  /**
   * A standard Java system property key. System.getProperty with it returns the name of the
   * virtual machine's vendor.
   */
  public static String XUJT = "java.vm.vendor";
  public static String XfaQyN = "Ad inspector had an internal error.";
  public static String aAza = "Failed to instantiate ";
  public static String aVK = "Permission error checking for dasher/unicorn accounts";
  public static String atX = "\". Domain of origin: \"";
  public static String bijpIU = "source";
  public static String cHHCmC = "crashlytics";
  /**
   * Opens a parenthesis that the appended text must close, as in "Malformed numeric value (abc)".
   */
  public static String cTKODwrcg = "Malformed numeric value (";
  /**
   * A lone carriage return, character code 13.
   */
  public static String erHjHmCDRNWfh = "\r";
  public static String hGDVGgEfRZLjkjV = "(decimal)";
  public static String hvXUuBhKXDrDa = "ga_";
  public static String irtaaAPE = "fragment.parentFragmentManager.host.handler";
  public static String koTv = "false";
  public static String lTuclRpJjtrrCrz = "-";
  public static String nYBmjAgEyWBqUW = " - trying the classloader associated with this LogFactory.";
  /**
   * Holds a single space, as vYFokWb does. They are separate fields, so reassigning one leaves the
   * other unchanged.
   */
  public static String otSNeuJwnp = " ";
  public static String pIV = "flag_configuration";
  public static String pniImmtotDrgW = "Illegal domain attribute \"";
  public static String qpgntEZWcuOCm = "Disabled IID for tests.";
  public static String quFZo = "fdl_integration";
  public static String skDBNHOVpImRcwn = "";
  public static String uSnadwveFVD = "zzaP";
  public static String vDS = "Found negative packet payload size: ";
  public static String vYFokWb = " ";
  public static String wjnPgsqt = "Json string may be malformed.";
  public static String xpSnRTYpkoytViw = "";
  public static String yFymzSWTjyZ = "sharing_info";
  public static String ztTOSmDIT = "safelisted_events";
  public static String ftdIALT = "populationStandardDeviation";
}
