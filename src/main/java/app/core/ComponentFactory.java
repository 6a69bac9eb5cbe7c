/*
 * Wires up, in the constructor, a fixed set of providers that the builders made by createBuilder
 * read from this factory. The order of steps matters: the self and config providers must exist
 * before the service provider and the composite that depend on them. The composite's result is
 * then what handlerProvider hands out.
 */
package app.core;

import android.content.Context;

import java.util.Objects;

/**
 * Factory that wires the providers used by created builders.
 */
public final class ComponentFactory
    implements BuilderFactory
{
  public final ProviderSource<BuilderFactory> selfProvider;
  public final AppModule module;
  public final Context context;
  public final AppConfig appConfig;
  public final ProviderSource<AppConfig> configProvider;
  public final ProviderSource<EventHandler> handlerProvider;
  public final ProviderSource<com.google.android.gms.internal.ads.r2_2> serviceProvider;

  public ComponentFactory(AppModule module, Context context, AppConfig appConfig)
  {
    this.module = module;
    this.context = context;
    this.appConfig = appConfig;

    this.selfProvider = new InstanceProvider<>(this);

    // A null appConfig fails here with a NullPointerException, before any provider wraps it.
    Objects.requireNonNull(appConfig, "instance cannot be null");
    this.configProvider = new InstanceProvider<>(appConfig);
    this.serviceProvider = new ConfigProvider(configProvider);

    ProviderSource combined = new CompositeProvider(selfProvider, serviceProvider, 16);
    Object marker = CachingProvider.NONE;
    // Wrap in a caching provider unless it already is one
    this.handlerProvider = !(combined instanceof CachingProvider) ? new CachingProvider<>(combined) : combined;

  }

  @Override
  public ComponentBuilder createBuilder()
  {
    // Each call returns a new builder, and all builders share this factory's providers.
    return new ComponentBuilder(this);
  }
}
