/*
 * Configurable type used as one of AuthHandler's classes.
 */
package app.drive;

import config.Configurable;

public interface SyncListener extends Configurable {
}
