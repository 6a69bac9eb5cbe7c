package app.drive;

import base.BaseProvider;

public class DefaultProvider extends BaseProvider {
    /**
     * Passes null to the base; protected, so only this package or subclasses create it.
     */
    protected DefaultProvider() {
        super(null);
    }
}
