/*
 * Sets the messageDao and settingsDao fields of an existing MainViewModel from two Provider
 * objects held since construction. It fetches from each provider once per injectMembers call and
 * assigns the results through static setters.
 */
package com.weldato.salve.ui.main;

import com.weldato.salve.room.dao.MessageDao;
import com.weldato.salve.room.dao.SettingsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainViewModel_MembersInjector implements MembersInjector<MainViewModel> {
  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  public MainViewModel_MembersInjector(Provider<MessageDao> messageDaoProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    this.messageDaoProvider = messageDaoProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  public static MembersInjector<MainViewModel> create(Provider<MessageDao> messageDaoProvider,
      Provider<SettingsDao> settingsDaoProvider) {
    return new MainViewModel_MembersInjector(messageDaoProvider, settingsDaoProvider);
  }

  /**
   * messageDao is fetched and set first. If settingsDaoProvider.get() then throws, the instance is
   * left with only messageDao newly assigned.
   */
  @Override
  public void injectMembers(MainViewModel instance) {
    injectMessageDao(instance, messageDaoProvider.get());
    injectSettingsDao(instance, settingsDaoProvider.get());
  }

  /**
   * There is no null check, so a null argument is stored as is.
   */
  public static void injectMessageDao(MainViewModel instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }

  public static void injectSettingsDao(MainViewModel instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }
}
