/*
 * A static text screen: it colours the status bar, then inflates a layout whose tvContent shows
 * privacy_text, as StartActivityTest checks.
 */
package com.lanlevio.agp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;
import com.base.ui.ActivityTheme;

/**
 * Shows the privacy text.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.apply(this);
        setContentView(R.layout.activity_privacy);
    }
}
