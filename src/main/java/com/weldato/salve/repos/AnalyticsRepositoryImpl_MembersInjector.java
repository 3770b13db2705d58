/*
 * Sets the Context field of an AnalyticsRepositoryImpl through Dagger's MembersInjector contract:
 * injectMembers takes one Context from the stored provider on each call and passes it to the
 * static injectContext, which can also be called on its own.
 */
package com.weldato.salve.repos;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsRepositoryImpl_MembersInjector implements MembersInjector<AnalyticsRepositoryImpl> {
  private final Provider<Context> contextProvider;

  public AnalyticsRepositoryImpl_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<AnalyticsRepositoryImpl> create(Provider<Context> contextProvider) {
    return new AnalyticsRepositoryImpl_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(AnalyticsRepositoryImpl instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(AnalyticsRepositoryImpl instance, Context context) {
    // Plain field assignment with no null check, so a null context is stored as given and a second
    // call replaces the first value.
    instance.context = context;
  }
}
