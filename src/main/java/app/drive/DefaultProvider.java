package app.drive;

import base.BaseProvider;

public class DefaultProvider extends BaseProvider {
    /**
     * The drive's URL and the client its requests go through; protected, so only this package or
     * subclasses create it.
     */
    protected DefaultProvider(String driveUrl, SessionFactory client) {
        super(driveUrl, client);
    }
}
