package com.code.camsky.dagger.module;

import com.code.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * What the report screen is injected with: its upload presenter, bound to the screen as its view.
 */
@Module
public class ReportModule {
    private UploadGImagePresenter.uploadGroupImageView mView1;

    public void setmView1(UploadGImagePresenter.uploadGroupImageView mView1) {
        this.mView1 = mView1;
    }

    @Provides
    public UploadGImagePresenter.uploadGroupImageView provideUploadGroupImageView() {
        return mView1;
    }

    @Provides
    public UploadGImagePresenter provideUploadGImagePresenter(UploadGImagePresenter.uploadGroupImageView view) {
        return new UploadGImagePresenter(view);
    }
}
