/*
 * Drives a model's video screen under Robolectric for a viewer signed in with 10 coins. The viewer
 * opens the model's card in the online feed, and the test checks that the file put in the object
 * store reaches the VideoView and that the user row opens that model's profile. It also checks
 * that the call button starts the billing dialog instead of a call. ChatSession, FeedPeer,
 * FeedTest, SignInTest and StandIns supply the sign-in, server peers, screen helpers,
 * started-intent checks and polling.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.ModelDetailActivity;
import com.code.camsky.activity.camera.VideoInfoShowActivity;
import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.camsky.fragment.FeedListFragment;
import com.code.camsky.fragment.OnlineFragment;
import com.code.camsky.service.RtcEngineManager;
import com.code.stubs.server.FeedPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A model's video from its card: its download played, the profile button, and the call button with too few coins for a minute. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoShowTest {
    @After
    public void closeScreens() {
        // Runs even when an assertion fails, so screens opened here do not carry into the next
        // test.
        FeedTest.close();
    }

    @Test
    public void theVideoScreenOpensTheProfileAndSendsTooPoorACallerToTheCoinScreen() throws Exception {
        StandIns.s3();
        ChatSession me = ChatSession.signIn("poor-viewer", 10);
        FeedPeer feed = new FeedPeer(StandIns.server());
        // The returned uid is what the intents and the room lookup are checked against.
        int vid = feed.model("vid", "Vid", 0, 1, "vid-cover");
        HaloMainActivity main = FeedTest.liveTab();
        FeedListFragment all = FeedTest.page(main, OnlineFragment.class);
        FeedTest.shows(all, "Vid");

        File mp4 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "vid.mp4");
        // A few bytes are enough, since the test checks only the path the player is given and not
        // the playback.
        Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Stored under the cover name given to feed.model with .mp4 appended, before the video
        // screen is opened.
        Iapplication.getInstance().getOssClient().putObject("bat-cover", "vid-cover.mp4", mp4);

        FeedTest.card(all, 0).performClick(); // a video card opens the video
        Intent video = SignInTest.started(VideoInfoShowActivity.class);
        // The default of 0 makes a missing "uid" extra fail the check.
        assertEquals(vid, video.getIntExtra("uid", 0));
        VideoInfoShowActivity show = FeedTest.launch(VideoInfoShowActivity.class, video);
        // The name is shown with a trailing full-width comma, so the expected text includes it.
        assertEquals("Vid，", ((TextView) show.findViewById(R.id.tv_user_name)).getText().toString());
        VideoView player = show.findViewById(R.id.beauty_video_view);
        // String.valueOf turns a still-null path into "null", so polling does not throw before the
        // download is handed to the player.
        StandIns.waitFor("downloaded video played", () -> String.valueOf(shadowOf(player).getVideoPath()).endsWith(".mp4"));

        show.findViewById(R.id.user_info_ll).performClick();
        Intent profile = SignInTest.started(ModelDetailActivity.class);
        // The profile takes the uid under "modelUid", not "uid".
        assertEquals(vid, profile.getIntExtra("modelUid", 0));
        ModelDetailActivity detail = FeedTest.launch(ModelDetailActivity.class, profile);
        TextView name = detail.findViewById(R.id.detail_name_tv);
        StandIns.waitFor("model detail", () -> "Vid".contentEquals(name.getText()));

        // a minute costs 60 coins and the viewer has 10: the coin screen, no dial
        show.findViewById(R.id.call_video).performClick();
        SignInTest.started(GoogleBillingDialogActivity.class);
        // No call is started, and the server opened no room for the model.
        assertFalse(RtcEngineManager.getRtcEngineManager().isCallVideo());
        assertNull(feed.room(vid));
    }
}
