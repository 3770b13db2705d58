/*
 * Sets the restapi field of an existing QAViewModel using a Provider stored at construction. Each
 * injectMembers call takes one value from it via get().
 */
package com.weldato.salve.ui.qa;

import com.weldato.salve.interfaces.Restapi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QAViewModel_MembersInjector implements MembersInjector<QAViewModel> {
  private final Provider<Restapi> restapiProvider;

  public QAViewModel_MembersInjector(Provider<Restapi> restapiProvider) {
    this.restapiProvider = restapiProvider;
  }

  public static MembersInjector<QAViewModel> create(Provider<Restapi> restapiProvider) {
    return new QAViewModel_MembersInjector(restapiProvider);
  }

  @Override
  public void injectMembers(QAViewModel instance) {
    injectRestapi(instance, restapiProvider.get());
  }

  /**
   * This is a direct assignment with no checks, so a null instance throws NullPointerException.
   */
  public static void injectRestapi(QAViewModel instance, Restapi restapi) {
    instance.restapi = restapi;
  }
}
