/*
 * Declares the Dagger graph that joins AppModule and NetModule and hands their singletons to
 * framework-created or hand-built objects through member injection. Dagger generates the
 * implementation of this interface. Each inject overload takes one concrete class and fills the
 * @Inject-annotated members that class declares; the target gets nothing until its own overload
 * has been called.
 */
package com.weldato.salve.dagger.components

import com.weldato.salve.dagger.modules.AppModule
import com.weldato.salve.dagger.modules.NetModule
import com.weldato.salve.repos.AnalyticsRepositoryImpl
import com.weldato.salve.repos.BannersRepositoryImpl
import com.weldato.salve.repos.ChatRoomsRepositoryImpl
import com.weldato.salve.repos.UserRepositoryImpl
import com.weldato.salve.services.MyFirebaseMessagingService
import com.weldato.salve.ui.chatroom.ChatRoomViewModel
import com.weldato.salve.ui.chatroom.MembersViewModel
import com.weldato.salve.ui.creategroup.CreateGroupViewModel
import com.weldato.salve.ui.customviews.BannerView
import com.weldato.salve.ui.feedback.SendFeedbackViewModel
import com.weldato.salve.ui.home.HomeViewModel
import com.weldato.salve.ui.intro.IntroViewModel
import com.weldato.salve.ui.login.LoginViewModel
import com.weldato.salve.ui.main.MainViewModel
import com.weldato.salve.ui.nearby.NearbyRoomsViewModel
import com.weldato.salve.ui.qa.QAViewModel
import com.weldato.salve.ui.register.RegisterViewModel
import com.weldato.salve.ui.settings.SettingsViewModel
import com.weldato.salve.ui.trending.TrendingRoomsViewModel

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        (AppModule::class),
        (NetModule::class)
    ]
)
interface AppComponent {

    /**
     * The repositories are built with plain constructors in AppModule, so Dagger never sets their
     * fields; these overloads are how they get them.
     */
    fun inject(repo: AnalyticsRepositoryImpl)

    fun inject(repo: BannersRepositoryImpl)

    fun inject(repo: ChatRoomsRepositoryImpl)

    fun inject(repo: UserRepositoryImpl)

    /**
     * Android constructs services itself, so this instance can only receive dependencies through
     * member injection.
     */
    fun inject(service: MyFirebaseMessagingService)

    fun inject(viewModel: ChatRoomViewModel)

    fun inject(viewModel: MembersViewModel)

    fun inject(viewModel: CreateGroupViewModel)

    /**
     * Views are built by the framework or by layout inflation, not by Dagger, so member injection
     * is the only way this view gets its dependencies.
     */
    fun inject(customView: BannerView)

    fun inject(viewModel: SendFeedbackViewModel)

    fun inject(viewModel: HomeViewModel)

    fun inject(viewModel: IntroViewModel)

    fun inject(viewModel: LoginViewModel)

    fun inject(viewModel: MainViewModel)

    fun inject(viewModel: NearbyRoomsViewModel)

    fun inject(viewModel: QAViewModel)

    fun inject(viewModel: RegisterViewModel)

    fun inject(viewModel: SettingsViewModel)

    fun inject(viewModel: TrendingRoomsViewModel)
}
