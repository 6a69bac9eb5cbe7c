/*
 * Builds one object per get() call from six injected providers, with the mode fixed at
 * construction choosing which class is assembled and how each provider slot is read. The slots are
 * positional: the same field feeds a Context in one mode and an l2_2 or a String in another, and
 * several modes cast a slot to a concrete factory type and call provide() instead of get(). Some
 * outputs feed other modes: mode 6 expects a PrimaryLoader, which mode 5 builds, and mode 3
 * expects an x4_2, which the default branch builds.
 */
package app.ads.factory;

import android.content.Context;

import com.google.android.gms.internal.ads.c5_2;
import com.google.android.gms.internal.ads.h4_2;
import com.google.android.gms.internal.ads.l2_2;
import com.google.android.gms.internal.ads.m4_2;
import com.google.android.gms.internal.ads.p3_2;
import com.google.android.gms.internal.ads.u1_2;
import com.google.android.gms.internal.ads.v3_2;
import com.google.android.gms.internal.ads.x4_2;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import app.core.AdItem;
import app.core.ClientInfo;
import app.core.ComponentBinding;
import app.core.ContextFactory;
import app.core.ContextProviderFactory;
import app.core.DefaultExecutors;
import app.core.InstanceFactory;
import app.core.InstanceProvider;
import app.core.IntValueFactory;
import app.core.LoaderConfig;
import app.core.LoaderListener;
import app.core.LoaderState;
import app.core.LoaderTracker;
import app.core.PrimaryBindingFactory;
import app.core.PrimaryInput;
import app.core.PrimaryLoader;
import app.core.PrimaryOutput;
import app.core.RuntimeConfig;
import app.core.RuntimeConfigFactory;
import app.core.ScheduledComponent;
import app.core.SchedulingState;
import app.core.SdkSettings;
import app.core.SecondaryBindingFactory;
import app.core.SecondaryInput;
import app.core.SecondaryLoader;
import app.core.SecondaryOutput;
import app.core.ServiceBundle;
import app.core.ServiceHandle;
import app.core.ServiceMonitor;
import app.core.ServiceMonitorFactory;
import app.core.ServiceOptions;
import app.core.ServiceOptionsFactory;
import app.core.ServiceProperty;
import app.core.ServiceTracker;
import app.core.SourceBundle;
import app.core.SourceInfo;
import app.core.SourceProperty;
import app.core.TaskExecutor;

public final class AdsObjectFactory implements InstanceFactory {
  public final int mode;
  /**
   * The declared element types fit mode 0 only; the constructor takes raw providers, so other
   * modes reach different types through casts, and a provider of the wrong type for the chosen
   * mode fails with ClassCastException inside get().
   */
  public final InstanceProvider<l2_2> configProvider;

  public final InstanceProvider<Context> contextProvider;

  public final InstanceProvider<SdkSettings> settingsProvider;

  public final InstanceProvider<c5_2<AdItem>> adsProvider;

  public final InstanceProvider<TaskExecutor> executorProvider;

  public final InstanceProvider<ScheduledExecutorService> schedulerProvider;

  public AdsObjectFactory(
                          InstanceProvider configProvider, InstanceProvider contextProvider, InstanceProvider settingsProvider, InstanceProvider adsProvider, InstanceProvider executorProvider, InstanceProvider schedulerProvider, int mode) {
    this.mode = mode;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.adsProvider = adsProvider;
    this.executorProvider = executorProvider;
    this.schedulerProvider = schedulerProvider;
  }

  // Each mode builds a different object from the same six providers.
  @Override
  public Object get() {
    // Every branch calls its providers afresh and uses new, so each get() constructs a new
    // top-level object.
    switch (mode) {
      case 0:
        l2_2 config = configProvider.get();
        // contextProvider must be a ContextFactory here; its provide() is used rather than the
        // generic get().
        Context context = ((ContextFactory) contextProvider).provide();
        SdkSettings settings = settingsProvider.get();
        c5_2<AdItem> ads = adsProvider.get();
        // The executor comes from the static DefaultExecutors rather than executorProvider, which
        // mode 0 never reads; a null static field throws here.
        TaskExecutor executor = DefaultExecutors.executor;
        Objects.requireNonNull(executor, "Cannot return null from a non-@Nullable @Provides method");
        return new FieldRegistry(config, context, settings, ads, executor, schedulerProvider.get());
      case 1:
        // The double cast through Object is needed because the field's declared generic type is
        // unrelated to ContextProviderFactory; mode 1 reads configProvider, adsProvider and
        // executorProvider through provide() on their factory types.
        Context four = ((ContextProviderFactory) (Object) configProvider).provide();
        ServiceHandle handle = (ServiceHandle) contextProvider.get();
        ServiceProperty property = (ServiceProperty) settingsProvider.get();
        ServiceOptions five = ((ServiceOptionsFactory) (Object) adsProvider).provide();
        ServiceMonitor monitor = ((ServiceMonitorFactory) (Object) executorProvider).provide();
        ServiceTracker five2 = (ServiceTracker) schedulerProvider.get();
        return new ServiceBundle(
                four,
                handle,
                property,
                five,
                monitor,
                five2);
      case 2:
        // Mode 2 reads the slots in order as SourceInfo, v3_2, p3_2, Context, RuntimeConfig and
        // SourceProperty, and passes them to SourceBundle in that same order.
        SourceInfo info = (SourceInfo) configProvider.get();
        v3_2 annotation = (v3_2) contextProvider.get();
        p3_2 file = (p3_2) settingsProvider.get();
        Context four2 = ((ContextFactory) (Object) adsProvider).provide();
        RuntimeConfig runtimeConfig = ((RuntimeConfigFactory) (Object) executorProvider).provide();
        SourceProperty property2 = (SourceProperty) schedulerProvider.get();
        return new SourceBundle(
                info,
                annotation,
                file,
                four2,
                runtimeConfig,
                property2);
      case 3:
        Context appContext = (Context) configProvider.get();
        ClientInfo applicationContext = (ClientInfo) contextProvider.get();
        // settingsProvider must yield a String in this mode despite its SdkSettings declaration.
        String accessToken = (String) (Object) settingsProvider.get();
        x4_2 tokenListener = (x4_2) adsProvider.get();
        LoaderConfig context2 = (LoaderConfig) executorProvider.get();
        LoaderTracker scope = (LoaderTracker) schedulerProvider.get();
        return new h4_2(
                appContext,
                applicationContext,
                accessToken,
                tokenListener,
                context2,
                scope);
      case 4:
        // Mode 4 never reads configProvider, and takes an int from contextProvider only to unbox
        // it; the value is dropped, so only the provider call and the null check implied by
        // unboxing remain.
        SchedulingState context3 = new SchedulingState();
        ((IntValueFactory) (Object) contextProvider).get().intValue();
        Context appContext2 = ((ContextFactory) (Object) settingsProvider).provide();
        u1_2 tokenListener2 = (u1_2) adsProvider.get();
        ScheduledExecutorService executor2 = (ScheduledExecutorService) executorProvider.get();
        // As in mode 0, the TaskExecutor comes from DefaultExecutors, so schedulerProvider is
        // unused in this mode.
        TaskExecutor scheduler = DefaultExecutors.executor;
        Objects.requireNonNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return new ScheduledComponent(
                context3,
                appContext2,
                tokenListener2,
                executor2,
                scheduler);
      case 5:
        Context transactionRunner = (Context) configProvider.get();
        Executor context4 = (Executor) contextProvider.get();
        l2_2 timeoutInMillis = (l2_2) settingsProvider.get();
        ComponentBinding<PrimaryInput, PrimaryOutput> connectionStringResolver = ((PrimaryBindingFactory) (Object) adsProvider).get();
        LoaderListener sqlRewriter = (LoaderListener) executorProvider.get();
        // A fresh LoaderState is made on each call, so schedulerProvider is not read in mode 5;
        // mode 7 and the default branch do the same.
        LoaderState executorService = new LoaderState();
        return new PrimaryLoader(transactionRunner,
                context4,
                timeoutInMillis,
                connectionStringResolver,
                sqlRewriter,
                executorService);
      case 6:
        l2_2 connectionString = configProvider.get();
        Context commandTimeoutMillis = contextProvider.get();
        String eventLogger = (String) (Object) settingsProvider.get();
        PrimaryLoader dbExecutor = (PrimaryLoader) adsProvider.get();
        LoaderListener eventTypeResolver = (LoaderListener) executorProvider.get();
        // Only schedulerProvider goes through a factory's provide() here; the other five slots use
        // get().
        RuntimeConfig listener = ((RuntimeConfigFactory) (Object) schedulerProvider).provide();
        return new m4_2(
                connectionString,
                commandTimeoutMillis,
                eventLogger,
                dbExecutor,
                eventTypeResolver,
                listener);
      case 7:
        Context transactionRunner2 = (Context) configProvider.get();
        Executor context5 = (Executor) contextProvider.get();
        l2_2 timeoutInMillis2 = (l2_2) settingsProvider.get();
        // Mode 7 mirrors mode 5 but binds SecondaryInput and SecondaryOutput and builds a
        // SecondaryLoader.
        ComponentBinding<SecondaryInput, SecondaryOutput> connectionStringResolver2 = ((SecondaryBindingFactory) (Object) adsProvider).get();
        LoaderListener sqlRewriter2 = (LoaderListener) executorProvider.get();
        LoaderState executorService2 = new LoaderState();
        return new SecondaryLoader(
                transactionRunner2,
                context5,
                timeoutInMillis2,
                connectionStringResolver2,
                sqlRewriter2,
                executorService2);
      default:
        // Any mode above 7, or a negative one, lands here and builds an x4_2 from a Context, an
        // Executor, an l2_2, a LoaderConfig and a LoaderTracker.
        Context sharedPreferences = (Context) configProvider.get();
        Executor connectionString2 = (Executor) contextProvider.get();
        l2_2 eventLogger2 = (l2_2) settingsProvider.get();
        LoaderConfig dbExecutor2 = (LoaderConfig) adsProvider.get();
        LoaderTracker eventTypeResolver2 = (LoaderTracker) executorProvider.get();
        LoaderState listener2 = new LoaderState();
        return new x4_2(
                sharedPreferences,
                connectionString2,
                eventLogger2,
                dbExecutor2,
                eventTypeResolver2,
                listener2);
    }
  }
}
