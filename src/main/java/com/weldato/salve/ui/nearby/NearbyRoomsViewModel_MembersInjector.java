/*
 * Sets three fields of an existing NearbyRoomsViewModel: a message DAO, a Google Play services
 * PlaceDetectionClient and a Restapi. The constructor only stores the three providers. Each
 * injectMembers call then asks each provider for one value and assigns it via the static setter
 * for that field, which callers can also use directly.
 */
package com.weldato.salve.ui.nearby;

import com.google.android.gms.location.places.PlaceDetectionClient;
import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.room.dao.MessageDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NearbyRoomsViewModel_MembersInjector implements MembersInjector<NearbyRoomsViewModel> {
  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<PlaceDetectionClient> placeDetectionClientProvider;

  private final Provider<Restapi> restapiProvider;

  public NearbyRoomsViewModel_MembersInjector(Provider<MessageDao> messageDaoProvider,
      Provider<PlaceDetectionClient> placeDetectionClientProvider,
      Provider<Restapi> restapiProvider) {
    this.messageDaoProvider = messageDaoProvider;
    this.placeDetectionClientProvider = placeDetectionClientProvider;
    this.restapiProvider = restapiProvider;
  }

  public static MembersInjector<NearbyRoomsViewModel> create(
      Provider<MessageDao> messageDaoProvider,
      Provider<PlaceDetectionClient> placeDetectionClientProvider,
      Provider<Restapi> restapiProvider) {
    return new NearbyRoomsViewModel_MembersInjector(messageDaoProvider, placeDetectionClientProvider, restapiProvider);
  }

  /**
   * Runs in the order messageDao, placeDetectionClient, restapi. A provider that throws stops the
   * sequence, so the fields after it keep their previous values.
   */
  @Override
  public void injectMembers(NearbyRoomsViewModel instance) {
    injectMessageDao(instance, messageDaoProvider.get());
    injectPlaceDetectionClient(instance, placeDetectionClientProvider.get());
    injectRestapi(instance, restapiProvider.get());
  }

  public static void injectMessageDao(NearbyRoomsViewModel instance, MessageDao messageDao) {
    instance.messageDao = messageDao;
  }

  /**
   * Stores the client reference as passed, with no null check, so a null client is kept as null.
   */
  public static void injectPlaceDetectionClient(NearbyRoomsViewModel instance,
      PlaceDetectionClient placeDetectionClient) {
    instance.placeDetectionClient = placeDetectionClient;
  }

  public static void injectRestapi(NearbyRoomsViewModel instance, Restapi restapi) {
    instance.restapi = restapi;
  }
}
