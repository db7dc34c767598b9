package com.code.camsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.code.camsky.activity.HaloMainActivity;
import com.code.camsky.activity.LanguageChooseActivity;
import com.code.camsky.activity.LoginActivity;
import com.code.camsky.activity.MeSettingActivity;
import com.code.camsky.activity.ModifyNameActivity;
import com.code.camsky.activity.PlusActivity;
import com.code.camsky.activity.camera.BeautyCameraActivity;
import com.code.camsky.activity.camera.BeautyVideoShowActivity;
import com.code.camsky.activity.setting.AboutActivity;
import com.code.camsky.activity.setting.EditInfoActivity;
import com.code.camsky.activity.setting.GenderSelectActivity;
import com.code.camsky.activity.setting.LivePhotoActivity;
import com.code.camsky.activity.setting.NotificationsActivity;
import com.code.camsky.activity.setting.SetMyPhotoActivity;
import com.code.camsky.view.dialog.ExitLoginDialog;
import com.code.camsky.view.dialog.PhotoTipsActivity;
import com.code.camsky.activity.setting.SetMyVideoActivity;
import com.code.camsky.activity.setting.UploadCoverSuccessActivity;
import com.code.camsky.activity.wallet.MyWalletActivity;
import com.code.camsky.activity.wallet.PayPasswordActivity;
import com.code.camsky.bean.CoverBean;
import com.code.camsky.billing.ui.GoogleBillingActivity;
import com.code.camsky.billing.ui.GoogleBillingDialogActivity;
import com.code.camsky.fragment.MeFragment;
import com.code.camsky.netty.ServiceHandler;
import com.code.camsky.utils.DateTime;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.S3CommonHelper;
import com.code.library.utils.S3OSSHelper;
import com.code.library.utils.SPCommonUtils;
import com.code.library.utils.SPUserUtils;
import com.code.stubs.server.FeedPeer;
import com.code.stubs.server.S3Server;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Main screen, profile and settings, each job from its screen against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Controllers of every screen built via launch, in creation order; a new list exists for each
     * test instance.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Static, so the count runs on across all tests in the class and every user() call gets a
     * fresh address.
     */
    private static int accounts;

    @After
    public void closeScreens() {
        // Walks backwards so the screens opened last are torn down before the ones opened earlier.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        // the app's delayed resets (repeat guards of requestDC and autoLogin) run before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /**
     * setup drives the activity through create, start and resume, and the controller is recorded
     * so the After hook can destroy it.
     */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * For screens that need no extras: the intent names only the activity class.
     */
    private <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Clicks a view; ButterKnife's click guard is lifted again on the main looper. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started of the expected kind (others it started before are passed over). */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent;
        // Each getNextStartedActivity call takes one intent off the queue, so starts of other
        // screens are thrown away on the way. Implicit intents without a component are skipped
        // too. The assertion fails with the expected screen's name once the queue runs dry.
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        } while (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Signs an account in from LoginActivity through the Google picker; returns what it opens next. */
    private Intent signIn(String account) throws Exception {
        StandIns.s3();
        StandIns.start();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.google_login);
        // The Google button starts SignInHubActivity. That intent is run as a real screen, choose
        // picks the account, and its result is handed back to login as onActivityResult would
        // receive it.
        Intent picker = next(login, SignInHubActivity.class);
        SignInHubActivity hub = launch(SignInHubActivity.class, picker);
        hub.choose(account);
        shadowOf(login).receiveResult(picker, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // Login finishes once the server has answered. The intent it then started tells a new
        // account (registration screens) from a returning one (HaloMainActivity).
        StandIns.waitFor("sign-in of " + account, login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** A new account whose nickname, gender and birthday are set, signed in again as a returning user. */
    private String user(String nick, int gender) throws Exception {
        String account = "user" + (++accounts) + "@example.com";
        signIn(account);
        // Keys 1, 6 and 7 hold nickname, gender and birthday. editInfoShows... reads all three
        // back as "Kim", the male label and 1 Jul 1970.
        TcpRequestHelper.getInstance().updateUserInfo(1, nick, 0);
        TcpRequestHelper.getInstance().updateUserInfo(6, String.valueOf(gender), 0);
        TcpRequestHelper.getInstance().updateUserInfo(7, "15681600", 0); // 1 Jul 1970 noon UTC, in seconds
        // Once its fields are set, the account counts as returning, so the second sign-in must
        // open the main screen and load the nickname into SPUserUtils.
        Intent main = signIn(account);
        assertEquals(HaloMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(nick, SPUserUtils.getInstance().getNickName());
        return account;
    }

    private HaloMainActivity mainScreen() {
        HaloMainActivity main = launch(HaloMainActivity.class);
        // HaloMainActivity runs an auto-login when built; the flag turning false marks it done,
        // and tests read server-refreshed values only after this.
        StandIns.waitFor("auto-login", () -> !SPCommonUtils.getInstance().getNeedAutoLogin(true));
        return main;
    }

    private static File picture(String name, byte[] bytes) throws Exception {
        // The file sits in the app cache so that the file: URI given back as a picker or camera
        // result points at real bytes.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static int photos(SetMyPhotoActivity screen) {
        int n = 0;
        // The list mixes real photos with an ADD placeholder cell; only non-ADD entries are
        // counted, so a fresh screen gives 0.
        for (CoverBean b : screen.getPhotos()) if (b.getType() != CoverBean.ADD) n++;
        return n;
    }

    private static void clickRow(RecyclerView list, int position) {
        // A RecyclerView creates no rows until it is measured and laid out. Forcing a 1080x1920
        // layout creates the view holder, so findViewHolderForAdapterPosition has something to
        // return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void addPhoto(SetMyPhotoActivity screen, byte[] bytes) throws Exception {
        int before = photos(screen);
        // Row 0 is the ADD cell while there are fewer than six photos.
        clickRow(screen.findViewById(R.id.photo_list), 0);
        Intent tips = next(screen, PhotoTipsActivity.class); // the review notice, then the picker
        PhotoTipsActivity notice = launch(PhotoTipsActivity.class, tips);
        notice.findViewById(R.id.tvGotIt).performClick();
        // Handing the notice's result back to the photo screen is what makes it start the picker,
        // which is then the next started intent.
        shadowOf(screen).receiveResult(tips, shadowOf(notice).getResultCode(), null);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The file name carries the count before the upload, for example p0.png then p1.png, so
        // later photos do not overwrite earlier ones in the cache.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("p" + before + ".png", bytes))));
        // The upload is asynchronous; the wait ends when the list holds exactly one more photo.
        StandIns.waitFor("photo " + (before + 1), () -> photos(screen) == before + 1);
    }

    @Test
    public void mainScreenSignsInAgainOnceConnectedAndShowsItsTabs() throws Exception {
        signIn("main@example.com");
        TcpRequestHelper.getInstance().updateUserInfo(6, "2", 0); // changed elsewhere: only the server knows
        // The gender is changed only on the server, and the connection is then closed. The local
        // gender stays 0 until HaloMainActivity reconnects and its auto-login brings back 2.
        ServiceHandler.getInstance().closeTCPServer(true, false, "test");
        StandIns.waitFor("closed", () -> !ServiceHandler.getInstance().tcpServerIsOk("test"));
        assertEquals(0, SPUserUtils.getInstance().getGender());

        HaloMainActivity main = mainScreen();
        StandIns.waitFor("profile of the auto-login", () -> SPUserUtils.getInstance().getGender() == 2);
        // The match tab is selected at first. Clicking live, history and me in turn must give tabs
        // 1, 2 and 3, that is, loop index plus one.
        assertEquals(HaloMainActivity.TAB_MATCH, main.getCurrentTab());
        int[] tabs = {R.id.tab_live, R.id.tab_history, R.id.tab_me};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(i + 1, main.getCurrentTab());
        }
        // After the loop the Me page exists under its tag, and the live page is hidden rather than
        // removed.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page_me") instanceof MeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page_live").isHidden());
    }

    @Test
    public void meShowsTheStoredProfileAndOpensEachEntry() throws Exception {
        user("Mia", 2);
        HaloMainActivity main = mainScreen();
        click(main, R.id.tab_me);
        // Mia is not VIP, so the Me tab shows the buy-Plus text and the wallet row and hides the
        // Plus badge. The coin label equals the stored coin string as it is.
        assertEquals("Mia", ((TextView) main.findViewById(R.id.base_nick_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tvId)).getText().toString()
                .contains(String.valueOf(SPUserUtils.getInstance().getUid())));
        assertEquals(SPUserUtils.getInstance().getCoin(), ((TextView) main.findViewById(R.id.my_coin_text)).getText().toString());
        assertEquals(main.getString(R.string.halo_buy_plus_msg), ((TextView) main.findViewById(R.id.plus_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.plus_show_iv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.wallet_ll).getVisibility());

        // Parallel arrays: entry i must start screens[i]. Both photo entries lead to
        // SetMyPhotoActivity, and avatar_edit leads to EditInfoActivity.
        int[] entries = {R.id.privacy_btn, R.id.my_story_ll, R.id.my_photo_ll, R.id.avatar_edit_host, R.id.avatar_edit,
                R.id.plus_ll, R.id.my_billing, R.id.wallet_ll};
        Class<?>[] screens = {MeSettingActivity.class, SetMyVideoActivity.class, SetMyPhotoActivity.class, SetMyPhotoActivity.class,
                EditInfoActivity.class, PlusActivity.class, GoogleBillingActivity.class, MyWalletActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            next(main, screens[i]);
        }
    }

    @Test
    public void aVipSignedInSeesTheServersExpiryOnMe() throws Exception {
        String account = user("Vic", 1);
        new FeedPeer(StandIns.server()).vip(SPUserUtils.getInstance().getUid()); // a month from now
        // The expected label is built the same way the app formats it: now in seconds plus 30 days
        // (2,592,000 s), passed to DateTime's formatter.
        String expiry = DateTime.getInstens().formaTimeYMD(System.currentTimeMillis() / 1000 + 30 * 86400L);
        signIn(account);
        assertEquals(0L, SPUserUtils.getInstance().getPlusTime()); // the sign-in reply has the grade alone
        HaloMainActivity main = mainScreen();
        // Only the main screen's auto-login fetches the expiry, so the Me tab is opened after plus
        // time becomes nonzero.
        StandIns.waitFor("VIP expiry", () -> SPUserUtils.getInstance().getPlusTime() > 0);
        click(main, R.id.tab_me);
        assertEquals(View.VISIBLE, main.findViewById(R.id.plus_show_iv).getVisibility());
        assertEquals(expiry, ((TextView) main.findViewById(R.id.plus_title)).getText().toString());
    }

    @Test
    public void signOutWipesTheStoredUserAndReturnsToSignIn() throws Exception {
        signIn("leaving@example.com");
        assertNotNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
        MeSettingActivity settings = launch(MeSettingActivity.class);
        // One ExitLoginDialog wrapper is shown, cancelled and shown again to check that the same
        // instance can reopen. It is dismissed before the settings button's own sign-out dialog is
        // used.
        ExitLoginDialog kept = new ExitLoginDialog(settings);
        kept.showDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        kept.showDialog(); // the same wrapper again
        assertTrue(kept.isShow());
        kept.dismissDialog();
        click(settings, R.id.signOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        StandIns.waitFor("sign-out", settings::isFinishing);
        next(settings, LoginActivity.class);
        // After sign-out the uid is -1, the auth key is 0, no Google account is remembered, and
        // the TCP connection is down.
        assertEquals(-1, SPUserUtils.getInstance().getUid());
        assertEquals(0L, SPUserUtils.getInstance().getAuthKeyId());
        assertNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
        assertFalse(ServiceHandler.getInstance().tcpServerIsOk("test"));
    }

    @Test
    public void deleteAccountRemovesTheUserEverywhere() throws Exception {
        signIn("deleted@example.com");
        // The second sign-in must reach the main screen, so the account exists as a returning user
        // before it is deleted.
        assertEquals(HaloMainActivity.class.getName(), signIn("deleted@example.com").getComponent().getClassName()); // known now
        MeSettingActivity settings = launch(MeSettingActivity.class);
        click(settings, R.id.deleteAccount);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        StandIns.waitFor("account deleted", settings::isFinishing);
        next(settings, LoginActivity.class);
        assertEquals(-1, SPUserUtils.getInstance().getUid());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the user comes back later
        // the same Google account is a new user now
        assertTrue(signIn("deleted@example.com").getComponent().getClassName().endsWith("GenderRegisterActivity"));
    }

    @Test
    public void settingsOpenAboutLanguageAndPayPassword() throws Exception {
        String account = user("Ada", 2);
        MeSettingActivity settings = launch(MeSettingActivity.class);
        click(settings, R.id.about_id);
        next(settings, AboutActivity.class);
        click(settings, R.id.modifyPassword);
        // Settings opens the pay-password screen with from=1; if the extra were missing, the
        // default of 0 would fail the check.
        assertEquals(1, next(settings, PayPasswordActivity.class).getIntExtra("from", 0));
        click(settings, R.id.change_language);
        next(settings, LanguageChooseActivity.class);

        AboutActivity about = launch(AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version_code)).getText().toString());

        // With "en" stored, only the English row shows its check mark. Tapping Arabic stores "ar"
        // and closes the screen.
        SPUserUtils.getInstance().putLanguage("en");
        LanguageChooseActivity languages = launch(LanguageChooseActivity.class);
        assertEquals(View.VISIBLE, languages.findViewById(R.id.lang_en).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, languages.findViewById(R.id.lang_ar).findViewById(R.id.iv_check).getVisibility());
        click(languages, R.id.lang_ar);
        assertEquals("ar", SPUserUtils.getInstance().getLanguage());
        assertTrue(languages.isFinishing());
        // The local language is cleared, so the "ar" seen after the next sign-in can only have
        // come from the server.
        SPUserUtils.getInstance().putLanguage("");
        signIn(account); // the server gives the stored language back
        assertEquals("ar", SPUserUtils.getInstance().getLanguage());
    }

    @Test
    public void editInfoShowsTheProfileAndModifyNameChangesTheNickname() throws Exception {
        String account = user("Kim", 1);
        EditInfoActivity info = launch(EditInfoActivity.class);
        assertEquals("Kim", ((TextView) info.findViewById(R.id.nick_name_text)).getText().toString());
        // The birthday label comes from key 7's 15681600 seconds, and gender 1 is shown with the
        // male string.
        assertEquals("1 Jul 1970", ((TextView) info.findViewById(R.id.birthday_text)).getText().toString());
        assertEquals(info.getString(R.string.male), ((TextView) info.findViewById(R.id.tvGender)).getText().toString());
        click(info, R.id.edit_nickname);
        next(info, ModifyNameActivity.class);

        ModifyNameActivity modify = launch(ModifyNameActivity.class);
        click(modify, R.id.done_btn); // empty: refused, nothing sent
        // getLatestDialog is null when no dialog was shown at all, so either a missing or a hidden
        // dialog means nothing was sent.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(modify.isFinishing());
        ((EditText) modify.findViewById(R.id.edit_nickname)).setText("Kai");
        click(modify, R.id.done_btn);
        StandIns.waitFor("nickname saved", modify::isFinishing);
        // The nickname is checked locally, then cleared and fetched again by a fresh sign-in, so
        // "Kai" must come back from the server.
        assertEquals("Kai", SPUserUtils.getInstance().getNickName());
        SPUserUtils.getInstance().putNickName("");
        signIn(account);
        assertEquals("Kai", SPUserUtils.getInstance().getNickName());
    }

    @Test
    public void notificationSwitchIsSentAndStoredAndKeepAliveIsLocal() throws Exception {
        signIn("switches@example.com");
        // The wait confirms that the server's switch values have arrived with sound off, so the
        // later true can only come from the toggle.
        StandIns.waitFor("switches of the user core", () -> !SPUserUtils.getInstance().getSetting_SoundNotify());
        NotificationsActivity screen = launch(NotificationsActivity.class);
        ((Switch) screen.findViewById(R.id.msg_notification_sb)).setChecked(true);
        // Turning the message switch on sets the local keep-alive flag at once. A loader then
        // shows while the connection restarts, so both the loader closing and TCP being up are
        // awaited before the next switch.
        assertTrue(SPCommonUtils.getInstance().getSaveActivity());
        StandIns.waitFor("loader closed once the restart is asked", () -> !ShadowDialog.getLatestDialog().isShowing());
        StandIns.waitFor("reconnected after the keep-alive change", () -> ServiceHandler.getInstance().tcpServerIsOk("test"));
        // the next message switch is still sent (the keep-alive loader must not swallow it)
        ((Switch) screen.findViewById(R.id.sound_sb)).setChecked(true);
        StandIns.waitFor("sound switch confirmed", () -> SPUserUtils.getInstance().getSetting_SoundNotify());
    }

    @Test
    public void aRefusedSwitchGoesBackAndTheNextToggleIsSent() throws Exception {
        signIn("refused@example.com");
        StandIns.waitFor("switches of the user core", () -> !SPUserUtils.getInstance().getSetting_SoundNotify());
        NotificationsActivity screen = launch(NotificationsActivity.class);
        Switch sound = screen.findViewById(R.id.sound_sb);
        StandIns.server().refused = 0xa7778b16; // update_user_info
        sound.setChecked(true);
        // On refusal the app puts the switch back to unchecked. Resetting refused to 0 lets the
        // second toggle through, and it is stored.
        StandIns.waitFor("refused switch put back", () -> !sound.isChecked());
        StandIns.server().refused = 0;
        sound.setChecked(true);
        StandIns.waitFor("sound switch confirmed", () -> SPUserUtils.getInstance().getSetting_SoundNotify());
    }

    @Test
    public void switchBitfieldComesBackAtTheNextSignInInTheOrderWritten() throws Exception {
        String account = "bits@example.com";
        signIn(account);
        NotificationsActivity screen = launch(NotificationsActivity.class);
        ((Switch) screen.findViewById(R.id.previews_sb)).setChecked(true);
        // Each toggle is awaited before the next one, so the two updates reach the server in that
        // order.
        StandIns.waitFor("preview on", () -> SPUserUtils.getInstance().getSetting_SingleMsgPreview());
        ((Switch) screen.findViewById(R.id.vibrate_sb)).setChecked(true);
        StandIns.waitFor("vibrate on", () -> SPUserUtils.getInstance().getSetting_VibrateNotifyNotify());
        // the local copy turned the other way round, then the next sign-in restores the server's
        SPUserUtils.getInstance().putSetting_SingleMsgNotify(true);
        SPUserUtils.getInstance().putSetting_SingleMsgPreview(false);
        SPUserUtils.getInstance().putSetting_SoundNotify(true);
        SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(false);
        signIn(account);
        StandIns.waitFor("switches restored", () -> !SPUserUtils.getInstance().getSetting_SingleMsgNotify()
                && SPUserUtils.getInstance().getSetting_SingleMsgPreview()
                && !SPUserUtils.getInstance().getSetting_SoundNotify()
                && SPUserUtils.getInstance().getSetting_VibrateNotifyNotify());
    }

    @Test
    public void genderFilterIsStoredAndSentAndThePaidChoiceGoesToCoins() throws Exception {
        String account = user("Ben", 1);
        HaloMainActivity main = mainScreen();
        GenderSelectActivity select = launch(GenderSelectActivity.class,
                new Intent(main, GenderSelectActivity.class).putExtra("selectPos", 0));
        // Row 2 of the filter list stores search gender 2 and closes the screen at once.
        clickRow(select.findViewById(R.id.recycler), 2);
        assertEquals(2, SPCommonUtils.getInstance().getSearchGender());
        assertTrue(select.isFinishing());
        // The local filter is reset to 0 so the value after sign-in must come from the server.
        SPCommonUtils.getInstance().setSearchGender(0);
        signIn(account);
        StandIns.waitFor("filter from the server", () -> SPCommonUtils.getInstance().getSearchGender() == 2);

        // Opened without a selectPos extra; its OK button is expected to lead to the coin purchase
        // dialog, which is looked up in main's started-intent queue.
        GenderSelectActivity paid = launch(GenderSelectActivity.class);
        click(paid, R.id.tv_ok);
        next(main, GoogleBillingDialogActivity.class);
    }

    @Test
    public void photosAreUploadedListedDownloadedAndDeleted() throws Exception {
        S3Server s3 = StandIns.s3();
        signIn("photos@example.com");
        SetMyPhotoActivity screen = launch(SetMyPhotoActivity.class);
        assertEquals(CoverBean.ADD, screen.getPhotos().get(0).getType());
        // A handful of bytes is enough: they are only compared after the round trip through upload
        // and download.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        addPhoto(screen, png);
        CoverBean photo = screen.getPhotos().get(1);
        String key = S3OSSHelper.getInstance().getObjectKey(photo.getImagePath(), "bat-cover");
        assertArrayEquals(png, s3.get("bat-cover", key + ".png"));
        // The app also keeps a local copy in its media cache; the file must appear and match byte
        // for byte.
        File cached = S3CommonHelper.getInstance().findLocalMediaFileByUrl(photo.getImagePath() + ".png", 0, "test");
        StandIns.waitFor("download", cached::exists);
        assertArrayEquals(png, Files.readAllBytes(cached.toPath()));

        // Row 1 is the uploaded photo; tapping it opens a confirm dialog whose positive button
        // deletes it, leaving no photos.
        clickRow(screen.findViewById(R.id.photo_list), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor("deleted", () -> photos(screen) == 0);
    }

    @Test
    public void atMostSixPhotos() throws Exception {
        signIn("six@example.com");
        SetMyPhotoActivity screen = launch(SetMyPhotoActivity.class);
        // Each addPhoto clicks row 0, which stays the ADD cell until the sixth photo is added.
        for (int i = 0; i < 6; i++) addPhoto(screen, new byte[]{(byte) i});
        assertEquals(6, screen.getPhotos().size()); // no "add" cell left
    }

    @Test
    public void storyVideosAreAddedFromTheCameraAndDeleted() throws Exception {
        S3Server s3 = StandIns.s3();
        signIn("stories@example.com");
        SetMyVideoActivity stories = launch(SetMyVideoActivity.class);
        // One entry exists before any upload: row 0, which opens the camera.
        StandIns.waitFor("covers", () -> stories.getStoryList().size() == 1);
        clickRow(stories.findViewById(R.id.story_list), 0);
        Intent camera = next(stories, BeautyCameraActivity.class);
        // Camera permission is granted before the recorder is built, so it can start its capture
        // intent straight away.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BeautyCameraActivity recorder = launch(BeautyCameraActivity.class, camera);
        Intent capture = shadowOf(recorder).getNextStartedActivity();
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // The recorded bytes are handed back as the capture result, after which the recorder opens
        // the preview screen.
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("v.mp4", mp4))));
        BeautyVideoShowActivity show = launch(BeautyVideoShowActivity.class, next(recorder, BeautyVideoShowActivity.class));
        click(show, R.id.upload_tv);
        // Uploading from the preview adds an entry to the stories screen that is still open, and
        // closes the preview.
        StandIns.waitFor("story added", () -> stories.getStoryList().size() == 2);
        assertTrue(show.isFinishing());

        SetMyVideoActivity again = launch(SetMyVideoActivity.class);
        StandIns.waitFor("covers again", () -> again.getStoryList().size() == 2);
        // A fresh stories screen reloads from the server. Row 1's path maps to an S3 key whose
        // ".mp4" object must hold the recorded bytes.
        String url = again.getStoryList().get(1).getPath();
        assertArrayEquals(mp4, s3.get("bat-cover", S3OSSHelper.getInstance().getObjectKey(url, "bat-cover") + ".mp4"));
        clickRow(again.findViewById(R.id.story_list), 1);
        BeautyVideoShowActivity mine = launch(BeautyVideoShowActivity.class, next(again, BeautyVideoShowActivity.class));
        // Deleting from the preview of one's own story closes it, and a new stories screen lists
        // only the camera entry again.
        click(mine, R.id.delete_tv);
        StandIns.waitFor("story deleted", mine::isFinishing);
        SetMyVideoActivity after = launch(SetMyVideoActivity.class);
        StandIns.waitFor("covers after", () -> after.getStoryList().size() == 1);
    }

    @Test
    public void livePhotoSetsTheAvatarAndTheFirstCover() throws Exception {
        S3Server s3 = StandIns.s3();
        signIn("live@example.com");
        LivePhotoActivity screen = launch(LivePhotoActivity.class);
        click(screen, R.id.choose_photo_tv);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 9};
        // The picked image is uploaded and the screen finishes. The avatar URL then maps to the
        // uploaded bytes in bat-cover, and hasCover becomes true.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("a.png", png))));
        StandIns.waitFor("photo saved", screen::isFinishing);
        assertTrue(SPUserUtils.getInstance().hasCover());
        String avatar = SPUserUtils.getInstance().getAvatar();
        assertArrayEquals(png, s3.get("bat-cover", S3OSSHelper.getInstance().getObjectKey(avatar, "bat-cover") + ".png"));
    }

    @Test
    public void noticeDialogsShowTheirTypeAndAnswerTheirCaller() throws Exception {
        String account = "notices@example.com";
        signIn(account);
        // Notice types 1 to 8 are each opened. A screen that has an ok button is closed with it,
        // otherwise with close_ll, and every one must finish.
        for (int type = 1; type <= 8; type++) {
            UploadCoverSuccessActivity notice = launch(UploadCoverSuccessActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UploadCoverSuccessActivity.class).putExtra("type", type));
            View ok = notice.findViewById(R.id.ok);
            if (type == 4) {
                // Type 4 shows the stored coin balance in price_tv, as the same string.
                assertEquals(SPUserUtils.getInstance().getCoin(), ((TextView) notice.findViewById(R.id.price_tv)).getText().toString());
            }
            if (ok != null) ok.performClick();
            else click(notice, R.id.close_ll);
            assertTrue("type " + type, notice.isFinishing());
            // Types 2 and 4 answer their caller with these result codes, which the assertions pin.
            if (type == 2) assertEquals(1568, shadowOf(notice).getResultCode());
            if (type == 4) assertEquals(1569, shadowOf(notice).getResultCode());
        }
        assertEquals(2, SPCommonUtils.getInstance().getSearchGender()); // type 8: "choose girls"
        // The filter set by type 8 is cleared locally, so the 2 seen after the next sign-in must
        // have been sent to the server.
        SPCommonUtils.getInstance().setSearchGender(0);
        signIn(account);
        StandIns.waitFor("filter from the server", () -> SPCommonUtils.getInstance().getSearchGender() == 2);
    }
}
