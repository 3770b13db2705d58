/*
 * Fills the message DAO and chat-rooms repository fields of an existing TrendingRoomsViewModel.
 * Two providers are stored at construction. injectMembers resolves them in order and hands each
 * value to a static setter that writes the field directly.
 */
package com.weldato.salve.ui.trending;

import com.weldato.salve.repos.ChatRoomsRepository;
import com.weldato.salve.room.dao.MessageDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrendingRoomsViewModel_MembersInjector implements MembersInjector<TrendingRoomsViewModel> {
  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ChatRoomsRepository> chatRoomsRepositoryProvider;

  public TrendingRoomsViewModel_MembersInjector(Provider<MessageDao> messageDaoProvider,
      Provider<ChatRoomsRepository> chatRoomsRepositoryProvider) {
    this.messageDaoProvider = messageDaoProvider;
    this.chatRoomsRepositoryProvider = chatRoomsRepositoryProvider;
  }

  public static MembersInjector<TrendingRoomsViewModel> create(
      Provider<MessageDao> messageDaoProvider,
      Provider<ChatRoomsRepository> chatRoomsRepositoryProvider) {
    return new TrendingRoomsViewModel_MembersInjector(messageDaoProvider, chatRoomsRepositoryProvider);
  }

  @Override
  public void injectMembers(TrendingRoomsViewModel instance) {
    injectMessageDao(instance, messageDaoProvider.get());
    injectChatRoomsRepository(instance, chatRoomsRepositoryProvider.get());
  }

  public static void injectMessageDao(TrendingRoomsViewModel instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }

  public static void injectChatRoomsRepository(TrendingRoomsViewModel instance,
      ChatRoomsRepository chatRoomsRepository) {
    // No null check is made, so a null repository is stored as is.
    instance.chatRoomsRepository = chatRoomsRepository;
  }
}
