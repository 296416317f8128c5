/*
 * Collects name-value pairs into a private HashMap, lower-casing each name with the root locale.
 * build copies them into a new CaseInsensitiveMap, so later puts do not change maps already built.
 */
package app.collect;

import app.checks.Arguments;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CaseInsensitiveMapBuilder {

    private final Map entries;

    CaseInsensitiveMapBuilder() {
        super();
        entries = new HashMap();
    }

    public static CaseInsensitiveMapBuilder create() {
        return new CaseInsensitiveMapBuilder();
    }

    public CaseInsensitiveMap build() {
        return new CaseInsensitiveMap(entries);
    }

    /**
     * Names that differ only in case share one key, so "Host" after "host" overwrites the earlier
     * value.
     */
    public CaseInsensitiveMapBuilder put(final String name, final Object value) {
        Arguments.checkNotEmpty(name, "ID");
        Arguments.checkNotNull(value, "Item");
        entries.put(name.toLowerCase(Locale.ROOT), value);
        return this;
    }

    @Override
    public String toString() {
        return entries.toString();
    }

}
