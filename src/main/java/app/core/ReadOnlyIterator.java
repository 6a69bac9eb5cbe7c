package app.core;

import java.util.Iterator;

/**
 * Iterator base class that throws on remove() to enforce read-only semantics.
 *
 * <p>Implementations provide hasNext() and next(), while this base class ensures that
 * attempts to remove elements fail with an UnsupportedOperationException.
 *
 * @param <E> the type of elements returned by this iterator
 */
public abstract class ReadOnlyIterator<E>
    implements Iterator<E>
{
  @Deprecated
  @Override
  public final void remove()
  {
    throw new UnsupportedOperationException();
  }
}
