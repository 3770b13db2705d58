/*
 * Supplies AnalyticsRepository objects to Dagger by calling AppModule.providesAnalyticsRepository.
 * get, provideInstance and the proxy method form one chain, and the proxy throws a
 * NullPointerException if the module returns null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.repos.AnalyticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesAnalyticsRepositoryFactory implements Factory<AnalyticsRepository> {
  private final AppModule module;

  public AppModule_ProvidesAnalyticsRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsRepository get() {
    // No instance is cached, so every get calls the module method again.
    return provideInstance(module);
  }

  public static AnalyticsRepository provideInstance(AppModule module) {
    return proxyProvidesAnalyticsRepository(module);
  }

  public static AppModule_ProvidesAnalyticsRepositoryFactory create(AppModule module) {
    return new AppModule_ProvidesAnalyticsRepositoryFactory(module);
  }

  public static AnalyticsRepository proxyProvidesAnalyticsRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.providesAnalyticsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
