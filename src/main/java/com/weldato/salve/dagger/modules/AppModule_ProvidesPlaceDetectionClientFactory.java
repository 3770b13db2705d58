/*
 * Supplies a Google Play services PlaceDetectionClient to Dagger by passing a Context from
 * contextProvider to AppModule.providesPlaceDetectionClient. get routes through provideInstance,
 * which resolves the Context, into the proxy method, which throws a NullPointerException if the
 * module returns null.
 */
package com.weldato.salve.dagger.modules;

import android.content.Context;

import com.google.android.gms.location.places.PlaceDetectionClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPlaceDetectionClientFactory implements Factory<PlaceDetectionClient> {
  private final AppModule module;

  /**
   * Queried on each get rather than at construction, so the Context only needs to be available
   * when a client is requested.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesPlaceDetectionClientFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaceDetectionClient get() {
    return provideInstance(module, contextProvider);
  }

  public static PlaceDetectionClient provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    return proxyProvidesPlaceDetectionClient(module, contextProvider.get());
  }

  public static AppModule_ProvidesPlaceDetectionClientFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesPlaceDetectionClientFactory(module, contextProvider);
  }

  public static PlaceDetectionClient proxyProvidesPlaceDetectionClient(AppModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.providesPlaceDetectionClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
