/*
 * Builds the first-start agreement dialog from dialog_agreement and sends its four controls to an
 * AgreementCallback; StartActivityTest drives it. The button lambdas use the dialog reference, so
 * create runs before the listeners are set.
 */
package com.lanlevio.app.util;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanlevio.app.R;
import com.lanlevio.app.common.AgreementCallback;

public class DialogUtils {

    /**
     * Shows the agreement dialog, which can't be cancelled. The links leave it open; agree and
     * disagree dismiss it before calling back.
     */
    public static void showAgreementDialog(Activity activity, AgreementCallback callback) {
        // A null parent is passed because the dialog supplies its own container.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_agreement, null);
        // Neither the back key nor a tap outside can close the dialog, so the user must choose.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        view.findViewById(R.id.tvProtocol).setOnClickListener(v -> callback.onShowProtocol());
        view.findViewById(R.id.tvPrivacy).setOnClickListener(v -> callback.onShowPrivacy());
        view.findViewById(R.id.btnAgree).setOnClickListener(v -> {
            // Dismissing first closes the dialog before the callback can finish the activity,
            // which agree and disagree both do in StartActivityTest.
            dialog.dismiss();
            callback.onAgree();
        });
        view.findViewById(R.id.btnDisagree).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onDisagree();
        });
        dialog.show();
    }
}
