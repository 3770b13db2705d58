/*
 * Sets four dependencies on a MyFirebaseMessagingService instance by writing its fields directly:
 * a user repository, a settings DAO, a Context and a message DAO. The constructor stores one
 * Provider for each dependency. injectMembers asks each provider for a value at injection time and
 * passes it to the matching static inject method. The static methods can also be called on their
 * own to set a single field.
 */
package com.weldato.salve.services;

import android.content.Context;

import com.weldato.salve.repos.UserRepository;
import com.weldato.salve.room.dao.MessageDao;
import com.weldato.salve.room.dao.SettingsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  // Providers are kept instead of values, so get() is called again on every injectMembers call;
  // whether that returns a new object or a shared one depends on the provider.
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<Context> contextProvider;

  private final Provider<MessageDao> messageDaoProvider;

  public MyFirebaseMessagingService_MembersInjector(Provider<UserRepository> userRepositoryProvider,
      Provider<SettingsDao> settingsDaoProvider, Provider<Context> contextProvider,
      Provider<MessageDao> messageDaoProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.contextProvider = contextProvider;
    this.messageDaoProvider = messageDaoProvider;
  }

  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<UserRepository> userRepositoryProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<Context> contextProvider, Provider<MessageDao> messageDaoProvider) {
    return new MyFirebaseMessagingService_MembersInjector(userRepositoryProvider, settingsDaoProvider, contextProvider, messageDaoProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    // Fields are set in this fixed order. An exception from any get() leaves the fields after it
    // unset.
    injectUserRepository(instance, userRepositoryProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
    injectContext(instance, contextProvider.get());
    injectMessageDao(instance, messageDaoProvider.get());
  }

  public static void injectUserRepository(MyFirebaseMessagingService instance,
      UserRepository userRepository) {
    // Assigns the field directly, so it must be visible from the com.weldato.salve.services
    // package.
    instance.userRepository = userRepository;
  }

  public static void injectSettingsDao(MyFirebaseMessagingService instance,
      SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  public static void injectContext(MyFirebaseMessagingService instance, Context context) {
    instance.context = context;
  }

  public static void injectMessageDao(MyFirebaseMessagingService instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }
}
