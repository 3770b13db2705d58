/*
 * Builds and holds one application-wide object graph with Dagger and fills the injectable fields
 * of view models, repositories, a custom view and a messaging service. The Builder collects an
 * AppModule and a NetModule, creating defaults for any left unset. The constructor then runs
 * initialize once, which wires a provider for each dependency from the module factories. Every
 * provider is wrapped in DoubleCheck, so each dependency is created on first use and then shared
 * by every later injection. Each public inject method delegates to a private helper that reads the
 * cached providers and passes the values to that class's MembersInjector.
 */
package com.weldato.salve.dagger.components;

import android.content.Context;

import com.google.android.gms.location.places.PlaceDetectionClient;
import com.squareup.moshi.Moshi;
import com.weldato.salve.dagger.modules.AppModule;
import com.weldato.salve.dagger.modules.AppModule_ProvidesAnalyticsRepositoryFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesAppDatabaseFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesBannerDaoFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesBannersRepositoryFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesChatRoomDaoFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesChatRoomsRepositoryFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesContextFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesMessageDaoFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesMyRoomDaoFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesPlaceDetectionClientFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesSettingsDaoFactory;
import com.weldato.salve.dagger.modules.AppModule_ProvidesUserRepositoryFactory;
import com.weldato.salve.dagger.modules.NetModule;
import com.weldato.salve.dagger.modules.NetModule_ProvideMoshiFactory;
import com.weldato.salve.dagger.modules.NetModule_ProvideOkHttpClientFactory;
import com.weldato.salve.dagger.modules.NetModule_ProvideRestapiFactory;
import com.weldato.salve.dagger.modules.NetModule_ProvideRetrofitFactory;
import com.weldato.salve.interfaces.Restapi;
import com.weldato.salve.repos.AnalyticsRepository;
import com.weldato.salve.repos.AnalyticsRepositoryImpl;
import com.weldato.salve.repos.AnalyticsRepositoryImpl_MembersInjector;
import com.weldato.salve.repos.BannersRepository;
import com.weldato.salve.repos.BannersRepositoryImpl;
import com.weldato.salve.repos.BannersRepositoryImpl_MembersInjector;
import com.weldato.salve.repos.ChatRoomsRepository;
import com.weldato.salve.repos.ChatRoomsRepositoryImpl;
import com.weldato.salve.repos.ChatRoomsRepositoryImpl_MembersInjector;
import com.weldato.salve.repos.UserRepository;
import com.weldato.salve.repos.UserRepositoryImpl;
import com.weldato.salve.repos.UserRepositoryImpl_MembersInjector;
import com.weldato.salve.room.AppDatabase;
import com.weldato.salve.room.dao.BannerDao;
import com.weldato.salve.room.dao.ChatRoomDao;
import com.weldato.salve.room.dao.MessageDao;
import com.weldato.salve.room.dao.MyRoomDao;
import com.weldato.salve.room.dao.SettingsDao;
import com.weldato.salve.services.MyFirebaseMessagingService;
import com.weldato.salve.services.MyFirebaseMessagingService_MembersInjector;
import com.weldato.salve.ui.chatroom.ChatRoomViewModel;
import com.weldato.salve.ui.chatroom.ChatRoomViewModel_MembersInjector;
import com.weldato.salve.ui.chatroom.MembersViewModel;
import com.weldato.salve.ui.chatroom.MembersViewModel_MembersInjector;
import com.weldato.salve.ui.creategroup.CreateGroupViewModel;
import com.weldato.salve.ui.creategroup.CreateGroupViewModel_MembersInjector;
import com.weldato.salve.ui.customviews.BannerView;
import com.weldato.salve.ui.customviews.BannerView_MembersInjector;
import com.weldato.salve.ui.feedback.SendFeedbackViewModel;
import com.weldato.salve.ui.feedback.SendFeedbackViewModel_MembersInjector;
import com.weldato.salve.ui.home.HomeViewModel;
import com.weldato.salve.ui.home.HomeViewModel_MembersInjector;
import com.weldato.salve.ui.intro.IntroViewModel;
import com.weldato.salve.ui.intro.IntroViewModel_MembersInjector;
import com.weldato.salve.ui.login.LoginViewModel;
import com.weldato.salve.ui.login.LoginViewModel_MembersInjector;
import com.weldato.salve.ui.main.MainViewModel;
import com.weldato.salve.ui.main.MainViewModel_MembersInjector;
import com.weldato.salve.ui.nearby.NearbyRoomsViewModel;
import com.weldato.salve.ui.nearby.NearbyRoomsViewModel_MembersInjector;
import com.weldato.salve.ui.qa.QAViewModel;
import com.weldato.salve.ui.qa.QAViewModel_MembersInjector;
import com.weldato.salve.ui.register.RegisterViewModel;
import com.weldato.salve.ui.register.RegisterViewModel_MembersInjector;
import com.weldato.salve.ui.settings.SettingsViewModel;
import com.weldato.salve.ui.settings.SettingsViewModel_MembersInjector;
import com.weldato.salve.ui.trending.TrendingRoomsViewModel;
import com.weldato.salve.ui.trending.TrendingRoomsViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of the Android side of the graph: the database, the place detection client, the analytics
   * repository and the messaging service all draw on this one cached Context.
   */
  private Provider<Context> providesContextProvider;

  /**
   * Single cached database; the message, chat room, settings, my-room and banner DAO providers are
   * all built on it, so every DAO comes from the same database instance.
   */
  private Provider<AppDatabase> providesAppDatabaseProvider;

  private Provider<MessageDao> providesMessageDaoProvider;

  private Provider<ChatRoomDao> providesChatRoomDaoProvider;

  private Provider<Moshi> provideMoshiProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Depends on both the Moshi and OkHttpClient providers, so the first Retrofit request also
   * creates and caches those two.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * The most widely injected dependency here; view models and repository implementations alike
   * share the one Restapi created from the cached Retrofit.
   */
  private Provider<Restapi> provideRestapiProvider;

  private Provider<PlaceDetectionClient> providesPlaceDetectionClientProvider;

  /**
   * Built from the module alone with no other provider, unlike the DAOs; ChatRoomsRepositoryImpl
   * gets its Restapi and ChatRoomDao through the separate inject(ChatRoomsRepositoryImpl) entry
   * point instead.
   */
  private Provider<ChatRoomsRepository> providesChatRoomsRepositoryProvider;

  private Provider<SettingsDao> providesSettingsDaoProvider;

  private Provider<UserRepository> providesUserRepositoryProvider;

  private Provider<AnalyticsRepository> providesAnalyticsRepositoryProvider;

  private Provider<MyRoomDao> providesMyRoomDaoProvider;

  private Provider<BannersRepository> providesBannersRepositoryProvider;

  private Provider<BannerDao> providesBannerDaoProvider;

  /**
   * Private so that instances are made only through Builder.build, which guarantees both modules
   * are non-null before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with no modules supplied, so both modules fall back to their
   * no-argument constructors.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck defers calling the wrapped factory until the first get() and returns the same
    // object on every later call, which makes each dependency a single instance for the life of
    // this component.
    this.providesContextProvider =
        DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));

    // Takes the context provider rather than a Context, so the database is not opened until
    // something first asks for it or for one of its DAOs.
    this.providesAppDatabaseProvider =
        DoubleCheck.provider(
            AppModule_ProvidesAppDatabaseFactory.create(builder.appModule, providesContextProvider));

    this.providesMessageDaoProvider =
        DoubleCheck.provider(
            AppModule_ProvidesMessageDaoFactory.create(builder.appModule, providesAppDatabaseProvider));

    this.providesChatRoomDaoProvider =
        DoubleCheck.provider(
            AppModule_ProvidesChatRoomDaoFactory.create(builder.appModule, providesAppDatabaseProvider));

    this.provideMoshiProvider =
        DoubleCheck.provider(NetModule_ProvideMoshiFactory.create(builder.netModule));

    this.provideOkHttpClientProvider =
        DoubleCheck.provider(NetModule_ProvideOkHttpClientFactory.create(builder.netModule));

    // Retrofit is assembled from the NetModule plus the cached Moshi and OkHttpClient providers;
    // the order of the two lines above matters for the reason given at initialize.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetModule_ProvideRetrofitFactory.create(
                builder.netModule, provideMoshiProvider, provideOkHttpClientProvider));

    // Restapi is derived from the cached Retrofit, so every caller shares one Retrofit and one
    // HTTP client configuration.
    this.provideRestapiProvider =
        DoubleCheck.provider(
            NetModule_ProvideRestapiFactory.create(builder.netModule, provideRetrofitProvider));

    // Shares the same cached Context as the database rather than creating its own.
    this.providesPlaceDetectionClientProvider =
        DoubleCheck.provider(
            AppModule_ProvidesPlaceDetectionClientFactory.create(
                builder.appModule, providesContextProvider));

    this.providesChatRoomsRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvidesChatRoomsRepositoryFactory.create(builder.appModule));

    this.providesSettingsDaoProvider =
        DoubleCheck.provider(
            AppModule_ProvidesSettingsDaoFactory.create(builder.appModule, providesAppDatabaseProvider));

    // Like the other repository providers, this gets only the module; UserRepositoryImpl receives
    // its Restapi separately through inject(UserRepositoryImpl).
    this.providesUserRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvidesUserRepositoryFactory.create(builder.appModule));

    this.providesAnalyticsRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvidesAnalyticsRepositoryFactory.create(builder.appModule));

    this.providesMyRoomDaoProvider =
        DoubleCheck.provider(
            AppModule_ProvidesMyRoomDaoFactory.create(builder.appModule, providesAppDatabaseProvider));

    this.providesBannersRepositoryProvider =
        DoubleCheck.provider(AppModule_ProvidesBannersRepositoryFactory.create(builder.appModule));

    this.providesBannerDaoProvider =
        DoubleCheck.provider(
            AppModule_ProvidesBannerDaoFactory.create(builder.appModule, providesAppDatabaseProvider));
  }

  /**
   * Every inject method only forwards to its private helper; the helper's return value is
   * discarded here because injection changes the passed object in place.
   */
  @Override
  public void inject(ChatRoomViewModel chatRoomViewModel) {
    injectChatRoomViewModel(chatRoomViewModel);
  }

  @Override
  public void inject(NearbyRoomsViewModel nearbyRoomsViewModel) {
    injectNearbyRoomsViewModel(nearbyRoomsViewModel);
  }

  @Override
  public void inject(TrendingRoomsViewModel trendingRoomsViewModel) {
    injectTrendingRoomsViewModel(trendingRoomsViewModel);
  }

  @Override
  public void inject(SettingsViewModel settingsViewModel) {
    injectSettingsViewModel(settingsViewModel);
  }

  @Override
  public void inject(LoginViewModel loginViewModel) {
    injectLoginViewModel(loginViewModel);
  }

  @Override
  public void inject(RegisterViewModel registerViewModel) {
    injectRegisterViewModel(registerViewModel);
  }

  @Override
  public void inject(CreateGroupViewModel createGroupViewModel) {
    injectCreateGroupViewModel(createGroupViewModel);
  }

  @Override
  public void inject(IntroViewModel introViewModel) {
    injectIntroViewModel(introViewModel);
  }

  @Override
  public void inject(ChatRoomsRepositoryImpl chatRoomsRepositoryImpl) {
    injectChatRoomsRepositoryImpl(chatRoomsRepositoryImpl);
  }

  @Override
  public void inject(HomeViewModel homeViewModel) {
    injectHomeViewModel(homeViewModel);
  }

  @Override
  public void inject(SendFeedbackViewModel sendFeedbackViewModel) {
    injectSendFeedbackViewModel(sendFeedbackViewModel);
  }

  @Override
  public void inject(QAViewModel qaViewModel) {
    injectQAViewModel(qaViewModel);
  }

  @Override
  public void inject(BannersRepositoryImpl bannersRepositoryImpl) {
    injectBannersRepositoryImpl(bannersRepositoryImpl);
  }

  @Override
  public void inject(BannerView bannerView) {
    injectBannerView(bannerView);
  }

  @Override
  public void inject(AnalyticsRepositoryImpl analyticsRepositoryImpl) {
    injectAnalyticsRepositoryImpl(analyticsRepositoryImpl);
  }

  @Override
  public void inject(MembersViewModel membersViewModel) {
    injectMembersViewModel(membersViewModel);
  }

  @Override
  public void inject(MyFirebaseMessagingService myFirebaseMessagingService) {
    injectMyFirebaseMessagingService(myFirebaseMessagingService);
  }

  @Override
  public void inject(UserRepositoryImpl userRepositoryImpl) {
    injectUserRepositoryImpl(userRepositoryImpl);
  }

  @Override
  public void inject(MainViewModel mainViewModel) {
    injectMainViewModel(mainViewModel);
  }

  /**
   * Calling get() on each provider here may create the DAO or Restapi on first use; later view
   * models receive the very same instances, so state held in them is shared across screens.
   */
  private ChatRoomViewModel injectChatRoomViewModel(ChatRoomViewModel instance) {
    ChatRoomViewModel_MembersInjector.injectMessageDao(instance, providesMessageDaoProvider.get());
    ChatRoomViewModel_MembersInjector.injectChatRoomDao(
        instance, providesChatRoomDaoProvider.get());
    ChatRoomViewModel_MembersInjector.injectRestApi(instance, provideRestapiProvider.get());
    return instance;
  }

  /**
   * The place detection client comes from the cached Context, so the first injection of this view
   * model may also trigger creation of that Context.
   */
  private NearbyRoomsViewModel injectNearbyRoomsViewModel(NearbyRoomsViewModel instance) {
    NearbyRoomsViewModel_MembersInjector.injectMessageDao(instance, providesMessageDaoProvider.get());
    NearbyRoomsViewModel_MembersInjector.injectPlaceDetectionClient(
        instance, providesPlaceDetectionClientProvider.get());
    NearbyRoomsViewModel_MembersInjector.injectRestapi(instance, provideRestapiProvider.get());
    return instance;
  }

  /**
   * Mixes a cached DAO with a repository whose own fields are filled only if
   * inject(ChatRoomsRepositoryImpl) is called on it.
   */
  private TrendingRoomsViewModel injectTrendingRoomsViewModel(TrendingRoomsViewModel instance) {
    TrendingRoomsViewModel_MembersInjector.injectMessageDao(
        instance, providesMessageDaoProvider.get());
    TrendingRoomsViewModel_MembersInjector.injectChatRoomsRepository(
        instance, providesChatRoomsRepositoryProvider.get());
    return instance;
  }

  /**
   * Settings, message DAO and Restapi are all singletons here, so changes written through this
   * view model's settings DAO are visible to the login, register, main and messaging service
   * injections that share it.
   */
  private SettingsViewModel injectSettingsViewModel(SettingsViewModel instance) {
    SettingsViewModel_MembersInjector.injectSettingsDao(
        instance, providesSettingsDaoProvider.get());
    SettingsViewModel_MembersInjector.injectMessageDao(instance, providesMessageDaoProvider.get());
    SettingsViewModel_MembersInjector.injectRestapi(instance, provideRestapiProvider.get());
    return instance;
  }

  private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
    LoginViewModel_MembersInjector.injectUserRepository(
        instance, providesUserRepositoryProvider.get());
    LoginViewModel_MembersInjector.injectSettingsDao(instance, providesSettingsDaoProvider.get());
    return instance;
  }

  /**
   * The analytics repository is the same single instance that BannerView later receives.
   */
  private RegisterViewModel injectRegisterViewModel(RegisterViewModel instance) {
    RegisterViewModel_MembersInjector.injectUserRepository(
        instance, providesUserRepositoryProvider.get());
    RegisterViewModel_MembersInjector.injectSettingsDao(
        instance, providesSettingsDaoProvider.get());
    RegisterViewModel_MembersInjector.injectAnalyticsRepository(
        instance, providesAnalyticsRepositoryProvider.get());
    return instance;
  }

  /**
   * Requests the my-room DAO, which, on first use, opens the shared database if no earlier
   * injection has done so.
   */
  private CreateGroupViewModel injectCreateGroupViewModel(CreateGroupViewModel instance) {
    CreateGroupViewModel_MembersInjector.injectMyRoomDao(
        instance, providesMyRoomDaoProvider.get());
    CreateGroupViewModel_MembersInjector.injectRestApi(instance, provideRestapiProvider.get());
    CreateGroupViewModel_MembersInjector.injectChatRoomsRepository(
        instance, providesChatRoomsRepositoryProvider.get());
    return instance;
  }

  private IntroViewModel injectIntroViewModel(IntroViewModel instance) {
    IntroViewModel_MembersInjector.injectUserRepository(
        instance, providesUserRepositoryProvider.get());
    IntroViewModel_MembersInjector.injectBannersRepository(
        instance, providesBannersRepositoryProvider.get());
    return instance;
  }

  /**
   * Fills the two fields this repository needs: network access through the shared Restapi and
   * local storage through the shared chat room DAO.
   */
  private ChatRoomsRepositoryImpl injectChatRoomsRepositoryImpl(ChatRoomsRepositoryImpl instance) {
    ChatRoomsRepositoryImpl_MembersInjector.injectRestapi(instance, provideRestapiProvider.get());
    ChatRoomsRepositoryImpl_MembersInjector.injectChatRoomDao(
        instance, providesChatRoomDaoProvider.get());
    return instance;
  }

  /**
   * Receives four shared dependencies, two DAOs and two repositories, each taken from its cached
   * provider.
   */
  private HomeViewModel injectHomeViewModel(HomeViewModel instance) {
    HomeViewModel_MembersInjector.injectChatRoomDao(instance, providesChatRoomDaoProvider.get());
    HomeViewModel_MembersInjector.injectMessageDao(instance, providesMessageDaoProvider.get());
    HomeViewModel_MembersInjector.injectChatRoomsRepository(
        instance, providesChatRoomsRepositoryProvider.get());
    HomeViewModel_MembersInjector.injectUserRepository(
        instance, providesUserRepositoryProvider.get());
    return instance;
  }

  private SendFeedbackViewModel injectSendFeedbackViewModel(SendFeedbackViewModel instance) {
    SendFeedbackViewModel_MembersInjector.injectRestapi(instance, provideRestapiProvider.get());
    return instance;
  }

  private QAViewModel injectQAViewModel(QAViewModel instance) {
    QAViewModel_MembersInjector.injectRestapi(instance, provideRestapiProvider.get());
    return instance;
  }

  /**
   * Banner data flows from the shared Restapi and is stored through the banner DAO, both taken
   * from the single cached instances.
   */
  private BannersRepositoryImpl injectBannersRepositoryImpl(BannersRepositoryImpl instance) {
    BannersRepositoryImpl_MembersInjector.injectRestApi(instance, provideRestapiProvider.get());
    BannersRepositoryImpl_MembersInjector.injectBannerDao(instance, providesBannerDaoProvider.get());
    return instance;
  }

  /**
   * Views are created by the framework, so their fields can only be filled by calling
   * inject(BannerView) after construction.
   */
  private BannerView injectBannerView(BannerView instance) {
    BannerView_MembersInjector.injectBannersRepository(
        instance, providesBannersRepositoryProvider.get());
    BannerView_MembersInjector.injectAnalyticsRepository(
        instance, providesAnalyticsRepositoryProvider.get());
    return instance;
  }

  /**
   * The analytics implementation receives only the cached application Context.
   */
  private AnalyticsRepositoryImpl injectAnalyticsRepositoryImpl(AnalyticsRepositoryImpl instance) {
    AnalyticsRepositoryImpl_MembersInjector.injectContext(instance, providesContextProvider.get());
    return instance;
  }

  private MembersViewModel injectMembersViewModel(MembersViewModel instance) {
    MembersViewModel_MembersInjector.injectChatRoomRepository(
        instance, providesChatRoomsRepositoryProvider.get());
    return instance;
  }

  /**
   * Services are instantiated by the platform, so this is the only way they get their fields; four
   * dependencies, including the Context, come from the same cached providers the view models use.
   */
  private MyFirebaseMessagingService injectMyFirebaseMessagingService(
      MyFirebaseMessagingService instance) {
    MyFirebaseMessagingService_MembersInjector.injectUserRepository(
        instance, providesUserRepositoryProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectSettingsDao(
        instance, providesSettingsDaoProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectContext(
        instance, providesContextProvider.get());
    MyFirebaseMessagingService_MembersInjector.injectMessageDao(
        instance, providesMessageDaoProvider.get());
    return instance;
  }

  /**
   * Only the Restapi is injected; the user repository instance used elsewhere comes from the
   * module provider, and its fields are filled only if that object is also passed to
   * inject(UserRepositoryImpl).
   */
  private UserRepositoryImpl injectUserRepositoryImpl(UserRepositoryImpl instance) {
    UserRepositoryImpl_MembersInjector.injectRestapi(instance, provideRestapiProvider.get());
    return instance;
  }

  private MainViewModel injectMainViewModel(MainViewModel instance) {
    MainViewModel_MembersInjector.injectMessageDao(instance, providesMessageDaoProvider.get());
    MainViewModel_MembersInjector.injectSettingsDao(instance, providesSettingsDaoProvider.get());
    return instance;
  }

  /**
   * Collects the two modules before the component exists; setters may be called in any order and
   * more than once, with the last value kept.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private Builder() {}

    /**
     * Missing modules are replaced by new default instances here, so initialize can read
     * builder.appModule and builder.netModule without a null check.
     */
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Passing null throws immediately instead of surfacing later inside a factory; to get the
      // default module, simply do not call this setter.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Returns this so calls chain, for example builder().netModule(module).build().
     */
    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
