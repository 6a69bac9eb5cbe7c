package app.drive;

import config.ClientConfigurable;

/**
 * Has no members of its own; AuthHandler passes it as its listener type.
 */
public interface SyncListener extends ClientConfigurable {
}
