/*
 * Upper-cases only the first character with the device locale and keeps the rest, so "hello" gives
 * "Hello". A null source throws inside the try and is returned as null.
 */
package app.format;

import java.util.Locale;

public class StringCapitalizer {

    public String capitalize(String source) {

        try {
            if (source.length() > 1) {
                return source.substring(0, 1).toUpperCase(Locale.getDefault()) +
                        source.substring(1);
            }

            return source.toUpperCase(Locale.getDefault());

        } catch (Exception ignored) {
            return source;
        }
    }
}
