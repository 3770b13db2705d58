/*
 * Supplies a Retrofit object to Dagger by passing a Moshi and an OkHttpClient, each read from its
 * own provider, to NetModule.provideRetrofit. get calls provideInstance, which resolves both
 * dependencies and hands them to the proxy method; the proxy throws a NullPointerException if the
 * module returns null.
 */
package com.weldato.salve.dagger.modules;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<Moshi> moshiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideRetrofitFactory(NetModule module, Provider<Moshi> moshiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.moshiProvider = moshiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(module, moshiProvider, okHttpClientProvider);
  }

  public static Retrofit provideInstance(NetModule module, Provider<Moshi> moshiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    // Java evaluates arguments left to right, so the Moshi provider is queried before the
    // OkHttpClient provider; an exception from the first stops the second from running.
    return proxyProvideRetrofit(module, moshiProvider.get(), okHttpClientProvider.get());
  }

  public static NetModule_ProvideRetrofitFactory create(NetModule module,
      Provider<Moshi> moshiProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_ProvideRetrofitFactory(module, moshiProvider, okHttpClientProvider);
  }

  public static Retrofit proxyProvideRetrofit(NetModule instance, Moshi moshi,
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.provideRetrofit(moshi, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
