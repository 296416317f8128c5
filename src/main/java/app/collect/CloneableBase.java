/*
 * Empty abstract base that only marks its subclasses as Cloneable.
 */
package app.collect;

public abstract class CloneableBase implements Cloneable {
}
