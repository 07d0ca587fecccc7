/*
 * Gates app launch on a one-time agreement. The flag lives in the "NB_FIRST_START" preferences
 * under "FIRST_START" and defaults to true, so a fresh install sees the agreement dialog. Agreeing
 * stores false and moves on to MainActivity, disagreeing finishes the activity, and later launches
 * skip the dialog. An AdLoadEvent whose ad type value is 2 also opens MainActivity.
 */
package com.lanlevio.agp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.agp.event.AdLoadEvent;
import com.lanlevio.app.R;
import com.lanlevio.app.common.AgreementCallback;
import com.lanlevio.app.util.DialogUtils;
import com.lanlevio.app.util.WindowUtils;
import com.base.ui.ActivityTheme;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends AppCompatActivity {

    public boolean firstStart;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ActivityTheme.apply(this);
        WindowUtils.refresh(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The file and key names must not change, or existing installs read the default true and
        // see the dialog again.
        prefs = getSharedPreferences("NB_FIRST_START", MODE_PRIVATE);
        firstStart = prefs.getBoolean("FIRST_START", true);
        if (!firstStart) {
            goToNext();
            return;
        }

        DialogUtils.showAgreementDialog(this, new AgreementCallback() {
            @Override
            public void onAgree() {
                // The flag is written before navigating, so the next launch takes the early
                // goToNext path.
                prefs.edit().putBoolean("FIRST_START", false).apply();
                goToNext();
            }

            @Override
            public void onShowProtocol() {
                // This activity is not finished, so going back from the protocol or privacy screen
                // returns here.
                startActivity(new Intent(StartActivity.this, ProtocolActivity.class));
            }

            @Override
            public void onShowPrivacy() {
                startActivity(new Intent(StartActivity.this, PrivacyActivity.class));
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
    }

    public final void goToNext() {
        launchMainActivity();
    }

    public final void launchMainActivity() {
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        // Finishing takes the start screen off the back stack, so back from MainActivity does not
        // return to it.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdLoadEvent event) {
        // Only events with ad type value 2 navigate; all others are ignored.
        if (event.getAdTypeValue() != 2) {
            return;
        }
        launchMainActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which also runs when onCreate finished early
        // through goToNext.
        EventBus.getDefault().unregister(this);
    }
}
