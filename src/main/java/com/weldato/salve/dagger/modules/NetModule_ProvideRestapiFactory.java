/*
 * Supplies the Restapi interface to Dagger by passing a Retrofit object from retrofitProvider to
 * NetModule.provideRestapi. get goes through provideInstance, which resolves Retrofit, to the
 * proxy method, which throws a NullPointerException if the module returns null.
 */
package com.weldato.salve.dagger.modules;

import com.weldato.salve.interfaces.Restapi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetModule_ProvideRestapiFactory implements Factory<Restapi> {
  private final NetModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetModule_ProvideRestapiFactory(NetModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Restapi get() {
    return provideInstance(module, retrofitProvider);
  }

  public static Restapi provideInstance(NetModule module, Provider<Retrofit> retrofitProvider) {
    // Retrofit is resolved on every call, so whatever lies behind retrofitProvider runs before the
    // Restapi is built.
    return proxyProvideRestapi(module, retrofitProvider.get());
  }

  public static NetModule_ProvideRestapiFactory create(NetModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetModule_ProvideRestapiFactory(module, retrofitProvider);
  }

  public static Restapi proxyProvideRestapi(NetModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideRestapi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
