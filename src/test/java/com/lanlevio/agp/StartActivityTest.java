/*
 * Covers StartActivity's first-start agreement flow, its reaction to ad events, and the settings,
 * privacy and protocol screens. Every test opens its activity through start, which records the
 * controller so teardown destroys it. The first-start flag lives in the NB_FIRST_START preferences
 * under FIRST_START, and an absent key means a first start.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The wildcard type lets one field hold whichever activity a test started.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void destroy() {
        controller.destroy();
    }

    private <T extends Activity> T start(Class<T> activityClass) {
        // setup brings the activity to resumed and visible, so its dialog or redirect has already
        // happened when this returns.
        ActivityController<T> started = Robolectric.buildActivity(activityClass).setup();
        controller = started;
        return started.get();
    }

    private SharedPreferences prefs() {
        // The same file StartActivity reads; Robolectric gives each test empty preferences, so
        // every test but one begins as a first start.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE);
    }

    private String nextStarted(Activity activity) {
        // Takes the latest started intent and returns its class name; it throws if nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAgreeSavesFlagAndOpensMain() {
        StartActivity activity = start(StartActivity.class);
        // On a first start, the agreement dialog is showing as soon as setup returns, and it
        // cannot be cancelled.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btnAgree).performClick();

        // Agree must dismiss the dialog, store false, open MainActivity and finish the start
        // screen.
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("FIRST_START", true));
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeFinishesAndSavesNothing() {
        StartActivity activity = start(StartActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisagree).performClick();

        assertTrue(activity.isFinishing());
        // Disagree writes nothing, so the next launch asks again.
        assertFalse(prefs().contains("FIRST_START"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dialogLinksOpenProtocolAndPrivacy() {
        StartActivity activity = start(StartActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Each link starts its page and leaves the dialog up, so the choice is still pending
        // afterward.
        dialog.findViewById(R.id.tvProtocol).performClick();
        assertEquals(ProtocolActivity.class.getName(), nextStarted(activity));
        dialog.findViewById(R.id.tvPrivacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted(activity));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // commit writes synchronously, so the flag is in place before the activity reads it.
        prefs().edit().putBoolean("FIRST_START", false).commit();
        StartActivity activity = start(StartActivity.class);

        // A later start shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAdTypeTwoOpensMain() {
        StartActivity activity = start(StartActivity.class);

        // The dialog is still up because this is a first start; type 1 opens nothing, and only
        // type 2 opens MainActivity.
        EventBus.getDefault().post(new AdLoadEvent(1, "start", 1));
        // Idling runs any delivery left on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        EventBus.getDefault().post(new AdLoadEvent(2, "start", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void settingsRowsOpenTheirPagesAndShowVersion() {
        SettingsActivity activity = start(SettingsActivity.class);
        assertEquals("v1.0", activity.versionText.getText().toString());

        // rlPrivate opens privacy and rlUser opens protocol; each check takes its own intent.
        activity.findViewById(R.id.rlPrivate).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.rlUser).performClick();
        assertEquals(ProtocolActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void textPagesShowTheirText() {
        assertEquals(text(R.string.privacy_text), contentOf(start(PrivacyActivity.class)));
        // Destroyed by hand because start replaces controller and teardown destroys only the
        // latest one.
        controller.destroy();
        assertEquals(text(R.string.protocol_text), contentOf(start(ProtocolActivity.class)));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String contentOf(Activity activity) {
        // Both text pages show their body in tvContent.
        return ((TextView) activity.findViewById(R.id.tvContent)).getText().toString();
    }
}
