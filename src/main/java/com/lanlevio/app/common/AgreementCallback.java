/*
 * DialogUtils calls onAgree and onDisagree after dismissing, and the link callbacks while the
 * dialog stays shown.
 */
package com.lanlevio.app.common;

/**
 * What the agreement dialog reports back to the screen that shows it.
 */
public interface AgreementCallback {

    void onAgree();

    void onDisagree();

    void onShowProtocol();

    void onShowPrivacy();
}
