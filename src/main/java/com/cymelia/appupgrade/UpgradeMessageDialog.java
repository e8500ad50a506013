/*
 * Shows one non-cancelable phase-out upgrade dialog at a time through a lazily created shared
 * instance. It builds the title, message and button labels from UpgradeMessageUtil for the current
 * language code. The dialog it last created is kept in a field, so a later show call is skipped
 * while that dialog is visible, and dismiss can close it. Button clicks go to a caller-supplied
 * listener instead of closing the dialog, so the listener decides when the dialog goes away.
 */
package com.cymelia.appupgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.Button;

import com.cymelia.app.AppUtil;
import com.cymelia.phaseout.PhaseOutInfo;

import java.util.Objects;

public class UpgradeMessageDialog {
    private static final String TAG = UpgradeMessageDialog.class.getSimpleName();
    private static UpgradeMessageDialog sInstance = null;
    /**
     * Most recently created dialog. It stays null until the first show call that gets past the
     * early returns, and it is kept after dismissal so isShowing can report that dialog's live
     * state.
     */
    private AlertDialog alertDialog = null;

    private UpgradeMessageDialog() {

    }

    /**
     * Creates the single shared instance on the first call, so every caller shares the same
     * alertDialog field.
     */
    public static UpgradeMessageDialog getInstance() {
        if (null == sInstance) {
            sInstance = new UpgradeMessageDialog();
        }
        return sInstance;
    }

    /**
     * Receives the button clicks. Each callback gets the dialog because the buttons are wired not
     * to close it, so the handler must dismiss it itself.
     */
    public interface PhaseOutMessageListener {
        void onCancelAction(AlertDialog dialog);
        void onOkAction(AlertDialog dialog);
    }

    public void show(
            Context context,
            boolean xeaAppAvailable,
            PhaseOutInfo phaseOutInfo,
            PhaseOutMessageListener listener,
            boolean useAlertWindow) {
        if (this.isShowing()) {
            Log.i(TAG, "Message already visible");
            return;
        }

        // Phase 3 gets no dialog, in line with shouldShowUpgradeMessage returning false for that
        // phase.
        if (phaseOutInfo.getAppPhase() == 3) {
            return;
        }

        String lc = UpgradeMessageUtil.getCurrentLanguageCode();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = UpgradeMessageUtil.getTitle(phaseOutInfo, lc);
        if (UpgradeMessageUtil.isItemEmpty(title)) {
            builder.setTitle(null);
        } else {
            builder.setTitle(title);
        }

        builder.setMessage(UpgradeMessageUtil.getMessage(xeaAppAvailable, phaseOutInfo, lc));

        String actionOk = UpgradeMessageUtil.getActionPositive(xeaAppAvailable, phaseOutInfo, lc);
        boolean showButtonOk = !UpgradeMessageUtil.isItemEmpty(actionOk);
        String actionCancel = UpgradeMessageUtil.getActionNegative(phaseOutInfo, lc);
        // The cancel button needs a non-empty label and phase 1, so in phase 2 at most the
        // positive button is shown.
        boolean showButtonCancel =
                !UpgradeMessageUtil.isItemEmpty(actionCancel) &&
                        (phaseOutInfo.getAppPhase() == 1);

        if (showButtonOk) {
            // A null listener here only creates the button; its click handler is attached after
            // show.
            builder.setPositiveButton(actionOk, null);
        }
        if (showButtonCancel) {
            builder.setNegativeButton(actionCancel, null);
        }

        alertDialog = builder.create();
        if (useAlertWindow) {
            if (android.os.Build.VERSION.SDK_INT > 28) {
                /**
                 * Override default window type to use system overlay window type.
                 * It is used for Android 10 (API 29) or higher.
                 */
                Objects.requireNonNull(alertDialog.getWindow()).setType(AppUtil.getAlertWindowType());
            }
        }
        // Neither the back key nor an outside touch closes the dialog, so it closes only through
        // dismiss or a listener that dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        // getButton returns the buttons only once the dialog is shown. Handlers set here replace
        // the builder's default, which would close the dialog on every click.
        if (showButtonOk) {
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(v -> {
                listener.onOkAction(alertDialog);
            });
        }
        if (showButtonCancel) {
            Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setOnClickListener(v -> {
                listener.onCancelAction(alertDialog);
            });
        }
    }

    public void dismiss() {
        if (this.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Returns false until a dialog has been created, and afterwards that dialog's own visibility.
     */
    private boolean isShowing() {
        return (null != alertDialog) ? alertDialog.isShowing() : false;
    }
}
