/*
 * IOException subclass built from either a message or a cause, with no state of its own.
 */
package app.core;

import java.io.IOException;

/**
 * Exception for data reading errors.
 */
public final class ReadException
    extends IOException
{
  public ReadException(String message)
  {
    super(message);
  }

  public ReadException(Throwable cause)
  {
    super(cause);
  }
}
