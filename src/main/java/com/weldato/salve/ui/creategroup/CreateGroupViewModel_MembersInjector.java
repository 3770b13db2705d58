/*
 * Injects a room DAO, a REST API and a chat rooms repository into the fields of a
 * CreateGroupViewModel. create and the constructor only store the three providers. injectMembers
 * resolves them in the order DAO, API, repository and passes each value to its static setter,
 * which assigns the field directly.
 */
package com.weldato.salve.ui.creategroup;

import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.repos.ChatRoomsRepository;
import com.weldato.salve.room.dao.MyRoomDao;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreateGroupViewModel_MembersInjector implements MembersInjector<CreateGroupViewModel> {
  private final Provider<MyRoomDao> myRoomDaoProvider;

  private final Provider<Restapi> restApiProvider;

  private final Provider<ChatRoomsRepository> chatRoomsRepositoryProvider;

  public CreateGroupViewModel_MembersInjector(Provider<MyRoomDao> myRoomDaoProvider,
      Provider<Restapi> restApiProvider,
      Provider<ChatRoomsRepository> chatRoomsRepositoryProvider) {
    this.myRoomDaoProvider = myRoomDaoProvider;
    this.restApiProvider = restApiProvider;
    this.chatRoomsRepositoryProvider = chatRoomsRepositoryProvider;
  }

  public static MembersInjector<CreateGroupViewModel> create(
      Provider<MyRoomDao> myRoomDaoProvider, Provider<Restapi> restApiProvider,
      Provider<ChatRoomsRepository> chatRoomsRepositoryProvider) {
    return new CreateGroupViewModel_MembersInjector(myRoomDaoProvider, restApiProvider, chatRoomsRepositoryProvider);
  }

  @Override
  public void injectMembers(CreateGroupViewModel instance) {
    // If a provider's get() throws, the fields after it keep their earlier values.
    injectMyRoomDao(instance, myRoomDaoProvider.get());
    injectRestApi(instance, restApiProvider.get());
    injectChatRoomsRepository(instance, chatRoomsRepositoryProvider.get());
  }

  public static void injectMyRoomDao(CreateGroupViewModel instance, MyRoomDao myRoomDao) {
    // The field must be visible from com.weldato.salve.ui.creategroup, since it is written
    // directly here.
    instance.myRoomDao = myRoomDao;
  }

  public static void injectRestApi(CreateGroupViewModel instance, Restapi restApi) {
    instance.restApi = restApi;
  }

  public static void injectChatRoomsRepository(CreateGroupViewModel instance,
      ChatRoomsRepository chatRoomsRepository) {
    instance.chatRoomsRepository = chatRoomsRepository;
  }
}
