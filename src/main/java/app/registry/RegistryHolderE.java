/*
 * Construction only reads ConstantsHolder.instance, which initializes ConstantsHolder if it has
 * not run yet.
 */
package app.registry;

import app.constants.ConstantsHolder;

public class RegistryHolderE {
  public RegistryHolderE() {
    ConstantsHolder constants = ConstantsHolder.instance;
    ConstantsHolder constantsAgain = ConstantsHolder.instance;
  }
}
