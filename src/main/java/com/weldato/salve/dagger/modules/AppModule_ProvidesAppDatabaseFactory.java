/*
 * Supplies AppDatabase objects to Dagger by passing a Context from contextProvider into
 * AppModule.providesAppDatabase. get delegates to provideInstance, which resolves the Context and
 * hands both values to the proxy method, which throws a NullPointerException on a null result.
 */
package com.weldato.salve.dagger.modules;

import android.content.Context;

import com.weldato.salve.room.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAppDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesAppDatabaseFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideInstance(module, contextProvider);
  }

  public static AppDatabase provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    // The Context is fetched at call time rather than at construction, so the provider is queried
    // once per get.
    return proxyProvidesAppDatabase(module, contextProvider.get());
  }

  public static AppModule_ProvidesAppDatabaseFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesAppDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase proxyProvidesAppDatabase(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesAppDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
