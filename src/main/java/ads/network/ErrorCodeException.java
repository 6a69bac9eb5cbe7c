/*
 * Checked exception carrying an integer code in addition to its message.
 */
package ads.network;

public final class ErrorCodeException extends Exception {
  public final int code;

  public ErrorCodeException(String message, int code) {
    super(message);
    this.code = code;
  }
}
