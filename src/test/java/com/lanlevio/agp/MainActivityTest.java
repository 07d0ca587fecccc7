/*
 * Drives MainActivity under Robolectric through its lifecycle. Each test gets a fresh, fully
 * set-up activity, acts on its public views and services, and checks tab paging, swipe blocking,
 * the settings row, background music, the permission request and the ad event. Teardown runs only
 * for an activity that is not yet destroyed.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.blankj.utilcode.util.Utils;
import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.common.MusicPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Utils gets the application before setup; the activity's permission request opens
        // UtilsTransActivity, which a test below checks.
        Utils.init(RuntimeEnvironment.getApplication());
        // Every data source counts as 1000 ms of media with no preparation delay, so MusicPlayer's
        // prepare and start work on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup runs create, start, post-create, resume and visible, so the music and the
        // permission request have already started when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void destroy() {
        // Skips teardown for tests that already destroyed the activity themselves.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tabClickSwitchesPageAndHighlight() {
        // Page 0 belongs to secondTab and page 1 to thirdTab, and only the last clicked tab stays
        // selected.
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.secondTab.isSelected());

        activity.thirdTab.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.thirdTab.isSelected());
        assertFalse(activity.secondTab.isSelected());

        activity.secondTab.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.secondTab.isSelected());
    }

    @Test
    public void swipeDoesNotChangePage() {
        View pager = activity.viewPager;
        long now = SystemClock.uptimeMillis();
        // A leftward drag: down at x=400, then twenty moves from 380 to 0 in steps of 20 px,
        // stamped 20 to 400 ms after the down, then up at 420 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        for (int x = 380; x >= 0; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 400 - x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, 0, 300, 0));
        // Runs any work the gesture posted before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void settingsRowOpensSettings() {
        // A click on the settings row starts SettingsActivity instead of switching pages.
        activity.settingTab.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicPlaysWhileInFront() {
        // The same singleton the activity used, so player is the one started during setup.
        MusicPlayer music = MusicPlayer.get(activity);
        MediaPlayer player = music.player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // Pausing the activity must pause the music and resuming must restart it, on the same
        // MediaPlayer object.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        // Destroy must release the player: the singleton drops it and the shadow reports END, the
        // state after release.
        controller.pause().stop().destroy();
        assertNull(music.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void permissionRequestStartsUtilcodeScreen() {
        // On a fresh start without storage and phone-state permissions, the activity asks for
        // them, which starts the utilcode permission screen.
        assertEquals(UtilsTransActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionsGrantedAskNothing() {
        // Takes the first activity's request intent, so the null check below sees only what the
        // second start opens.
        controller.pause().stop().destroy();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();

        // With all three permissions granted, the second start opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adEventReappliesImmersiveMode() {
        View decor = activity.getWindow().getDecorView();
        // Clears every flag first, so only the event handler can set them again.
        decor.setSystemUiVisibility(0);

        EventBus.getDefault().post(new AdLoadEvent(1, "main", 1));
        // Idling runs any delivery the post left on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask ignores other flags; both immersive bits must be set.
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
    }
}
