package androidx.savedstate.seJ;

/**
 * This class holds only strings.
 */
public class YBZnFVcLMbZN {

    public static String zJWh = "android.intent.action.SENDTO";
}
