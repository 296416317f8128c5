/*
 * Exposes one integer constant, set once in the static initializer.
 */
package app.resources;

public abstract class ResourceIds
{
    public static final int RESOURCE_ID;

    static
    {
        RESOURCE_ID = 2131296794;
    }
}
