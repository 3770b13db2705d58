/*
 * Callback through which BannerView hands the tapped banner's link to its host.
 */
package com.weldato.salve.ui.customviews

interface BannerViewListener {
    fun onBannerInfoClicked(url: String)
}
