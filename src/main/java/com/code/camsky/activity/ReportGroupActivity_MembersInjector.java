/*
 * Fills the activity's UploadGImagePresenter field from a Provider. injectMembers rejects a null
 * instance, while the static helper assigns without checking; each call takes a new get() from the
 * provider.
 */
package com.code.camsky.activity;

import com.code.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportGroupActivity_MembersInjector implements MembersInjector<ReportGroupActivity> {
  private final Provider<UploadGImagePresenter> uploadGImagePresenterProvider;

  public ReportGroupActivity_MembersInjector(
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    this.uploadGImagePresenterProvider = uploadGImagePresenterProvider;
  }

  public static MembersInjector<ReportGroupActivity> create(
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    return new ReportGroupActivity_MembersInjector(uploadGImagePresenterProvider);
  }

  @Override
  public void injectMembers(ReportGroupActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-visible, which is what lets this class, in the same package, assign it
    // directly.
    instance.uploadGImagePresenter = uploadGImagePresenterProvider.get();
  }

  public static void injectUploadGImagePresenter(ReportGroupActivity instance,
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    instance.uploadGImagePresenter = uploadGImagePresenterProvider.get();
  }
}
