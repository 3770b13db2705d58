/*
 * Fills the Restapi and ChatRoomDao fields of a ChatRoomsRepositoryImpl through Dagger's
 * MembersInjector contract. Each injectMembers call asks both stored providers for a value, REST
 * client first and then the DAO, and hands each to its own static setter, which callers may also
 * use directly.
 */
package com.weldato.salve.repos;

import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.room.dao.ChatRoomDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatRoomsRepositoryImpl_MembersInjector implements MembersInjector<ChatRoomsRepositoryImpl> {
  private final Provider<Restapi> restapiProvider;

  private final Provider<ChatRoomDao> chatRoomDaoProvider;

  public ChatRoomsRepositoryImpl_MembersInjector(Provider<Restapi> restapiProvider,
      Provider<ChatRoomDao> chatRoomDaoProvider) {
    this.restapiProvider = restapiProvider;
    this.chatRoomDaoProvider = chatRoomDaoProvider;
  }

  public static MembersInjector<ChatRoomsRepositoryImpl> create(Provider<Restapi> restapiProvider,
      Provider<ChatRoomDao> chatRoomDaoProvider) {
    return new ChatRoomsRepositoryImpl_MembersInjector(restapiProvider, chatRoomDaoProvider);
  }

  @Override
  public void injectMembers(ChatRoomsRepositoryImpl instance) {
    // Nothing is cached here: every call to injectMembers asks the providers again, so whether
    // instances share a Restapi or DAO depends on each provider's binding.
    injectRestapi(instance, restapiProvider.get());
    injectChatRoomDao(instance, chatRoomDaoProvider.get());
  }

  public static void injectRestapi(ChatRoomsRepositoryImpl instance, Restapi restapi) {
    instance.restapi = restapi;
  }

  public static void injectChatRoomDao(ChatRoomsRepositoryImpl instance, ChatRoomDao chatRoomDao) {
    // Assignment only, with no null check; a later injection replaces the stored DAO.
    instance.chatRoomDao = chatRoomDao;
  }
}
