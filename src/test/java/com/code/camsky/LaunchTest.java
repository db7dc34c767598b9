/*
 * Checks the app's entry points under Robolectric, each test building its own activity. The
 * launcher intent resolves through the package manager to WelcomeActivity, which then inflates
 * content. A camsky deep link opened in StartAppFromWebActivity forwards to WelcomeActivity with
 * the boolean extra "from" set. TermAgreementActivity loads its terms page by default and its
 * privacy page when the "type" extra is 1.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.code.camsky.activity.StartAppFromWebActivity;
import com.code.camsky.activity.TermAgreementActivity;
import com.code.camsky.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheWelcomeScreen() {
        // setPackage limits the query to this app's own manifest, so get(0) below is the launcher
        // activity declared here and not one from another package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(WelcomeActivity.class.getName(), name);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        View content = activity.findViewById(android.R.id.content);
        assertTrue(content.isShown());
        // isShown alone would pass for an empty frame; a nonzero child count proves the layout was
        // inflated.
        assertTrue(((android.view.ViewGroup) content).getChildCount() > 0);
    }

    @Test
    public void webLinkHandsFromOnToWelcome() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("camsky://open/path?gid=7&action=match"));
        StartAppFromWebActivity activity = Robolectric.buildActivity(StartAppFromWebActivity.class, link).setup().get();
        // The started intent is only recorded, not launched, so its target and extras can be
        // inspected directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from", false));
    }

    @Test
    public void termsPageOpensTheAskedPage() {
        Intent terms = new Intent(RuntimeEnvironment.getApplication(), TermAgreementActivity.class);
        WebView web = Robolectric.buildActivity(TermAgreementActivity.class, terms).setup().get().findViewById(R.id.webview_id);
        assertEquals("https://terms-site.example/term.html", shadowOf(web).getLastLoadedUrl());

        // A type of 1 selects the privacy page; leaving the extra out gives the terms page.
        Intent privacy = new Intent(RuntimeEnvironment.getApplication(), TermAgreementActivity.class).putExtra("type", 1);
        web = Robolectric.buildActivity(TermAgreementActivity.class, privacy).setup().get().findViewById(R.id.webview_id);
        assertEquals("https://terms-site.example/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
