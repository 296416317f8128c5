package androidx.work.oy;

/**
 * This class holds only strings.
 */
public class kLgkbJ {

    public static String QJgSHLFGq = "Permission denied";
}
