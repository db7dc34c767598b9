/*
 * Signs accounts in, drives the report-and-block screens, the notice screens and several dialogs
 * under Robolectric, and checks what StandIns' message server (through ReportPeer) and S3 storage
 * received. Most tests start with signIn, which creates the ReportPeer, signs a fresh Google
 * account in, stores its uid in me and creates a peer account. That call has to come before
 * sent(), which reads both server and me. Each screen goes through open(), which records its
 * controller so that closeScreens can tear it down and idle the main looper before the next test.
 */
package com.code.camsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.BlockDialogActivity;
import com.code.camsky.activity.ChatActivity;
import com.code.camsky.activity.GenderRegisterActivity;
import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.activity.MatchActivity;
import com.code.camsky.activity.MeSettingActivity;
import com.code.camsky.activity.ReportBlockActivity;
import com.code.camsky.activity.ReportGroupActivity;
import com.code.camsky.activity.setting.AboutActivity;
import com.code.camsky.activity.setting.SetMyPhotoActivity;
import com.code.camsky.view.dialog.AddPhotoTipsDialog;
import com.code.camsky.view.dialog.BackListDialog;
import com.code.camsky.view.dialog.CoinTipsDialog;
import com.code.camsky.view.dialog.GenderTipsDialog;
import com.code.camsky.view.dialog.GeneralTipsDialog;
import com.code.camsky.view.dialog.PhotoTipsActivity;
import com.code.camsky.view.dialog.StartLiveDialog;
import com.code.camsky.widget.easyrecyclerview.EasyRecyclerView;
import com.code.data.sql.sqlhelper.UserFriendsHelper;
import com.code.library.Constants;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.ReportPeer;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Report and block from the chat screen on, and the notice screens and dialogs as their callers
 * show them, against the message server and storage stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Incremented before each use, so the reporter emails and peer names differ from one sign-in
     * to the next within a run (reporter1/other1, then reporter2/other2).
     */
    private static int accounts;
    /**
     * Every controller built by open(), in opening order; closeScreens walks it backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by signIn; holds the reports and blocks that the message server took in.
     */
    private ReportPeer server;
    /**
     * Uid stored after sign-in; sent() and the report-string patterns start with it.
     */
    private int me;

    /** Signs a new account in from LoginActivity through the Google picker; returns another one's uid. */
    private int signIn() throws Exception {
        // Storage comes up before the sign-in, which builds the storage client (see
        // failedUploadTellsTheUserAndSendsNothing).
        StandIns.s3();
        server = new ReportPeer(StandIns.start());
        LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.google_login).performClick();
        // The login button starts the account picker for a result; the recorded intent is passed
        // back in receiveResult below.
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        SignInHubActivity hub = open(SignInHubActivity.class, pick.intent);
        hub.choose("reporter" + (++accounts) + "@example.com");
        // Returns the picker's result code and intent to LoginActivity, as the system would after
        // the picker finishes.
        shadowOf(login).receiveResult(pick.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // LoginActivity finishes itself once the sign-in has gone through, so the test waits on
        // that.
        StandIns.waitFor("sign-in", login::isFinishing);
        me = SPUserUtils.getInstance().getUid();
        // Creates the second account on the server; its uid is the peer the tests chat with,
        // report or block.
        return server.user("other" + accounts, "Other");
    }

    /** The reports the server took from this test's account. */
    private List<String> sent() {
        // Report strings look like "12 reported 34 reason 2 kind 1 images [...]"; the space after
        // the uid keeps uid 1 from matching reports by uid 12.
        return server.reports().stream().filter(r -> r.startsWith(me + " ")).collect(Collectors.toList());
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the intent targets another class, instead of building a screen the
        // caller did not expect.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Closes this test's screens (their listeners are static, as on a device) and lets the app's
     * delayed reset of its key-exchange guard run, so that the next test can sign in.
     */
    @After
    public void closeScreens() {
        // Newest screen first; a controller already destroyed is skipped so that its lifecycle
        // does not run twice.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
        StandIns.idleFor(5_000);
    }

    private ReportGroupActivity reportScreen(int other) {
        // "fid" carries the peer's uid, the same extra ChatActivity puts on its intent (checked in
        // the block test).
        Intent block = intent(ReportBlockActivity.class).putExtra("fid", other);
        ReportBlockActivity screen = open(ReportBlockActivity.class, block);
        // The report row starts ReportGroupActivity; open() asserts that the next started activity
        // is that screen.
        screen.findViewById(R.id.report_ll).performClick();
        return open(ReportGroupActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    /** Taps the strip's last tile (the add tile) and answers the gallery it opens with these files. */
    private static void addScreenshots(ReportGroupActivity report, File... files) {
        RecyclerView strip = ((EasyRecyclerView) report.findViewById(R.id.list)).getRecyclerView();
        // The add tile comes after any screenshots: with none picked the count is 1 and it sits at
        // position 0.
        int last = strip.getAdapter().getItemCount() - 1;
        // Until pending adapter updates are applied and the holder is bound,
        // findViewHolderForAdapterPosition returns null.
        StandIns.waitFor("strip laid out", () -> !strip.hasPendingAdapterUpdates() && strip.findViewHolderForAdapterPosition(last) != null);
        strip.findViewHolderForAdapterPosition(last).itemView.performClick();
        Intent gallery = shadowOf(report).getNextStartedActivity();
        // The gallery screen is never run; its result goes straight to the static listener below.
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // Both the plain path and the Android Q path point at the same file, so the screen
            // finds it whichever path it reads.
            m.setAndroidQToPath(f.getPath());
            m.setMimeType("image/jpeg");
            picked.add(m);
        }
        // With no files this delivers an empty list, the case of a gallery closed with nothing
        // picked.
        PictureSelectionConfig.listener.onResult(picked);
    }

    private static File picture(String name, String content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // These bytes are what the upload must store; the report test reads them back from the
        // bucket.
        Files.write(f.toPath(), content.getBytes());
        return f;
    }

    @Test
    public void chatBlocksThePeerAndUnblockSendsTheUnblock() throws Exception {
        int other = signIn();
        ChatActivity chat = open(ChatActivity.class, intent(ChatActivity.class).putExtra("QueryId", other));
        // The block screen reads and updates the peer's isBlack row, so the chat has to store the
        // peer first.
        StandIns.waitFor("peer stored", () -> UserFriendsHelper.getSingleton().getUserFriendsInfoBean(other) != null);
        chat.findViewById(R.id.iv_right).performClick();
        Intent toBlock = shadowOf(chat).getNextStartedActivity();
        assertEquals(other, toBlock.getIntExtra("fid", 0));

        ReportBlockActivity screen = open(ReportBlockActivity.class, toBlock);
        Switch block = screen.findViewById(R.id.block_switch);
        assertFalse(block.isChecked());
        block.performClick();
        // Polls the server until it has recorded the block, since the request goes out
        // asynchronously.
        StandIns.waitFor("blocked on the server", () -> server.blocked(other, me));
        assertTrue(UserFriendsHelper.getSingleton().getUserFriendsInfoBean(other).isBlack());
        // Blocking closes the screen and starts the BlockDialogActivity notice opened next.
        assertTrue(screen.isFinishing());
        BlockDialogActivity notice = open(BlockDialogActivity.class, shadowOf(screen).getNextStartedActivity());
        notice.findViewById(R.id.ok).performClick();
        assertTrue(notice.isFinishing());

        // Opened again, the switch shows the block; turning it off sends the same request, which unblocks.
        screen = open(ReportBlockActivity.class, toBlock);
        block = screen.findViewById(R.id.block_switch);
        assertTrue(block.isChecked());
        block.performClick();
        StandIns.waitFor("unblocked on the server", () -> !server.blocked(other, me));
        assertFalse(UserFriendsHelper.getSingleton().getUserFriendsInfoBean(other).isBlack());
        assertTrue(screen.isFinishing());
        Intent last = shadowOf(screen).getNextStartedActivity(); // the latest start, if any
        // The unblock closes the screen without starting the block notice again.
        assertFalse(last != null && BlockDialogActivity.class.getName().equals(last.getComponent().getClassName()));
    }

    @Test
    public void reportWithScreenshotsUploadsThemAndSendsTheirKeys() throws Exception {
        int other = signIn();
        ReportGroupActivity report = reportScreen(other);
        // The second name has an upper-case .PNG, while the pattern below expects png, so the
        // extension is expected in lower case in the key.
        File a = picture("shot1.jpg", "first screenshot"), b = picture("shot2.PNG", "second screenshot");
        addScreenshots(report, a, b);
        ((RadioButton) report.findViewById(R.id.reason2)).setChecked(true);
        report.findViewById(R.id.submit_btn).performClick();
        StandIns.waitFor("report sent", report::isFinishing);
        assertEquals(report.getString(R.string.Report_success), ShadowToast.getTextOfLatestToast());

        String sent = sent().get(0);
        // Captures a storage key such as "report/12/abc.jpg", with the extension matched
        // separately; kind is 1 and the reason number follows the radio button (reason2 gives
        // reason 2).
        String key = "(report/" + me + "/\\S+\\.";
        Matcher m = Pattern.compile(me + " reported " + other + " reason 2 kind 1 images \\["
                + key + "jpg), " + key + "png)]").matcher(sent);
        assertTrue(sent, m.matches());
        // Each captured key must name an object in the default bucket holding exactly the bytes of
        // its file, in picking order.
        assertArrayEquals("first screenshot".getBytes(), StandIns.s3().get(Constants.DEFAULT_OSS_BUCKET, m.group(1)));
        assertArrayEquals("second screenshot".getBytes(), StandIns.s3().get(Constants.DEFAULT_OSS_BUCKET, m.group(2)));
    }

    @Test
    public void anEmptySecondPickAddsNoScreenshotAgain() throws Exception {
        int other = signIn();
        ReportGroupActivity report = reportScreen(other);
        addScreenshots(report, picture("once.jpg", "one screenshot"));
        StandIns.idleFor(1_000); // the gallery opens at most once in 800 ms
        addScreenshots(report); // the gallery returns with nothing picked
        ((RadioButton) report.findViewById(R.id.reason3)).setChecked(true);
        report.findViewById(R.id.submit_btn).performClick();
        StandIns.waitFor("report sent", report::isFinishing);
        String sent = sent().get(0);
        // Exactly one jpg key appears, so the empty second pick added nothing.
        assertTrue(sent, sent.matches(me + " reported " + other + " reason 3 kind 1 images \\[report/" + me + "/\\S+\\.jpg]"));
    }

    @Test
    public void aScreenshotGoneBeforeTheSubmitIsLeftOut() throws Exception {
        int other = signIn();
        ReportGroupActivity report = reportScreen(other);
        File shot = picture("gone.jpg", "screenshot");
        addScreenshots(report, shot);
        // The file vanishes after it was picked but before the submit: the report still goes, with
        // an empty image list.
        assertTrue(shot.delete());
        ((RadioButton) report.findViewById(R.id.reason4)).setChecked(true);
        report.findViewById(R.id.submit_btn).performClick();
        StandIns.waitFor("report sent", report::isFinishing);
        assertEquals(List.of(me + " reported " + other + " reason 4 kind 1 images []"), sent());
    }

    @Test
    public void reportWithoutAReasonIsNotSent() throws Exception {
        int other = signIn();
        ReportGroupActivity report = reportScreen(other);
        // No reason is checked yet, so this tap must send nothing; the list below holds only the
        // reason 7 report.
        report.findViewById(R.id.submit_btn).performClick();
        StandIns.idleFor(100); // the button takes one tap per main-loop turn
        ((RadioButton) report.findViewById(R.id.reason7)).setChecked(true);
        report.findViewById(R.id.submit_btn).performClick();
        StandIns.waitFor("report sent", report::isFinishing);
        assertEquals(List.of(me + " reported " + other + " reason 7 kind 1 images []"), sent());
    }

    @Test
    public void failedUploadTellsTheUserAndSendsNothing() throws Exception {
        StandIns.s3(); // started now, so that signIn leaves the setting below in place
        // The working endpoint, restored after the sign-in so that later tests upload normally.
        String storage = System.getProperty("camsky.s3.endpoint");
        int other;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so uploads to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("camsky.s3.endpoint", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            other = signIn(); // the storage client is made at sign-in, here for a port nothing listens on
        } finally {
            System.setProperty("camsky.s3.endpoint", storage);
        }
        ReportGroupActivity report = reportScreen(other);
        addScreenshots(report, picture("shot.jpg", "screenshot"));
        ((RadioButton) report.findViewById(R.id.reason1)).setChecked(true);
        report.findViewById(R.id.submit_btn).performClick();
        String fail = report.getString(R.string.upload_image_fail);
        // The latest toast text can be null, hence String.valueOf before the comparison.
        StandIns.waitFor("failure shown", () -> fail.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A failed upload keeps the screen open and sends no report.
        assertFalse(report.isFinishing());
        assertTrue(sent().isEmpty());
    }

    @Test
    public void firstGenderPickShowsItsTipOnceAndSureClosesIt() throws Exception {
        StandIns.start();
        // No sign-in is needed; the gender screen only needs the message server up.
        GenderRegisterActivity screen = open(GenderRegisterActivity.class, intent(GenderRegisterActivity.class));
        screen.findViewById(R.id.female_ll).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof GenderTipsDialog && tip.isShowing());
        tip.findViewById(R.id.sure).performClick();
        assertFalse(tip.isShowing());
        screen.findViewById(R.id.male_ll).performClick();
        // The second pick shows no new dialog: the latest is still the first tip.
        assertSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsConfirmDialogsCancelWithoutLeaving() throws Exception {
        signIn();
        MeSettingActivity settings = open(MeSettingActivity.class, intent(MeSettingActivity.class));
        // Sign-out and delete-account each ask for confirmation; cancelling each must leave the
        // user signed in.
        for (int entry : new int[]{R.id.signOut, R.id.deleteAccount}) {
            settings.findViewById(entry).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            confirm.findViewById(R.id.tv_cancel).performClick();
            assertFalse(confirm.isShowing());
            StandIns.idleFor(100); // the rows take one tap per main-loop turn
        }
        StandIns.idleFor(1_500); // a confirmed sign-out would go out after 1 s
        assertFalse(settings.isFinishing());
        // The stored uid is unchanged, so neither action ran.
        assertEquals(me, SPUserUtils.getInstance().getUid());
    }

    @Test
    public void matchRulesShowInTheTipsDialogUntilConfirmed() throws Exception {
        signIn();
        HaloMainActivity main = open(HaloMainActivity.class, intent(HaloMainActivity.class));
        // The explain icon exists only once the match page has been laid out.
        StandIns.waitFor("match page", () -> main.findViewById(R.id.explain_iv) != null);
        main.findViewById(R.id.explain_iv).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof GeneralTipsDialog && rules.isShowing());
        TextView title = rules.findViewById(R.id.title);
        assertEquals(main.getString(R.string.match_rule_title), title.getText().toString());
        // Masked with START because the gravity may carry vertical bits as well.
        assertEquals(Gravity.START, ((TextView) rules.findViewById(R.id.tips)).getGravity() & Gravity.START);
        // The rules dialog shows a single confirm button.
        assertEquals(View.GONE, rules.findViewById(R.id.cancel).getVisibility());
        rules.findViewById(R.id.sure_ok_tv).performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void matchReportSheetConfirmsTheReport() throws Exception {
        signIn();
        MatchActivity match = open(MatchActivity.class, intent(MatchActivity.class));
        match.findViewById(R.id.report_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing the first reason closes the sheet and opens the confirmation dialog checked
        // next.
        sheet.findViewById(R.id.id_1).performClick();
        assertFalse(sheet.isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        assertNotNull(done.findViewById(R.id.closeLL));
        done.findViewById(R.id.tv_ok).performClick();
        assertFalse(done.isShowing());
    }

    /** Dialogs that no screen of the tree shows yet: each button tells its listener and closes. */
    @Test
    public void uncalledDialogsTellTheirListenersAndClose() {
        // Only a host window for the dialogs; nothing of AboutActivity is tested.
        Activity host = open(AboutActivity.class, intent(AboutActivity.class));
        List<String> told = new ArrayList<>();
        AddPhotoTipsDialog upload = new AddPhotoTipsDialog(host);
        upload.setListener(() -> told.add("upload"));
        upload.show();
        upload.findViewById(R.id.tvUpload).performClick();
        StandIns.idleFor(100); // ButterKnife takes one tap per main-loop turn
        CoinTipsDialog coins = new CoinTipsDialog(host, host);
        coins.setListener(() -> told.add("coins"));
        coins.show();
        coins.findViewById(R.id.tvGetCoin).performClick();
        BackListDialog back = new BackListDialog(host);
        back.setOnDialogListener(new BackListDialog.OnDialogListener() {
            public void onCancel() { told.add("back cancel"); }
            public void onEnsure() { told.add("back ok"); }
        });
        back.showDialog();
        // BackListDialog wraps its Dialog, so its button is reached through the latest shown
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        StartLiveDialog live = new StartLiveDialog(host, true);
        live.setOnGeneralDialogListener(new StartLiveDialog.OnGeneralDialogListener() {
            public void onEnsure() { told.add("live ok"); }
            public void onCancel() { told.add("live cancel"); }
        });
        live.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.closeIv).performClick();
        // Each dialog told its own listener exactly once, and in the order of the taps.
        assertEquals(Arrays.asList("upload", "coins", "back ok", "live cancel"), told);
        assertFalse(upload.isShowing() || coins.isShowing() || back.isShow() || live.isShow());
        // A dismissed wrapper can be shown again.
        back.showDialog(); // the same wrapper again
        assertTrue(back.isShow());
        back.dismissDialog();

        // With "from" set to 1, the got-it button opens SetMyPhotoActivity and finishes the tips
        // screen.
        PhotoTipsActivity tips = open(PhotoTipsActivity.class, intent(PhotoTipsActivity.class).putExtra("from", 1));
        tips.findViewById(R.id.tvGotIt).performClick();
        assertEquals(SetMyPhotoActivity.class.getName(), shadowOf(tips).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tips.isFinishing());
    }
}
