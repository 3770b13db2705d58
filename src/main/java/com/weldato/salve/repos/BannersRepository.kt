/*
 * Contract for banner data: remote fetches return models, local reads return Room entities, and
 * background writes return a Disposable so the caller can cancel them.
 */
package com.weldato.salve.repos

import com.weldato.salve.models.Banner

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.util.Date

interface BannersRepository {

    fun fetchBanners(): Observable<List<Banner>>
    fun getBanner(id: String?): Single<com.weldato.salve.room.entities.Banner>
    fun addBanner(banner: Banner): Disposable
    fun updateBanner(banner: com.weldato.salve.room.entities.Banner): Disposable
    fun getBanner(section: String, actual_date: Date): Single<com.weldato.salve.room.entities.Banner>

}
