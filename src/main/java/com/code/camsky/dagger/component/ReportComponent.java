package com.code.camsky.dagger.component;

import com.code.camsky.activity.ReportGroupActivity;
import com.code.camsky.dagger.module.ReportModule;

import dagger.Component;

/**
 * Injects the report screen. No annotation processor runs in this build: its implementation is the
 * hand-written DaggerReportComponent.
 */
@Component(dependencies = AppComponent.class, modules = ReportModule.class)
public interface ReportComponent {
    void inject(ReportGroupActivity activity);
}
