/*
 * Fills the bannersRepository and analyticsRepository fields of an already built BannerView from
 * two Provider objects. The providers are captured once at construction. Each injectMembers call
 * asks each provider for a value and hands it to a static setter, which can also be called on its
 * own to set one field directly.
 */
package com.weldato.salve.ui.customviews;

import com.weldato.salve.repos.AnalyticsRepository;
import com.weldato.salve.repos.BannersRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BannerView_MembersInjector implements MembersInjector<BannerView> {
  private final Provider<BannersRepository> bannersRepositoryProvider;

  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public BannerView_MembersInjector(Provider<BannersRepository> bannersRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.bannersRepositoryProvider = bannersRepositoryProvider;
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  public static MembersInjector<BannerView> create(
      Provider<BannersRepository> bannersRepositoryProvider,
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new BannerView_MembersInjector(bannersRepositoryProvider, analyticsRepositoryProvider);
  }

  /**
   * Calls bannersRepositoryProvider.get() before analyticsRepositoryProvider.get(). If a provider
   * throws, any field later in that order is never set and keeps its previous value.
   */
  @Override
  public void injectMembers(BannerView instance) {
    injectBannersRepository(instance, bannersRepositoryProvider.get());
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
  }

  public static void injectBannersRepository(BannerView instance,
      BannersRepository bannersRepository) {
    instance.bannersRepository = bannersRepository;
  }

  public static void injectAnalyticsRepository(BannerView instance,
      AnalyticsRepository analyticsRepository) {
    instance.analyticsRepository = analyticsRepository;
  }
}
