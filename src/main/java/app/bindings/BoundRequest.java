package app.bindings;

import core.BaseEntry;

/**
 * Entry that keeps a reference to the RequestBinding it was built from.
 */
public class BoundRequest extends BaseEntry {
    private final RequestBinding source;

    public BoundRequest(String id, RequestBinding source) {
        // A null source throws here, before the field is assigned.
        super(id, source.getValue());
        this.source = source;
    }

    public RequestBinding getSource() {
        return source;
    }
}
