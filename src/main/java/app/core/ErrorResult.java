package app.core;

/**
 * Abstract holder of a Throwable.
 */
public abstract class ErrorResult
{
  /**
   * Returns the Throwable of this result.
   */
  public abstract Throwable getThrowable();
}
