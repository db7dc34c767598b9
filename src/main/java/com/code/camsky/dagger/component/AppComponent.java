package com.code.camsky.dagger.component;

/**
 * The application-wide component that the Application builds and hands to each screen's injectIn.
 */
public interface AppComponent {
}
