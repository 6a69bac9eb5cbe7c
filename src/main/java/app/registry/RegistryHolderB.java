/*
 * Registers its own class with ClassRegistry once, at class initialization; constructing one reads
 * ConstantsHolder.instance, which makes ConstantsHolder initialize first.
 */
package app.registry;

import app.constants.ConstantsHolder;

import app.classes.ClassRegistry;

public class RegistryHolderB {
  static {
    ClassRegistry.register(RegistryHolderB.class);
  }

  public RegistryHolderB() {
    ConstantsHolder constants = ConstantsHolder.instance;
    ConstantsHolder constantsAgain = ConstantsHolder.instance;
  }
}
