/*
 * Runs start-up as Android would, from the launcher named in the manifest. It covers the privacy
 * prompt and its declines, the three permission groups and when each is asked, the settings screen
 * when the must permission is denied, and the age tip that after three seconds opens the game
 * activity. That activity gets its config from a local server the class starts once. Preferences
 * persist within a test, so repeated launches in one test see the stored consent and earlier
 * requests.
 */
package com.evrimex.base.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrimex.ad.AdSdk;
import com.evrimex.base.Kite;
import com.evrimex.base.R;
import com.evrimex.base.util.SPUtil;
import com.sun.net.httpserver.HttpServer;

import config.ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The program's start, as Android runs it: the launcher from the manifest, through privacy,
 * permissions and the age tip, to the game activity, which fetches its config from the
 * config stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Short names for the three permissions, in the order they are requested.
     */
    private static final String W = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String R_P = Manifest.permission.READ_PHONE_STATE;
    private static final String L = Manifest.permission.ACCESS_FINE_LOCATION;
    private static HttpServer server;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Started once for the class on a system-chosen port. The proxy properties send the game
        // activity's config request to it.
        server = ConfigServer.start(0, new File("stubs/config"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop(0);
    }

    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idling the main looper makes sure anything the launcher posted to it has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String[] requested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 12 is the code that StartActivity's result handler accepts, so each request is checked
        // to use it.
        assertEquals(12, request.requestCode);
        return request.requestedPermissions;
    }

    @Test
    public void privacyConsent() throws Exception {
        Activity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        TextView message = (TextView) shadowOf(dialog).getView();
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://privacy.example/policy.html", browser.getDataString());

        // The first two declines only show a toast and keep the launcher open. The third finishes
        // it without storing consent.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("同意后才能进入游戏哟。", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SPUtil.checkAgree());

        // A new launch prompts again. Accepting closes the prompt, stores consent and asks for all
        // three groups.
        activity = launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtil.checkAgree());
        assertArrayEquals(new String[]{W, R_P, L}, requested(activity));

        // The reset means a null latest dialog proves this launch showed none. With consent
        // stored, only the must group is asked.
        ShadowAlertDialog.reset();
        activity = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new String[]{W}, requested(activity));
    }

    @Test
    public void mustPermissionDeniedOpensSettings() throws Exception {
        // Consent is written first, so the launch goes straight to permissions.
        agreed();
        Activity activity = launch();
        assertArrayEquals(new String[]{W, R_P, L}, requested(activity));
        // Only the must permission is denied. The launcher shows the toast, opens this app's
        // details page in system settings and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(R_P, L);
        activity.onRequestPermissionsResult(12, new String[]{W, R_P, L}, new int[]{-1, 0, 0});

        assertEquals("应用缺少运行时的必须权限，会导致运行异常！请手动打开相应权限，或者重新进入游戏授权。",
                ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.imagicengine.game.rlzhfx.mmy", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionGroupRules() throws Exception {
        agreed();
        // First game: must, better and optional.
        assertArrayEquals(new String[]{W, R_P, L}, requested(launch()));
        // The better group was asked once (the limit) and the first game is over: must alone.
        assertArrayEquals(new String[]{W}, requested(launch()));
        // Nothing left to ask: straight on to the age tip, with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(W);
        Activity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(R.drawable.age_v_12, shadowOf(ageImage(activity).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ageTipThenGame() throws Exception {
        agreed();
        Activity activity = launch();
        // Everything is granted, so the age tip shows the vertical image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(W, R_P, L);
        activity.onRequestPermissionsResult(12, new String[]{W, R_P, L}, new int[]{0, 0, 0});

        assertEquals(R.drawable.age_v_12, shadowOf(ageImage(activity).getDrawable()).getCreatedFromResId());
        // The tip holds the launcher for 2.9 s. By 3 s it has finished and started the game
        // activity by class name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());

        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.unity3d.player.UnityPlayerActivity", game.getComponent().getClassName());
        AdSdk ad = AdSdk.getInstance();
        // -1 marks the quota as unset so the loop below can see when the config has been applied.
        // Building the activity runs its onCreate, which does ad setup and starts the config
        // fetch.
        ad.nPicture2Show = -1;
        Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup();
        assertTrue(ad.bInitOk);
        // The served config (picture_time 10) lifts the picture limit once the timers start.
        for (int i = 0; i < 50 && ad.nPicture2Show == -1; i++) Thread.sleep(100);
        assertEquals(99, ad.nPicture2Show);
    }

    @Test
    @Config(qualifiers = "land")
    public void ageTipLandscapeAndSkip() throws Exception {
        // In landscape, showHealth(0) shows the horizontal image. Kite gets the activity first,
        // because the tip's end opens the game from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Kite.getIns().saveActivity(activity);
        new AgeHealth(activity).showHealth(0);
        assertEquals(R.drawable.age_h_12, shadowOf(ageImage(activity).getDrawable()).getCreatedFromResId());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Kite.getIns().saveActivity(activity);
        // showHealth(-1) shows no image and finishes at once.
        new AgeHealth(activity).showHealth(-1);
        assertNull(ageImage(activity));
        assertTrue(activity.isFinishing());
    }

    private static ImageView ageImage(Activity activity) {
        // The content view's first child is the tip's layout; an empty layout yields null.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return layout.getChildCount() == 0 ? null : (ImageView) layout.getChildAt(0);
    }

    private static void agreed() {
        // Writes the consent flag straight into the preferences that SPUtil.checkAgree reads, as
        // an earlier acceptance would.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_zy_config", 0)
                .edit().putBoolean("privacy", true).apply();
    }
}
