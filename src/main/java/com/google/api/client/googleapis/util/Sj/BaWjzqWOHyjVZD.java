/*
 * Provides string constants through public static fields and contains no methods or instance
 * state. Each value is read by other code through its field name. The entries include messages, a
 * format pattern, a format-specifier fragment and interface names. None is final, so a runtime
 * reassignment replaces the value for every later reader.
 */
package com.google.api.client.googleapis.util.Sj;

public class BaWjzqWOHyjVZD {

  // VALUES
  public static String BUV = "com.google.android.gms.common.internal.ICancelToken";
  public static String BsouzMFs = "array";
  public static String CFkriEqdbbAU = "Dispatchers.Main";
  public static String CVh = "valid";
  public static String CmVCvOf = " in onInterceptTouchEvent";
  public static String DHzd = "value";
  public static String DbHtF = "AES128_GCM";
  /**
   * Has one %s slot; formatting it with "OK" yields "Received OK".
   */
  public static String Eerv = "Received %s";
  public static String ITS = "measurement.upload.max_events_per_bundle";
  public static String MpzsvJJx = "Index overflow has happened.";
  public static String NPISxrHMJdPnlOd = "ACTION_SELECT";
  public static String Oukzl = "lg";
  public static String QYfMeImOwKjs = "app_exception";
  public static String TssFsSAGjRPuMw = "image";
  public static String TzPldoeoVuCKm = "Failed to load remote module.";
  public static String VKmWIXYKNNwiiqr = "zzG";
  public static String VWKezGjUNrgxJ = "REQUEST_DENIED";
  /**
   * This is the argument-index part of a java.util.Formatter specifier. With % before it and a
   * conversion such as s after it, it forms %1$s, which selects the first argument.
   */
  public static String XlwFABOkRnpwdnx = "1$";
  public static String aibr = "Class initialization cannot fail.";
  public static String bXOg = "Lazy fields must be message-valued";
  public static String bcVA = "com.google.android.gms.auth.account.data.IBundleCallback";
  public static String dEUDJL = "SERVICE_WORKER_SHOULD_INTERCEPT_REQUEST";
  public static String fatTL = "Not initialized";
  public static String gDNkCIusYmRU = "internalKeys";
  public static String gETuLGWjJp = "OfflineUpload.db";
  public static String gqNPpdUntMsxb = "https://oauth2.googleapis.com/token";
  public static String jnyReUukIpeiS = "com.google.android.gms.auth.api.credentials.service.START";
  public static String jtDzH = " , aspectRatio : ";
  public static String mGrIHRPZIMhqqpw = "Remote loading disabled";
  public static String nIHqZUfEorzbTpH = "PB2-670M";
  public static String oBMB = "SY";
  public static String rNjgc = "gads:maximum_query_json_cache_size";
  public static String rhCRtiyQJBiXJ = "downloadTimeout";
  public static String uJheDQ = "otf";
  /**
   * Begins with a comma so it can follow an earlier clause, as in "needed: 4, available: 2".
   */
  public static String wgZTVhwZRBBjEJ = ", available: ";
  public static String xTYxhe = "home_path";
  public static String zqTfPatfqWCM = "schedule_requested_at";
}
