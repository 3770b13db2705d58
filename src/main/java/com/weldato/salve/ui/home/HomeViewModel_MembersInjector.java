/*
 * Fills four dependency fields of an already created HomeViewModel, two data access objects and
 * two repositories, from Provider objects kept since construction. create and the constructor only
 * store the providers, and nothing is fetched until injectMembers runs. Each injectMembers call
 * invokes get() once per provider and passes the result to the matching static setter. Those
 * setters can also be used alone to assign a single field.
 */
package com.weldato.salve.ui.home;

import com.weldato.salve.repos.ChatRoomsRepository;
import com.weldato.salve.repos.UserRepository;
import com.weldato.salve.room.dao.ChatRoomDao;
import com.weldato.salve.room.dao.MessageDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeViewModel_MembersInjector implements MembersInjector<HomeViewModel> {
  private final Provider<ChatRoomDao> chatRoomDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ChatRoomsRepository> chatRoomsRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public HomeViewModel_MembersInjector(Provider<ChatRoomDao> chatRoomDaoProvider,
      Provider<MessageDao> messageDaoProvider,
      Provider<ChatRoomsRepository> chatRoomsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.chatRoomDaoProvider = chatRoomDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.chatRoomsRepositoryProvider = chatRoomsRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<HomeViewModel> create(Provider<ChatRoomDao> chatRoomDaoProvider,
      Provider<MessageDao> messageDaoProvider,
      Provider<ChatRoomsRepository> chatRoomsRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new HomeViewModel_MembersInjector(chatRoomDaoProvider, messageDaoProvider, chatRoomsRepositoryProvider, userRepositoryProvider);
  }

  /**
   * The order is chatRoomDao, messageDao, chatRoomsRepository, userRepository. If one provider
   * throws, the fields before it are already set and the later ones are not.
   */
  @Override
  public void injectMembers(HomeViewModel instance) {
    injectChatRoomDao(instance, chatRoomDaoProvider.get());
    injectMessageDao(instance, messageDaoProvider.get());
    injectChatRoomsRepository(instance, chatRoomsRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
  }

  /**
   * Assigns without checks, so a null value is stored and a null instance throws
   * NullPointerException.
   */
  public static void injectChatRoomDao(HomeViewModel instance, ChatRoomDao chatRoomDao) {
    instance.chatRoomDao = chatRoomDao;
  }

  public static void injectMessageDao(HomeViewModel instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }

  public static void injectChatRoomsRepository(HomeViewModel instance,
      ChatRoomsRepository chatRoomsRepository) {
    instance.chatRoomsRepository = chatRoomsRepository;
  }

  public static void injectUserRepository(HomeViewModel instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }
}
