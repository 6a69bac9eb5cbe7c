/*
 * Client module that can create a DefaultProvider for drive requests.
 */
package app.drive;

import api.ClientModule;

public interface SessionFactory extends ClientModule {
    DefaultProvider newSession();
}
