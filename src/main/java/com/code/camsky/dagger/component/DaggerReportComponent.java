/*
 * Builds the report screen's injector. The Builder takes an optional ReportModule and a required
 * AppComponent, and build creates a ReportModule when none was given. inject hands
 * ReportGroupActivity_MembersInjector a provider that makes a new UploadGImagePresenter each time
 * it is asked.
 */
package com.code.camsky.dagger.component;

import com.code.camsky.activity.ReportGroupActivity;
import com.code.camsky.activity.ReportGroupActivity_MembersInjector;
import com.code.camsky.dagger.module.ReportModule;
import com.code.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.internal.Preconditions;

/**
 * ReportComponent written by hand in the form Dagger generates (no annotation processor runs in this
 * build): it provides the presenter from ReportModule and fills the screen through the committed
 * ReportGroupActivity_MembersInjector.
 */
public final class DaggerReportComponent implements ReportComponent {
    private final ReportModule reportModule;
    private final AppComponent appComponent;

    private DaggerReportComponent(ReportModule reportModule, AppComponent appComponent) {
        this.reportModule = reportModule;
        this.appComponent = appComponent;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Asks the module for its view, then for a presenter over that view. The view is whatever
     * setView stored on the module, null if setView was never called. A null presenter fails the
     * provides check.
     */
    private UploadGImagePresenter uploadGImagePresenter() {
        return Preconditions.checkNotNullFromProvides(
                reportModule.provideUploadGImagePresenter(reportModule.provideUploadGroupImageView()));
    }

    @Override
    public void inject(ReportGroupActivity activity) {
        ReportGroupActivity_MembersInjector.create(this::uploadGImagePresenter).injectMembers(activity);
    }

    public static final class Builder {
        private ReportModule reportModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public Builder reportModule(ReportModule reportModule) {
            // Null is rejected at once, so build makes a default module only when reportModule was
            // never called.
            this.reportModule = Preconditions.checkNotNull(reportModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public ReportComponent build() {
            if (reportModule == null) {
                this.reportModule = new ReportModule();
            }
            // Throws IllegalStateException when appComponent(...) was not called before build.
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new DaggerReportComponent(reportModule, appComponent);
        }
    }
}
