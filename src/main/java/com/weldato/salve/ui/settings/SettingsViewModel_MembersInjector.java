/*
 * Fills the settings, message and REST fields of an existing SettingsViewModel. The three
 * providers are held from construction. On each injectMembers call, get is called on them in field
 * order, and each result goes to a static setter that assigns the view model's field directly.
 */
package com.weldato.salve.ui.settings;

import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.room.dao.MessageDao;
import com.weldato.salve.room.dao.SettingsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsViewModel_MembersInjector implements MembersInjector<SettingsViewModel> {
  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  /**
   * Only the Provider is kept, and it is resolved just when injectMembers runs.
   */
  private final Provider<Restapi> restapiProvider;

  public SettingsViewModel_MembersInjector(Provider<SettingsDao> settingsDaoProvider,
      Provider<MessageDao> messageDaoProvider, Provider<Restapi> restapiProvider) {
    this.settingsDaoProvider = settingsDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.restapiProvider = restapiProvider;
  }

  public static MembersInjector<SettingsViewModel> create(
      Provider<SettingsDao> settingsDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<Restapi> restapiProvider) {
    return new SettingsViewModel_MembersInjector(settingsDaoProvider, messageDaoProvider, restapiProvider);
  }

  @Override
  public void injectMembers(SettingsViewModel instance) {
    injectSettingsDao(instance, settingsDaoProvider.get());
    injectMessageDao(instance, messageDaoProvider.get());
    injectRestapi(instance, restapiProvider.get());
  }

  public static void injectSettingsDao(SettingsViewModel instance, SettingsDao settingsDao) {
    instance.settingsDao = settingsDao;
  }

  public static void injectMessageDao(SettingsViewModel instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }

  public static void injectRestapi(SettingsViewModel instance, Restapi restapi) {
    // Other code can call the static setters without an injector instance, for example to place a
    // test double in this single field.
    instance.restapi = restapi;
  }
}
