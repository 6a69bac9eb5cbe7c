package app.tasks2;

import d1.a_2;
import v_2.d_2;

/**
 * Holds the registry that LoadPhotoTask case 0 passes keys and empty lists to.
 */
public final class DbTransactionTask implements a_2 {
    public d_2 registry;
}
