/*
 * Converts between numbers and text without throwing. formatDouble prints a fixed number of
 * decimals, and the parse methods return a fallback whenever Integer.parseInt or Long.parseLong
 * fails, including on null input.
 */
package app.format;

import java.util.Locale;
import java.util.Random;

public class NumberParser {

    private final Random random;

    public NumberParser() {
        
        random = new Random(System.currentTimeMillis());
    }

    public static String formatDouble(double d, int decimals) {
        
        try {
            // Zero skips formatting, so formatDouble(0, 2) gives "0", not "0.00"; -0.0 also
            // compares equal to 0 here.
            if (d == 0) {
                return "0";
            }

            // Negative counts become 0, which builds the pattern "%.0f" and prints no decimal
            // point.
            if (decimals <= 0) {
                decimals = 0;
            }

            // Uses the device locale, so 3.14159 with 2 decimals can print as "3,14".
            return String.format(
                    Locale.getDefault(),
                    "%." + decimals + "f",
                    d);

        } catch (Exception e) {
            e.printStackTrace();
            return "" + d;
        }
    }

    public int parseIntOrZero(String string) {
        
        try {
            return parseIntOrDefault(string, 0);
        } 
        catch (Exception e) {
            return 0;
        }
    }

    public int parseIntOrDefault(String string, int defaultValue) {
        
        try {
            // Null, blank, decimal or out-of-range text such as "3000000000" all make parseInt
            // throw, and each case yields defaultValue.
            return Integer.parseInt(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long parseLongOrZero(String string) {
        
        try {
            return parseLongOrDefault(string, 0);

        } catch (Exception e) {
            return 0;
        }
    }

    public long parseLongOrDefault(String string, long defaultValue) {
        
        try {
            return Long.parseLong(string);

        } catch (Exception e) {
            return defaultValue;
        }
    }
}
