/*
 * Robolectric tests that drive the counter screen through its buttons, menu, settings screen and
 * ad views. They check the shown value, the stored preference and the sound, speech and vibration
 * that each action produces. All tests but the launcher one start ActivityMain through launch(),
 * which keeps the ActivityController in a field so the test can later pause, stop, destroy,
 * restart or rotate the same screen. Posted work on the main looper runs only when idle() is
 * called, so clicks are followed by idle() before anything is asserted.
 */
package com.torratec.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    /**
     * Address the ad placeholder falls back to: it is opened in a browser when one resolves it,
     * and otherwise shown as a toast.
     */
    static final String VENDOR = "http://www.vendor.example";

    /**
     * Controller of the latest launch(); each call replaces it, so lifecycle calls made after a
     * second launch act on the new screen only.
     */
    ActivityController<ActivityMain> controller;

    /**
     * Runs before every test and gives the shadow media player info for the beep resource: a 150
     * ms clip that prepares with no delay. The same 150 is the vibration length assertFeedback
     * expects.
     */
    @Before
    public void registerBeep() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.torratec.counter/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    /**
     * Builds ActivityMain through create, start and resume, then idles so that the ad callbacks
     * posted during setup have run before the test looks at the screen.
     */
    ActivityMain launch() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs every task already due on the main looper; clicks, broadcasts and ad loads post work
     * there that would otherwise not run before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Text of the counter display, for example "-1" after one decrement from 0.
     */
    static String shown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textViewValue)).getText().toString();
    }

    /**
     * The default shared preferences, where the activity keeps the counter value and the four
     * on/off options under the AppCommon keys.
     */
    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Checks all three feedback channels of one action: the beep player has started,
     * text-to-speech was last given the expected text, and the vibrator runs for 150 ms.
     */
    static void assertFeedback(ActivityMain activity, String spoken) {
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mMediaPlayer).getState());
        assertEquals(spoken, shadowOf(activity.mSpeech).getLastSpokenText());
        assertTrue(shadowOf(activity.mVibrator).isVibrating());
        assertEquals(150, shadowOf(activity.mVibrator).getMilliseconds());
    }

    /** Also the app's start in its host (README). */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensCounterAtZeroWithSettingsMenu() throws Exception {
        // Resolves the package's launcher entry the way a home screen would, so the test fails if
        // the manifest points the launcher at another activity; that class is then loaded by name
        // and built with the same intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.torratec.counter");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();
        idle();

        assertTrue(activity instanceof ActivityMain);
        assertEquals("0", shown(activity));
        // The action bar is the AppCompat toolbar, whose menu must already hold the settings item
        // once setup has finished.
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertEquals("Settings", bar.getMenu().findItem(R.id.menu_settings).getTitle().toString());
        System.out.println("Counter started: " + shown(activity));
    }

    /**
     * One increment from 0: the display, the stored value and the spoken text must all be 1.
     */
    @Test
    public void incrementShowsStoresAndGivesFeedback() {
        ActivityMain activity = launch();
        click(activity, R.id.buttonInc);

        assertEquals("1", shown(activity));
        assertEquals(1, preferences().getInt(AppCommon.PREFERENCES_VALUE, 0));
        assertFeedback(activity, "1");
    }

    /**
     * The count may go below zero; the display shows "-1" while speech says "minus 1".
     */
    @Test
    public void decrementBelowZeroSpeaksMinusWord() {
        ActivityMain activity = launch();
        click(activity, R.id.buttonDec);

        assertEquals("-1", shown(activity));
        assertEquals(-1, preferences().getInt(AppCommon.PREFERENCES_VALUE, 0));
        assertFeedback(activity, "minus 1");
    }

    /**
     * Reset gives its own feedback ("Reset") as soon as the button is hit, before the confirm
     * dialog. Cancel closes the dialog and leaves the count at 2; only Yes clears it, stores 0 and
     * speaks "0".
     */
    @Test
    public void resetAsksFirstAndClearsOnlyOnYes() {
        ActivityMain activity = launch();
        click(activity, R.id.buttonInc);
        click(activity, R.id.buttonInc);

        click(activity, R.id.buttonReset);
        assertFeedback(activity, "Reset");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirm", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Reset the counter to 0?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("2", shown(activity));

        click(activity, R.id.buttonReset);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", shown(activity));
        // The default of -1 means a missing key cannot pass as a stored 0.
        assertEquals(0, preferences().getInt(AppCommon.PREFERENCES_VALUE, -1));
        assertFeedback(activity, "0");
    }

    /**
     * With saving on, a value survives destroying and relaunching the screen. With saving off, a
     * new screen starts at 0 even though the key still holds 1, and counting there (to 2) leaves
     * the stored 1 unchanged.
     */
    @Test
    public void valueOutlivesTheScreenOnlyWhileSaving() {
        click(launch(), R.id.buttonInc);
        // Ends the first screen fully before the next launch replaces controller.
        controller.pause().stop().destroy();
        assertEquals("1", shown(launch()));

        preferences().edit().putBoolean(AppCommon.PREFERENCES_SAVE_COUNTER, false).commit();
        ActivityMain unsaved = launch();
        assertEquals("0", shown(unsaved));
        click(unsaved, R.id.buttonInc);
        click(unsaved, R.id.buttonInc);
        assertEquals("2", shown(unsaved));
        // Still 1 from the saved run, because with saving off the two increments are not written.
        assertEquals(1, preferences().getInt(AppCommon.PREFERENCES_VALUE, 0));
        assertEquals("0", shown(launch()));
    }

    /**
     * Sound stays on; only speech and vibration are turned off, so nothing is spoken and the
     * vibrator stays idle while the count still moves.
     */
    @Test
    public void feedbackOptionsOffStayQuiet() {
        preferences().edit().putBoolean(AppCommon.PREFERENCES_PLAY_VOICE, false)
                .putBoolean(AppCommon.PREFERENCES_VIBRATE, false).commit();
        ActivityMain activity = launch();
        click(activity, R.id.buttonInc);

        assertEquals("1", shown(activity));
        assertNull(shadowOf(activity.mSpeech).getLastSpokenText());
        assertFalse(shadowOf(activity.mVibrator).isVibrating());
    }

    /**
     * The first menu click goes through the interstitial loaded at launch, which reports shown and
     * then dismissed during the same show call, and still opens ActivitySettings. Turning the
     * sound switch off there must take effect when the counter screen resumes.
     */
    @Test
    public void settingsOpenThroughInterstitialAndApplyOnResume() {
        ActivityMain activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), settingsIntent.getComponent().getClassName());
        // The shown interstitial is used up and its reload has not reported yet: settings open at once.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(ActivitySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The counter screen leaves the foreground as it does when settings cover it, so the later
        // restart runs its resume path again.
        controller.pause().stop();
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class, settingsIntent).setup().get();
        assertEquals("Settings", settings.getTitle().toString());
        AppPreferenceFragment fragment = (AppPreferenceFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Exactly four switches, each on by default.
        assertEquals(4, screen.getPreferenceCount());
        for (String key : new String[] {AppCommon.PREFERENCES_SAVE_COUNTER, AppCommon.PREFERENCES_PLAY_SOUND,
                AppCommon.PREFERENCES_PLAY_VOICE, AppCommon.PREFERENCES_VIBRATE}) {
            assertTrue(key, ((SwitchPreferenceCompat) screen.findPreference(key)).isChecked());
        }
        // Clicking a switch preference toggles it, so the sound option is now off.
        screen.findPreference(AppCommon.PREFERENCES_PLAY_SOUND).performClick();

        controller.restart().start().resume();
        click(activity, R.id.buttonInc);
        // With sound off the activity holds no media player at all, while speech still reports the
        // new value.
        assertNull(activity.mMediaPlayer);
        assertEquals("1", shadowOf(activity.mSpeech).getLastSpokenText());
    }

    /**
     * Once the banner reports its load, the placeholder is hidden. A rotation handled in place
     * puts a new AdView at the same index instead of adding another one.
     */
    @Test
    public void bannerHidesPlaceholderAndIsReplacedOnRotation() {
        ActivityMain activity = launch();
        FrameLayout frame = activity.findViewById(R.id.frameLayoutAd);
        // Index 1 of the ad frame holds the banner.
        View banner = frame.getChildAt(1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutAdNotLoaded).getVisibility());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange keeps the instance when the activity handles the change itself; the
        // assertSame below checks that no recreation happened.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals(2, frame.getChildCount());
        assertTrue(frame.getChildAt(1) instanceof AdView);
        assertNotSame(banner, frame.getChildAt(1));
    }

    /**
     * The placeholder tries the Play Store app first, then a browser for the vendor address, and
     * finally shows the address in a toast when neither can be started.
     */
    @Test
    public void placeholderOpensStoreElseBrowserElseShowsAddress() {
        ActivityMain activity = launch();
        View placeholder = activity.findViewById(R.id.linearLayoutAdNotLoaded);
        placeholder.performClick();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // From here startActivity throws when nothing resolves the intent, so the store intent,
        // which has no resolver, fails and the fallback is reached.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(VENDOR));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Makes a browser package resolve the view intent for exactly the vendor address.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, browser);
        placeholder.performClick();
        assertEquals(VENDOR, shadowOf(activity).getNextStartedActivity().getDataString());

        // With the browser removed no intent can start, and idle lets the toast appear.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(browse, "browser");
        placeholder.performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(VENDOR, ShadowToast.getTextOfLatestToast());
    }
}
