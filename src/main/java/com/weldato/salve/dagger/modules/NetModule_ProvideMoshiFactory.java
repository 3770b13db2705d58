/*
 * Supplies a Moshi instance to Dagger by calling NetModule.provideMoshi, which takes no arguments,
 * and throwing a NullPointerException if it returns null.
 */
package com.weldato.salve.dagger.modules;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvideMoshiFactory implements Factory<Moshi> {
  private final NetModule module;

  public NetModule_ProvideMoshiFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Moshi get() {
    // Calls the module each time; no Moshi instance is kept in this factory.
    return provideInstance(module);
  }

  public static Moshi provideInstance(NetModule module) {
    return proxyProvideMoshi(module);
  }

  public static NetModule_ProvideMoshiFactory create(NetModule module) {
    return new NetModule_ProvideMoshiFactory(module);
  }

  public static Moshi proxyProvideMoshi(NetModule instance) {
    return Preconditions.checkNotNull(instance.provideMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
