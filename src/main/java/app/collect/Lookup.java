/*
 * Single-method contract for fetching a value by name, implemented by CaseInsensitiveMap.
 */
package app.collect;

public interface Lookup {

    Object get(String name);

}
