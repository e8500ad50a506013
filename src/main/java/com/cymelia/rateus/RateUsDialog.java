/*
 * Shows a two-stage rating dialog and reports each button press to a RateMeListener. The first
 * stage asks whether the user likes the app and offers a don't-ask-again checkbox; Yes moves to a
 * review stage in the same dialog, with new text and the checkbox hidden. A second Yes dismisses
 * and reports onRateApp, while No in either stage dismisses and reports a stage-specific cancel.
 * Every callback receives the checkbox value, and a hosting DrawOverDialogActivity is finished
 * whenever the dialog closes.
 */
package com.cymelia.rateus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.cymelia.activities.DrawOverDialogActivity;
import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

class RateUsDialog {
    /**
     * Starts as FEEDBACK and only moves forward to REVIEW; it decides which callback each button
     * fires.
     */
    private DIALOG_STATE mState;
    private RateMeListener mListener;
    private Context mContext;
    /**
     * Mirrors the checkbox after each tap and is passed to every callback; stays false if the box
     * is never touched.
     */
    private boolean doNotShowAgain;
    private AlertDialog mDialog;
    private CheckBox mCheckBox;

    RateUsDialog(Context context, RateMeListener listener) {
        mState = DIALOG_STATE.FEEDBACK;
        mContext = context;
        mListener = listener;
    }

    public void show() {
        final String msg = mContext.getString(R.string.SDE_DO_YOU_LIKE,
                mContext.getString(R.string.application_name));
        AlertDialog.Builder gAlertBuilder = new AlertDialog.Builder(mContext);
        mDialog = gAlertBuilder.setTitle(R.string.SDE_FEEDBACK)
                .setMessage(msg)
                .setView(getCustomView())
                .setPositiveButton(R.string.SDE_YES, null)
                .setNegativeButton(R.string.SDE_NO, null).create();
        if (Build.VERSION.SDK_INT > 28) {
            mDialog.getWindow().setType(AppUtil.getAlertWindowType());
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setIcon(R.mipmap.ic_product);
        mDialog.show();

        // Listeners are attached after show() because getButton returns null before the dialog is
        // shown; handling clicks here instead of in the builder keeps the dialog open after the
        // first Yes.
        Button btnPositive = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mState == DIALOG_STATE.FEEDBACK) {
                    mState = DIALOG_STATE.REVIEW;
                    // onLikeApp fires before the text changes, with the checkbox value as it
                    // stands at that moment.
                    mListener.onLikeApp(doNotShowAgain);
                    updateDialog(mDialog, R.string.SDE_REVIEW, R.string.SDE_WOULD_SUPPORT_US);
                } else {   // review state
                    mDialog.dismiss();
                    // When the dialog is hosted by DrawOverDialogActivity, the host is finished so
                    // no empty activity remains.
                    if (mContext instanceof DrawOverDialogActivity) {
                        ((DrawOverDialogActivity) mContext).finish();
                    }
                    mListener.onRateApp(doNotShowAgain);
                }
            }
        });

        Button btnNegative = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In both stages No dismisses the dialog; FEEDBACK reports onCancelFeedBack and
                // REVIEW reports onCancel.
                if (mState == DIALOG_STATE.FEEDBACK) {
                    mListener.onCancelFeedBack(doNotShowAgain);
                } else {
                    mListener.onCancel(doNotShowAgain);
                }
                mDialog.dismiss();
                if (mContext instanceof DrawOverDialogActivity) {
                    ((DrawOverDialogActivity) mContext).finish();
                }
            }
        });
    }

    private View getCustomView() {
        final View checkBoxView = View.inflate(mContext, R.layout.feedback_checkbox, null);
        CheckBox checkBox = checkBoxView.findViewById(R.id.alert_checkbox);
        checkBox.setText(mContext.getString(R.string.SDE_DONT_ASK_AGAIN));
        checkBox.setSelected(false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox genericCheckBox = (CheckBox) view;
                // By the time the click listener runs, isChecked already reflects the toggle from
                // this tap.
                doNotShowAgain = genericCheckBox.isChecked();
            }
        });

        mCheckBox = checkBox;
        return checkBoxView;
    }

    private void updateDialog(final AlertDialog dialog,
                              final int titleId, final int msgId) {
        dialog.setTitle(titleId);
        dialog.setMessage(mContext.getString(msgId));
        // Hiding the checkbox locks in the don't-ask choice from the first stage for the remaining
        // callbacks.
        mCheckBox.setVisibility(View.GONE);
    }


    interface RateMeListener {
        void onCancelFeedBack(boolean doNotShowAgain);

        void onLikeApp(boolean doNotShowAgain);

        void onCancel(boolean doNotShowAgain);

        void onRateApp(boolean doNotShowAgain);
    }

    private enum DIALOG_STATE {
        FEEDBACK, REVIEW
    }
}
