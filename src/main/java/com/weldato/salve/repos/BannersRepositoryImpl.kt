/*
 * Fetches banners from the REST API and keeps them in Room through the injected DAO. Reads return
 * the DAO's Single directly. Writes are wrapped in Observable.just, run on the io scheduler and
 * return a Disposable. Both dependencies are injected in init, so they are ready once construction
 * ends.
 */
package com.weldato.salve.repos

import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.Banner
import com.weldato.salve.room.dao.BannerDao

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import javax.inject.Inject

class BannersRepositoryImpl : BannersRepository {

    @Inject
    lateinit var restApi: Restapi

    @Inject
    lateinit var bannerDao: BannerDao

    init {
        Salve.appComponent.inject(this)
    }

    override fun fetchBanners(): Observable<List<Banner>> {
        return restApi.fetchBanners()
    }

    override fun getBanner(id: String?): Single<com.weldato.salve.room.entities.Banner> {
        return bannerDao.getBannerById(id)
    }

    override fun addBanner(banner: Banner): Disposable {
        // The entity is built on the calling thread, and only the insert runs on io. Its first
        // constructor argument is left null. The empty error consumer keeps a failed write from
        // reaching RxJava's global error handler.
        return Observable.just(
            com.weldato.salve.room.entities.Banner(
                null,
                banner.id,
                banner.name,
                banner.image,
                banner.link,
                banner.section,
                banner.description,
                banner.from_date,
                banner.until_date
            )
        ).subscribeOn(
            Schedulers.io()
        ).subscribe(
            {
                bannerDao.insert(it)
            },
            {}
        )
    }
    /**
     * This follows the same pattern as addBanner, but the entity is stored exactly as given.
     */
    override fun updateBanner(banner: com.weldato.salve.room.entities.Banner): Disposable {
        return Observable.just(banner).subscribeOn(Schedulers.io()).subscribe(
            {
                bannerDao.update(it)
            },
            {}
        )
    }

    /**
     * This overload delegates to the DAO's section-and-date query.
     */
    override fun getBanner(section: String, actual_date: Date): Single<com.weldato.salve.room.entities.Banner> {
        return bannerDao.getBanner(section, actual_date)
    }
}
