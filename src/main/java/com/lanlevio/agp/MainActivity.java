/*
 * Runs the home screen, a two-page pager with a tab bar. initViews puts SecondFragment and
 * ThirdFragment into the shared fragments list and hands that list to HomePagerAdapter, so a
 * fragment's position in the list is its page index. onClick keeps the tab highlight and the pager
 * page in step, and the settings tab opens SettingsActivity. The lifecycle drives MusicPlayer:
 * onResume plays the background track, onPause pauses it and onDestroy stops it. onCreate
 * registers with EventBus after initViews, and onDestroy unregisters; each AdLoadEvent refreshes
 * the window.
 */
package com.lanlevio.agp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.agp.fragment.HomePagerAdapter;
import com.lanlevio.agp.fragment.SecondFragment;
import com.lanlevio.agp.fragment.ThirdFragment;
import com.lanlevio.agp.views.NoScrollViewPager;
import com.lanlevio.app.R;
import com.lanlevio.app.common.MusicPlayer;
import com.lanlevio.app.util.WindowUtils;
import com.base.ui.ActivityTheme;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    public NoScrollViewPager viewPager;
    public HomePagerAdapter pagerAdapter;

    /**
     * Order matters: index 0 is secondFragment and index 1 is thirdFragment, which is what
     * selectTab and onClick assume.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public LinearLayout settingTab;
    public LinearLayout secondTab, thirdTab;
    public SecondFragment secondFragment;
    public ThirdFragment thirdFragment;

    /**
     * Stays 0 until the first tab click; only updateClickTime writes it.
     */
    public long lastClickTime = 0;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout;
     * onCreate keeps that order.
     */
    public final void initViews() {
        viewPager = findViewById(R.id.viewPager);
        secondTab = findViewById(R.id.llSecondTab);
        thirdTab = findViewById(R.id.llThirdTab);
        settingTab = findViewById(R.id.llSetting);

        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        settingTab.setOnClickListener(this);

        secondFragment = new SecondFragment();
        thirdFragment = new ThirdFragment();

        fragments.add(secondFragment);
        fragments.add(thirdFragment);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (2), so both pages stay alive when the other one is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Sets only the tab highlight; the pager already starts on item 0.
        selectTab(0);

        requestPermissions();
    }

    /**
     * Both callbacks are empty, so granting or denying changes nothing in this screen.
     */
    public final void requestPermissions() {
        PermissionUtils.permissionGroup("STORAGE", "PHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                    }
                })
                .request();
    }

    // Remembers the time of a tab switch, at most once a minute
    public final void updateClickTime(){
        long clickTime = System.currentTimeMillis();
        // The window is measured from the last recorded time, not the last click: recorded at t, a
        // click at t+30s is ignored, a click at t+70s is recorded.
        if(clickTime - lastClickTime < 60 * 1000){
            return;
        }
        lastClickTime = clickTime;
    }

    /**
     * Only 0 and 1 change anything, and each sets both tabs so exactly one is highlighted; any
     * other pos leaves the highlight as it was.
     */
    public final void selectTab(int pos) {
        if (pos == 0) {
            secondTab.setSelected(true);
            thirdTab.setSelected(false);
        }
        if (pos == 1) {
            secondTab.setSelected(false);
            thirdTab.setSelected(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {
        WindowUtils.refresh(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSecondTab:
                if(secondFragment == null){
                    secondFragment = new SecondFragment();
                }
                selectTab(0);
                // The page index must match the fragment's position in fragments.
                viewPager.setCurrentItem(0);
                updateClickTime();
                break;
            case R.id.llThirdTab:
                if(thirdFragment == null){
                    thirdFragment = new ThirdFragment();
                }
                selectTab(1);
                viewPager.setCurrentItem(1);
                updateClickTime();
                break;
            case R.id.llSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.apply(this);
        WindowUtils.refresh(this);
        setContentView(R.layout.activity_main);

        initViews();

        // EventBus throws if an already registered subscriber registers again, so this guard keeps
        // a repeat onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayer.get(this).stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MusicPlayer.get(this).pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example back from SettingsActivity, and
        // resumes what onPause paused.
        MusicPlayer.get(this).play("main_bg.mp3", true);
        WindowUtils.refresh(this);
    }
}
