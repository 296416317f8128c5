/*
 * Groups string constants as public static fields, with no methods and no state beyond the fields.
 * Other code reads them by name. The values are independent of one another. Some are whole
 * messages, some are fragments ending in a space or separator that only read correctly once a
 * value is appended, and some are format patterns with placeholders. None of the fields is final,
 * so a reassignment made anywhere is visible to every later reader.
 */
package com.google.api.client.googleapis.notifications.json.jackson2.DZd;

public class HGTmIKoLe {

  // VALUES
  public static String CZFOijeL = "SHA-256";
  public static String EfBKoCTvGDax = "Too many redirects: ";
  public static String FKBoeYMzYjyaSCX = "paidv2_publisher_option";
  public static String FTvNPix = "gads:nonagon:app_open:ad_unit_exclusions";
  public static String FYQcfmdIpTZg = "BD";
  public static String FiMxMVmd = "Can not use ChaCha20Poly1305 in FIPS-mode.";
  public static String GsSjZqUdnQSBIt = "https://www.googleapis.com/auth/drive.file";
  public static String GzSKWc = "package";
  public static String HzzQiArFur = "Successfully configured exception handler.";
  public static String JCgfMmxIvGAAYm = "App measurement disabled";
  public static String JzBcYJjiWQU = "apm_id_origin";
  public static String KjYlpVp = "/clickRecorded";
  public static String LCePAANQy = "Index > length: ";
  public static String LMJfe = "timestamp";
  public static String LUIDXy = "loadAll failed to return a value for ";
  /**
   * A format pattern with one %s slot; formatting it with -3 gives "offset (-3) may not be
   * negative".
   */
  public static String LzifDTIU = "offset (%s) may not be negative";
  public static String ODsA = "Not putting event parameter. Invalid value type. name, type";
  public static String RIVMejpWGYm = "setUserId must be called on the main UI thread.";
  public static String SltSYfpSJIacxEp = "}]";
  public static String UKjjCqgVzP = "msg";
  public static String XBEKMcV = "player_precache_limit";
  public static String YmMseIrIQjPjmn = "Signal runtime (ms) : ";
  public static String YzThcbSfWkeFs = "device";
  /**
   * A comma and space used as a separator, so joining items a and b with it gives "a, b".
   */
  public static String aNMymYoTGlO = ", ";
  /**
   * A path template with two braced variables, fileId and commentId, which must be substituted
   * before the path is usable.
   */
  public static String aUuBObhJFJJ = "files/{fileId}/comments/{commentId}";
  public static String aaaGtqa = "POST";
  public static String bJMxwUNCOJltI = " }";
  public static String bpqAsXvX = " threw ";
  public static String dmqtdvOTKC = "Polsk Punk";
  public static String fNmBl = "errorDomain";
  public static String fsAvxdTGNPmMXz = "SAFE_OR_OTHER";
  public static String gBeST = "dae_name";
  public static String guoVNSnSFHZtGsP = "gads:native_plus_banner:result_accumulator:enabled";
  public static String jMXDPcNFToyHl = "remove_from_cart";
  public static String jUQgEJznZEZgFa = "window";
  public static String nRiN = "rollouts_file";
  public static String pByMWcCRpGVjGu = "may";
  public static String pNLCNSQLGaeSs = "BLOB";
  public static String qpPMdnrBaoeCUGO = "https://%s/%s/%s";
  public static String rBZKXBNLlBpz = "fail_reason";
  public static String sFeHJmfqjGXZi = "REMOTE";
  public static String tVWXWvpvkKEiUo = " arch";
  public static String tubqcJrhqyIpe = "zzz";
  public static String uPNIqb = "inline_adaptive_slot";
  public static String vhbXIaSSXOAO = "BlockingServiceConnection.getService() called on main thread";
  public static String yALm = "_exp_clear";
  public static String zJGiZzttmT = "COROUTINE_SUSPENDED";
  public static String zlGoSmNPV = "KmsAeadKey are only accepted with RAW, got ";
  public static String zrGrcXLjjLfahz = "Error closing icon stream for ";
}
