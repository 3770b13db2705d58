/*
 * Sets the restapi field of an existing SendFeedbackViewModel from a Provider held since
 * construction, calling get() on that provider once per injectMembers call.
 */
package com.weldato.salve.ui.feedback;

import com.weldato.salve.interfaces.Restapi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendFeedbackViewModel_MembersInjector implements MembersInjector<SendFeedbackViewModel> {
  private final Provider<Restapi> restapiProvider;

  public SendFeedbackViewModel_MembersInjector(Provider<Restapi> restapiProvider) {
    this.restapiProvider = restapiProvider;
  }

  public static MembersInjector<SendFeedbackViewModel> create(Provider<Restapi> restapiProvider) {
    return new SendFeedbackViewModel_MembersInjector(restapiProvider);
  }

  @Override
  public void injectMembers(SendFeedbackViewModel instance) {
    injectRestapi(instance, restapiProvider.get());
  }

  /**
   * This is a plain field assignment with no null check, so a null restapi is stored as given.
   */
  public static void injectRestapi(SendFeedbackViewModel instance, Restapi restapi) {
    instance.restapi = restapi;
  }
}
