/*
 * Fills the Restapi and BannerDao fields of a BannersRepositoryImpl through Dagger's
 * MembersInjector contract. Each injectMembers call asks both stored providers for a value, REST
 * client first and then the DAO, and passes each to its own static setter, which can also be
 * called alone.
 */
package com.weldato.salve.repos;

import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.room.dao.BannerDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BannersRepositoryImpl_MembersInjector implements MembersInjector<BannersRepositoryImpl> {
  private final Provider<Restapi> restApiProvider;

  private final Provider<BannerDao> bannerDaoProvider;

  public BannersRepositoryImpl_MembersInjector(Provider<Restapi> restApiProvider,
      Provider<BannerDao> bannerDaoProvider) {
    this.restApiProvider = restApiProvider;
    this.bannerDaoProvider = bannerDaoProvider;
  }

  public static MembersInjector<BannersRepositoryImpl> create(Provider<Restapi> restApiProvider,
      Provider<BannerDao> bannerDaoProvider) {
    return new BannersRepositoryImpl_MembersInjector(restApiProvider, bannerDaoProvider);
  }

  @Override
  public void injectMembers(BannersRepositoryImpl instance) {
    // Providers are queried anew on every call, so two injected instances get the same or
    // different objects depending on how each provider was bound.
    injectRestApi(instance, restApiProvider.get());
    injectBannerDao(instance, bannerDaoProvider.get());
  }

  public static void injectRestApi(BannersRepositoryImpl instance, Restapi restApi) {
    instance.restApi = restApi;
  }

  public static void injectBannerDao(BannersRepositoryImpl instance, BannerDao bannerDao) {
    // Assignment only, with no null check; injecting again overwrites the earlier DAO.
    instance.bannerDao = bannerDao;
  }
}
