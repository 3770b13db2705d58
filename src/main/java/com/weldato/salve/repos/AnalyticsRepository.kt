/*
 * Contract for reporting banner clicks, banner displays and named events.
 */
package com.weldato.salve.repos

import com.weldato.salve.room.entities.Banner

interface AnalyticsRepository {
    fun bannerClicked(banner: Banner)
    fun bannerDisplayed(banner: Banner)
    fun eventHappened(event: String)
}
