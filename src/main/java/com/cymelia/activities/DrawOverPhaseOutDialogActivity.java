package com.cymelia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cymelia.appupgrade.UpgradeMessageDialog;
import com.cymelia.appupgrade.UpgradeMessageUtil;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.XeroxPrintService;

/**
 * This class shows the phase out upgrade message dialog for the
 * {@link PhaseOutInfo} passed in the intent.
 */

public class DrawOverPhaseOutDialogActivity extends Activity {

	private static final String TAG = DrawOverPhaseOutDialogActivity.class.getSimpleName();

	/**
	 * key for the phase out information object {@link PhaseOutInfo} in intent
	 */
	public static final String PHASE_OUT_INFO = "phase_out_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// With no extra or a null parcelable, nothing is shown and the activity stays open.
			// Any exception while reading is only logged.
			if (getIntent() != null && getIntent().hasExtra(PHASE_OUT_INFO)) {
				PhaseOutInfo phaseOutInfo = getIntent().getParcelableExtra(PHASE_OUT_INFO);
				if (phaseOutInfo != null) {
					try {
						/*
						 * Show the dialog
						 */
						showUpgradeMessageDialog(DrawOverPhaseOutDialogActivity.this, phaseOutInfo);
					} catch (Exception e) {

						/*
						 * Exception while displaying the upgrade message dialog
						 */
						Log.e(TAG, "Exception when trying to show XPS Upgrade Message: " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {

			/*
			 * Exception while reading the data
			 */
			Log.e(TAG, "Exception occurred while reading the data - " + e.getMessage());
		}

	}

	@Override
	protected void onPause() {
		/*
		 * Dismiss the upgrade message dialog when leaving the activity
		 */
		UpgradeMessageUtil.dismissUpgradeMessageDialog();
		// The dialog is dismissed whenever the activity pauses. In this class it is shown only
		// from onCreate.
		super.onPause();
	}

	/**
	 * This routine is used to show the XPS upgrade message.
	 * 
	 * @param mContext
	 *            context of the application
	 * @param phaseOutInfo
	 *            PhaseOutObject
	 */
	private void showUpgradeMessageDialog(Context mContext, PhaseOutInfo phaseOutInfo) {

		// Returning here skips the analytics update, so analytics are recorded only for dialogs
		// that go on to be shown.
		if (!UpgradeMessageUtil.shouldShowUpgradeMessage(mContext, phaseOutInfo)) {
			/*
			 * Message should not be shown as of now.
			 */
			Log.e(TAG, "Should not show Phase Out Message to the user!");
			return;
		}

		// The install check runs once here and is reused by the dialog and by both button
		// handlers.
		UpgradeMessageUtil.updateAnalytics(mContext);

		/*
		 * Now, we can check / update XEA app is installed / uninstalled
		 */
		boolean isXEAInstalled = UpgradeMessageUtil.isXeaInstalled(mContext);

		/*
		 * Show the dialog
		 */
		UpgradeMessageDialog.getInstance().show(mContext, isXEAInstalled, phaseOutInfo,
				new UpgradeMessageDialog.PhaseOutMessageListener() {

					// Both handlers keep the same order: set printer access, dismiss the
					// notification, report the choice, then finish.
					@Override
					public void onCancelAction(AlertDialog dialog) {
						/*
						 * On cancel, printer access is always granted.
						 */
						UpgradeMessageUtil.updatePrinterAccess(mContext, Boolean.TRUE);
						XeroxPrintService.dismissActiveNotification(mContext);
						UpgradeMessageUtil.onPhaseOutRejected(mContext, isXEAInstalled, phaseOutInfo, dialog);
						finish();
					}

					// Acceptance keeps printer access only in app phase 1. For example,
					// getAppPhase() 1 passes TRUE and 2 passes FALSE.
					@Override
					public void onOkAction(AlertDialog dialog) {
						/*
						 * On ok, printer access is granted only for app phase 1.
						 */
						UpgradeMessageUtil.updatePrinterAccess(mContext,
								(phaseOutInfo.getAppPhase() == 1) ? Boolean.TRUE : Boolean.FALSE);
						XeroxPrintService.dismissActiveNotification(mContext);
						UpgradeMessageUtil.onPhaseOutAccepted(mContext, isXEAInstalled, phaseOutInfo, dialog);
						finish();

					}

				}, Boolean.FALSE);
	}

}
