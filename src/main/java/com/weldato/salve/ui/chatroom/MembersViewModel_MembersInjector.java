/*
 * Sets the chat rooms repository field of a MembersViewModel, taking the value from the stored
 * Provider each time injectMembers runs.
 */
package com.weldato.salve.ui.chatroom;

import com.weldato.salve.repos.ChatRoomsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MembersViewModel_MembersInjector implements MembersInjector<MembersViewModel> {
  private final Provider<ChatRoomsRepository> chatRoomRepositoryProvider;

  public MembersViewModel_MembersInjector(
      Provider<ChatRoomsRepository> chatRoomRepositoryProvider) {
    this.chatRoomRepositoryProvider = chatRoomRepositoryProvider;
  }

  public static MembersInjector<MembersViewModel> create(
      Provider<ChatRoomsRepository> chatRoomRepositoryProvider) {
    return new MembersViewModel_MembersInjector(chatRoomRepositoryProvider);
  }

  @Override
  public void injectMembers(MembersViewModel instance) {
    // Whatever get() returns, including null, is assigned without a check.
    injectChatRoomRepository(instance, chatRoomRepositoryProvider.get());
  }

  public static void injectChatRoomRepository(MembersViewModel instance,
      ChatRoomsRepository chatRoomRepository) {
    // Being static, it can set the field without an injector instance.
    instance.chatRoomRepository = chatRoomRepository;
  }
}
