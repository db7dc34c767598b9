package com.code.camsky.dagger.module;

import com.code.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.Module;
import dagger.Provides;

/**
 * What the report screen is injected with: its upload presenter, bound to the screen as its view.
 */
@Module
public class ReportModule {
    private UploadGImagePresenter.uploadGroupImageView view;

    public void setView(UploadGImagePresenter.uploadGroupImageView view) {
        this.view = view;
    }

    @Provides
    public UploadGImagePresenter.uploadGroupImageView provideUploadGroupImageView() {
        return view;
    }

    @Provides
    public UploadGImagePresenter provideUploadGImagePresenter(UploadGImagePresenter.uploadGroupImageView view) {
        return new UploadGImagePresenter(view);
    }
}
