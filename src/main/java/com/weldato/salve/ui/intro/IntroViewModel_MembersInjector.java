/*
 * Sets the userRepository and bannersRepository fields of an existing IntroViewModel from two
 * Provider objects stored at construction. injectMembers pulls one value from each provider, user
 * repository first, and passes it to the static setter for that field.
 */
package com.weldato.salve.ui.intro;

import com.weldato.salve.repos.BannersRepository;
import com.weldato.salve.repos.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntroViewModel_MembersInjector implements MembersInjector<IntroViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<BannersRepository> bannersRepositoryProvider;

  public IntroViewModel_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<BannersRepository> bannersRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.bannersRepositoryProvider = bannersRepositoryProvider;
  }

  /**
   * This static factory is equivalent to the constructor and returns the result typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<IntroViewModel> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<BannersRepository> bannersRepositoryProvider) {
    return new IntroViewModel_MembersInjector(userRepositoryProvider, bannersRepositoryProvider);
  }

  @Override
  public void injectMembers(IntroViewModel instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
    injectBannersRepository(instance, bannersRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so the view model's field must be reachable from this package.
   */
  public static void injectUserRepository(IntroViewModel instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectBannersRepository(IntroViewModel instance,
      BannersRepository bannersRepository) {
    instance.bannersRepository = bannersRepository;
  }
}
