/*
 * The constructor accepts an ErrorSource but keeps nothing, so instances carry no state.
 */
package app.registry;

import app.errors.ErrorSource;

public class RegistryCallback {
  public RegistryCallback(ErrorSource errorSource) {
  }
}
