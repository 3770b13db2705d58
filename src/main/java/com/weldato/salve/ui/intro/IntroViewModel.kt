/*
 * Holds the intro screen's login state and deep-link result, and syncs banners when created. The
 * remote banner list is fetched on the IO scheduler, and each banner is looked up locally. A found
 * banner gets the new dates and is updated, while a failed lookup adds the banner as new. Every
 * subscription goes into one CompositeDisposable, which is disposed in onCleared.
 */
package com.weldato.salve.ui.intro

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldato.salve.Salve
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.repos.BannersRepository
import com.weldato.salve.repos.UserRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class IntroViewModel : ViewModel() {

    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var bannersRepository: BannersRepository

    /**
     * Has no initializer; it is assigned at the end of init.
     */
    var loggedIn: MutableLiveData<Boolean>

    val chatRoomDeepLink = MutableLiveData<ChatRoom>()

    val compositeDisposable = CompositeDisposable()

    init {
        // Must run before any repository use, or the lateinit fields throw.
        Salve.appComponent.inject(this)

        compositeDisposable.add(
            bannersRepository.fetchBanners().subscribeOn(Schedulers.io()).subscribe(
                { banners ->
                    for (banner in banners) {

                        // Update the stored banner if it exists, otherwise add it
                        val disposable = bannersRepository.getBanner(banner.id).subscribeOn(Schedulers.io())
                            .subscribe(
                                {
                                    it.from_date = banner.from_date
                                    it.until_date = banner.until_date
                                    // The update's disposable joins the shared composite, so it is
                                    // cancelled on clear.
                                    compositeDisposable.add(bannersRepository.updateBanner(it))
                                },
                                {
                                    // Any lookup error, not only a missing row, leads to an
                                    // insert.
                                    compositeDisposable.add(bannersRepository.addBanner(banner))
                                }
                            )

                        compositeDisposable.add(disposable)
                    }
                },
                {
                }
            )
        )

        loggedIn = MutableLiveData()
    }

    fun checkLoginStatus() {
        val isLogged = userRepository.isUserLoggedIn()
        // postValue allows calls from any thread; observers receive it on the main thread.
        loggedIn.postValue(isLogged)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    fun checkDeepLink(uri: Uri) {
        val segments = uri.pathSegments
        if (segments.size < 3) {
            return
        }
        // Segment 0 is ignored; for example, "/x/r1/General" yields ChatRoom("r1", null,
        // "General", …).
        val room = ChatRoom(segments[1], null, segments[2], null, null, null, 0, null, 0)
        chatRoomDeepLink.postValue(room)
    }
}
