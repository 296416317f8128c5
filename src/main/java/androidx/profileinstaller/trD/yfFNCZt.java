package androidx.profileinstaller.trD;

/**
 * This class holds only strings.
 */
public class yfFNCZt {

    public static String mBxVGZrbKcXw = "android_id";
}
