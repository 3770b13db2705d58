/*
 * Shows a banner for a named app section. setBanner asks the banners repository for a banner on an
 * io thread. On success it shows the banner image and an optional info button; on error it falls
 * back to a built-in drawable for that section. Both display paths return to the main thread
 * through the activity if one is set, otherwise through the view's own post. Info button taps go
 * to the listener and are logged with the analytics repository, and all requests sit in one
 * composite that is disposed when the view leaves the window.
 */
package com.weldato.salve.ui.customviews

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.Salve
import com.weldato.salve.repos.AnalyticsRepository
import com.weldato.salve.repos.BannersRepository
import com.weldato.salve.room.entities.Banner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.banner_view.view.*
import java.util.Date
import javax.inject.Inject

class BannerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    @Inject
    lateinit var bannersRepository: BannersRepository

    @Inject
    lateinit var analyticsRepository: AnalyticsRepository

    /**
     * Holds every banner request; once it is disposed on detach, RxJava disposes anything added
     * later at once, so setBanner on a detached view shows nothing.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Receives the banner link when the info button is tapped; it is not called for banners
     * without a link.
     */
    var bannerViewListener: BannerViewListener? = null

    /**
     * When set, results are shown with runOnUiThread on this activity; when null, with the view's
     * post.
     */
    var activity: Activity? = null


    init {
        // Must run before setBanner, which uses both injected repositories.
        Salve.appComponent.inject(this)

        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.BannerView, 0, 0
        )

        typedArray.getString(R.styleable.BannerView_section)

        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaching to this layout provides infoButton and imageView, which both display methods
        // read.
        inflater.inflate(R.layout.banner_view, this, true)
    }

    fun setBanner(section: String) {
        // Each call starts a new request without cancelling earlier ones, so whichever result
        // arrives last decides what is shown.
        val date = Date()

        // Callbacks run on an io thread because there is no observeOn, so the display methods post
        // view changes through the activity when one is set, else through this view.
        val bannerDisposable = bannersRepository.getBanner(section, date)
                .subscribeOn(Schedulers.io())
                .subscribe({ banner ->
                    displayCustomBanner(banner)
                }, { error ->
                    displayDefaultBanner(section)
                })
        compositeDisposable.add(bannerDisposable)
    }

    // Shows the built-in toolbar image for the section when no banner could be loaded
    private fun displayDefaultBanner(section: String) {
        // Every branch hides the info button and differs only in the drawable: nearby uses
        // toolbar2, trending uses trending2_toolbar, settings uses toolbar_settings, and any other
        // section uses welcome_toolbar.
        if (section == Constants.SECTIONS.nearby) {
            // runOnUiThread returns Unit, which is non-null, so the elvis branch runs only when
            // activity is null.
            activity?.let {
                it.runOnUiThread {
                    infoButton?.let {
                        it.visibility = View.GONE
                    }

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.toolbar2))
                }
            }
                    ?: post {
                        infoButton?.let {
                            it.visibility = View.GONE
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.toolbar2))
                    }
        } else if (section == Constants.SECTIONS.trending) {
            activity?.let {
                it.runOnUiThread {
                    infoButton?.let {
                        it.visibility = View.GONE
                    }

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trending2_toolbar))
                }
            }
                    ?: post {
                        infoButton?.let {
                            it.visibility = View.GONE
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.trending2_toolbar))
                    }
        } else if (section == Constants.SECTIONS.settings) {
            activity?.let {
                it.runOnUiThread {
                    infoButton?.let {
                        it.visibility = View.GONE
                    }

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.toolbar_settings))
                }
            }
                    ?: post {
                        infoButton?.let {
                            it.visibility = View.GONE
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.toolbar_settings))
                    }
        } else {
            activity?.let {
                it.runOnUiThread {
                    infoButton?.let {
                        it.visibility = View.GONE
                    }

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.welcome_toolbar))
                }
            }
                    ?: post {
                        infoButton?.let {
                            it.visibility = View.GONE
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.welcome_toolbar))
                    }
        }
    }

    private fun displayCustomBanner(banner: Banner) {

        // Runs on the io thread that delivered the banner, before any UI work is posted.
        analyticsRepository.bannerDisplayed(banner)
        infoButton?.let {
            // The tap handler passes the link only when the banner has one, but logs the click
            // either way.
            it.setOnClickListener {
                banner.link?.let {
                    bannerViewListener?.onBannerInfoClicked(it)
                }

                analyticsRepository.bannerClicked(banner)
            }
        }

        activity?.let {
            it.runOnUiThread {
                // A link shows the button, labelled with the name when present; with a null name
                // the button keeps its earlier text. No link hides it.
                banner.link?.let {
                    infoButton?.let {
                        it.visibility = View.VISIBLE
                    }

                    banner.name?.let { name ->
                        infoButton?.text = name
                    }
                }
                        ?: run {
                            infoButton?.let {
                                it.visibility = View.GONE
                            }
                        }


                // The URL is the endpoint string followed directly by client/bannerFile/ and the
                // image value, with no separator added between them.
                Picasso.get().load(String.format("%sclient/bannerFile/%s", Constants.SERVER_PROD.endpoint, banner.image))
                        .into(imageView)
            }
        }
                ?: post {
                    banner.link?.let {
                        infoButton?.let {
                            it.visibility = View.VISIBLE
                        }
                        banner.name?.let { name ->
                            infoButton?.text = name
                        }
                    }
                            ?: run {
                                infoButton?.let {
                                    it.visibility = View.GONE
                                }
                            }

                    Picasso.get().load(String.format("%sclient/bannerFile/%s", Constants.SERVER_PROD.endpoint, banner.image))
                            .into(imageView)
                }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancels pending banner requests so no callback updates the view after it leaves the
        // window.
        compositeDisposable.dispose()
    }
}
