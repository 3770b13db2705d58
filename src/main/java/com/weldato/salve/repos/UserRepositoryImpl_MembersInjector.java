/*
 * Sets the Restapi field of a UserRepositoryImpl through Dagger's MembersInjector contract:
 * injectMembers takes one value from the stored provider per call and passes it to the static
 * injectRestapi, which can also be used directly.
 */
package com.weldato.salve.repos;

import com.weldato.salve.interfaces.Restapi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserRepositoryImpl_MembersInjector implements MembersInjector<UserRepositoryImpl> {
  private final Provider<Restapi> restapiProvider;

  public UserRepositoryImpl_MembersInjector(Provider<Restapi> restapiProvider) {
    this.restapiProvider = restapiProvider;
  }

  public static MembersInjector<UserRepositoryImpl> create(Provider<Restapi> restapiProvider) {
    return new UserRepositoryImpl_MembersInjector(restapiProvider);
  }

  @Override
  public void injectMembers(UserRepositoryImpl instance) {
    injectRestapi(instance, restapiProvider.get());
  }

  public static void injectRestapi(UserRepositoryImpl instance, Restapi restapi) {
    // Plain assignment without a null check; a second injection replaces the first value.
    instance.restapi = restapi;
  }
}
