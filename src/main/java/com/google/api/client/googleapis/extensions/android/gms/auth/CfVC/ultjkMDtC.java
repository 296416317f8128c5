/*
 * Keeps a flat set of string constants as public static fields and does nothing else: there are no
 * methods, no declared constructor and no state beyond the fields. Other code reads each value by
 * class and field name. Because the fields are not final, any class can replace a value at
 * runtime, and every later reader then sees the new one.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth.CfVC;

public class ultjkMDtC {

  // VALUES
  public static String CHnDfEWd = "FILE_SEPARATOR";
  public static String DFpvsvSvvsg = "DOUBLE";
  public static String FcSI = "setCurrentScreen cannot be called while screen reporting is disabled.";
  public static String FeVjZTR = "zze";
  public static String GOFtqA = "CUI_NAME_SCAR_CACHE_EVICTION";
  public static String GRs = "AUTH_API_CLIENT_ERROR";
  public static String GqTYd = "interstitial";
  public static String HVGo = "postBody";
  public static String JEZEHYNC = "start fetching content...";
  public static String JLdHQfVPC = "HIGH_RISK_WARN";
  public static String Kxk = "Interstitial";
  public static String LcOpp = ".andThen(";
  public static String Lvs = "EXPLICIT";
  public static String NRSTuIvBzducqNW = "ILLEGAL_ARGUMENT";
  public static String Ollqwm = "RemoteAdRequestClientTask.onConnected";
  public static String QMipTrxpttFWW = "android.car.EXTENSIONS";
  public static String RZcL = "occurrences";
  public static String SvkkUxqlHBJU = "inspector_info";
  public static String Yvg = "REQUEST_FAILED_TO_BUILD_URL";
  public static String ZCQwHAREulnag = "measurement.sgtm.preview_mode_enabled";
  public static String ZXw = "noop";
  public static String aYyGIMRAUqBwGS = ".secure";
  public static String bUKyiHbtuq = "gads:temporary_experiment_id:12";
  public static String cyckswEWjwiVcZ = "android.intent.extra.STREAM";
  public static String fvWaRQZxsUh = "Ignoring malformed VP9 codec string: ";
  public static String iQBgNioRnKUGdD = "Host";
  public static String mFgnRZKgXMFZeO = "adapter.loadRtbInterscrollerAd";
  public static String mOAssORGChhmp = "Attempting to use <fragment> tag to add fragment ";
  public static String qOAaj = "photo";
  public static String rnLqPLhytrCJl = "other";
  public static String tCXXgSQwD = "Unknown signature algorithm: 0x";
  /**
   * The %s slot means this text is meant for String.format or a similar formatter taking one
   * argument; with -1 it reads "occurrences cannot be negative: -1".
   */
  public static String tyxWmSD = "occurrences cannot be negative: %s";
  public static String uLeAyqNU = "app";
  public static String xdyOjVkdLnv = " position=";
  public static String ynLDpcn = "Unexpected Grant Type.";
  public static String zflwBvgLDDxhl = "height";
  public static String zrHngsRovya = "";
}
