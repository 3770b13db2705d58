/*
 * Sets three fields on a RegisterViewModel that already exists, using one Provider for each. The
 * constructor or the static create method stores the providers. injectMembers then calls get on
 * each provider and passes the result to a static setter that writes straight into the matching
 * field. Because the setters assign the fields directly, those fields on the view model must stay
 * reachable from this package.
 */
package com.weldato.salve.ui.register;

import com.weldato.salve.repos.AnalyticsRepository;
import com.weldato.salve.repos.UserRepository;
import com.weldato.salve.room.dao.SettingsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterViewModel_MembersInjector implements MembersInjector<RegisterViewModel> {
  /**
   * Providers are stored instead of resolved values, so every injectMembers call asks each
   * provider again.
   */
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public RegisterViewModel_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<SettingsDao> settingsDaoProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  public static MembersInjector<RegisterViewModel> create(
      Provider<UserRepository> userRepositoryProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new RegisterViewModel_MembersInjector(userRepositoryProvider, settingsDaoProvider, analyticsRepositoryProvider);
  }

  @Override
  public void injectMembers(RegisterViewModel instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
  }

  public static void injectUserRepository(RegisterViewModel instance,
      UserRepository userRepository) {
    // The value is stored as given, null included, and nothing checks it.
    instance.userRepository = userRepository;
  }

  public static void injectSettingsDao(RegisterViewModel instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  public static void injectAnalyticsRepository(RegisterViewModel instance,
      AnalyticsRepository analyticsRepository) {
    instance.analyticsRepository = analyticsRepository;
  }
}
