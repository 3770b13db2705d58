/*
 * Fills the message DAO, chat room DAO and REST API fields of a ChatRoomViewModel. The providers
 * given at construction are stored, and injectMembers takes one value from each and hands it to
 * the static setter for that field.
 */
package com.weldato.salve.ui.chatroom;

import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.room.dao.ChatRoomDao;
import com.weldato.salve.room.dao.MessageDao;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatRoomViewModel_MembersInjector implements MembersInjector<ChatRoomViewModel> {
  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ChatRoomDao> chatRoomDaoProvider;

  private final Provider<Restapi> restApiProvider;

  // Providers are held rather than resolved, so no dependency is obtained until injectMembers
  // runs.
  public ChatRoomViewModel_MembersInjector(Provider<MessageDao> messageDaoProvider,
      Provider<ChatRoomDao> chatRoomDaoProvider, Provider<Restapi> restApiProvider) {
    this.messageDaoProvider = messageDaoProvider;
    this.chatRoomDaoProvider = chatRoomDaoProvider;
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<ChatRoomViewModel> create(Provider<MessageDao> messageDaoProvider,
      Provider<ChatRoomDao> chatRoomDaoProvider, Provider<Restapi> restApiProvider) {
    return new ChatRoomViewModel_MembersInjector(messageDaoProvider, chatRoomDaoProvider, restApiProvider);
  }

  @Override
  public void injectMembers(ChatRoomViewModel instance) {
    // get() is called once per provider on each call, so injecting the same view model twice
    // replaces all three fields.
    injectMessageDao(instance, messageDaoProvider.get());
    injectChatRoomDao(instance, chatRoomDaoProvider.get());
    injectRestApi(instance, restApiProvider.get());
  }

  // Direct field assignment, so the target field must be visible within
  // com.weldato.salve.ui.chatroom.
  public static void injectMessageDao(ChatRoomViewModel instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }

  public static void injectChatRoomDao(ChatRoomViewModel instance, ChatRoomDao chatRoomDao) {
    instance.chatRoomDao = chatRoomDao;
  }

  public static void injectRestApi(ChatRoomViewModel instance, Restapi restApi) {
    instance.restApi = restApi;
  }
}
