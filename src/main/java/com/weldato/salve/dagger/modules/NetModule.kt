/*
 * Builds the networking stack as singletons: a Moshi instance, an OkHttpClient with logging and
 * fixed client headers, and a Retrofit instance that turns the Restapi interface into working
 * calls. Moshi and the client both flow into provideRetrofit, and Retrofit feeds provideRestapi.
 */
package com.weldato.salve.dagger.modules

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.weldato.salve.Constants
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.DateAdapter

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Suppress("Unused")
@Module
class NetModule {

    @Provides
    @Singleton
    fun provideMoshi(): Moshi {
        // Moshi checks adapters in the order they are added, so DateAdapter is consulted for its
        // types before the reflective Kotlin factory.
        return Moshi.Builder()
            .add(DateAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        // Cleartext is not among the allowed specs, so only https URLs can connect.
        val okHttpClientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
        val logging = HttpLoggingInterceptor()
        // BODY logs request and response lines, headers and full bodies.
        logging.level = HttpLoggingInterceptor.Level.BODY
        // Added before the header interceptor, so the logged request does not show the User-Agent
        // and App-Version headers added next.
        okHttpClientBuilder.addInterceptor(logging)
        // Tags every request with the client name and app version
        okHttpClientBuilder.addInterceptor(
            (Interceptor { chain ->
                val originalRequest: Request = chain.request()
                // header() replaces any existing value, so every request carries exactly
                // "Salve-Android" and App-Version "11".
                val request: Request = originalRequest.newBuilder()
                    .header("User-Agent", "Salve-Android")
                    .header("App-Version", String.format("%d", 11))
                    .method(originalRequest.method(), originalRequest.body())
                    .build()
                chain.proceed(request)
            })
        )
        return okHttpClientBuilder.build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(moshi: Moshi, okHttpClient: OkHttpClient): Retrofit {
        // The RxJava2 adapter lets Restapi methods return Rx types, and each relative path
        // resolves against the production endpoint.
        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(Constants.SERVER_PROD.endpoint)
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideRestapi(retrofit: Retrofit): Restapi {
        // Retrofit builds a runtime proxy implementing Restapi from its annotations.
        return retrofit.create(Restapi::class.java)
    }
}
