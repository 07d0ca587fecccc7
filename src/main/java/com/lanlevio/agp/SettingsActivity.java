/*
 * Shows the settings screen with a fixed version label and two rows. The privacy row opens
 * PrivacyActivity and the user row opens ProtocolActivity. Both click handlers are method
 * references, so the clicked View they receive goes unused.
 */
package com.lanlevio.agp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevio.app.R;
import com.lanlevio.app.util.WindowUtils;
import com.base.ui.ActivityTheme;

public class SettingsActivity extends AppCompatActivity {

    public RelativeLayout privacyLayout;

    public RelativeLayout userLayout;

    public TextView versionText;

    private void openPrivacy(View view) {
        startActivity(new Intent(this, PrivacyActivity.class));
    }

    private void openProtocol(View view) {
        startActivity(new Intent(this, ProtocolActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTheme.apply(this);
        WindowUtils.refresh(this);
        setContentView(R.layout.activity_settings);

        privacyLayout = findViewById(R.id.rlPrivate);
        userLayout = findViewById(R.id.rlUser);

        versionText = findViewById(R.id.tvVersion);

        // The version text is a literal, not read from the installed package.
        versionText.setText("v1.0");

        privacyLayout.setOnClickListener(this::openPrivacy);
        // The rlUser row leads to ProtocolActivity, not to a user page.
        userLayout.setOnClickListener(this::openProtocol);
    }
}
