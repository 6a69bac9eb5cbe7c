/*
 * Supplies an object chosen by the int given at construction, and picks again on every get call.
 */
package app.core;

/**
 * Provider that creates an object selected by type.
 */
public final class ObjectProvider
    implements Provider<Object>
{
  public final int type;

  public ObjectProvider(int ordinal)
  {
    this.type = ordinal;
  }

  @Override
  public Object get()
  {
    // 0 yields null, 1 yields a new instance, and any other value, negative ones included, yields
    // whatever Defaults.create returns.
    switch (type)
    {
      case 0:
        return null;
      case 1:
        return new com.google.android.gms.internal.ads.w2_2();
      default:
        return Defaults.create();
    }
  }

}
