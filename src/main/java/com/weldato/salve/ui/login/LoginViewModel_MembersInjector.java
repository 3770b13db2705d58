/*
 * Sets the userRepository and settingsDao fields of an existing LoginViewModel. The two Provider
 * objects are kept from construction and queried once each per injectMembers call, user repository
 * before settings DAO, with each result handed to a static setter.
 */
package com.weldato.salve.ui.login;

import com.weldato.salve.repos.UserRepository;
import com.weldato.salve.room.dao.SettingsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public LoginViewModel_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  public static MembersInjector<LoginViewModel> create(
      Provider<UserRepository> userRepositoryProvider, Provider<SettingsDao> settingsDaoProvider) {
    return new LoginViewModel_MembersInjector(userRepositoryProvider, settingsDaoProvider);
  }

  /**
   * Overwrites any earlier values. Calling injectMembers twice replaces both fields with whatever
   * the providers return the second time.
   */
  @Override
  public void injectMembers(LoginViewModel instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
  }

  public static void injectUserRepository(LoginViewModel instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectSettingsDao(LoginViewModel instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }
}
