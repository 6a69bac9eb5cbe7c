/*
 * Exposes a list through the indexed base class, passing it the list size read once at
 * construction and the given offset.
 */
package app.core;

/**
 * Indexed read-only view over a list.
 */
public final class ListSubView<E>
    extends IndexedListBase<E>
{
  public final com.google.android.gms.internal.ads.a7_2<E> list;

  public ListSubView(com.google.android.gms.internal.ads.a7_2<E> list, int offset)
  {
    super(list.size(), offset);
    this.list = list;
  }

  @Override
  public E get(int index)
  {
    // The index is passed to the list unchanged, and the offset is not added here.
    return list.get(index);
  }
}
