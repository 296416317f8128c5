/*
 * Answers name lookups regardless of case: the builder stores keys lower-cased, and get
 * lower-cases each query with the root locale before searching.
 */
package app.collect;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CaseInsensitiveMap implements Lookup {

    private final Map entries;

    CaseInsensitiveMap(Map headers) {
        super();
        entries = new ConcurrentHashMap(headers);
    }

    @Override
    public Object get(String name) {
        // ConcurrentHashMap rejects null keys, so a null name returns null early.
        if (name == null) {
            return null;
        }
        return entries.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return entries.toString();
    }

}
