/*
 * Shows a modal dialog that asks for a PIN and reports the outcome through OnPinDialogListener. A
 * text watcher attached when the dialog appears enables OK only once at least PIN_MIN_LENGTH
 * characters are typed. OK hands the text to onOk and dismisses the dialog, and Cancel calls
 * onCancel. OK's click handler is set only after show(), because AlertDialog creates its buttons
 * on show and otherwise dismisses on any button press.
 */
package com.cymelia.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cymelia.printservice.R;

/**
 * PinDialog is a dialog that provides user with ability to input pin.
 * 
 * @category com.cymelia.activities
 */
public class PinDialog
{
    /**
     * Listener that is notified when something happens within Pin Dialog.
     */
    interface OnPinDialogListener
    {
	/**
	 * Called when user clicks OK.
	 * 
	 * @param pinText Pin that was typed in by user.
	 */
        void onOk(String pinText);

	/**
	 * Calls when user taps cancel.
	 */
        void onCancel();
    }

    Context mContext;
    private AlertDialog mAlertDialog;
    private OnPinDialogListener mListener;

    /**
     * Checked with >= both in the watcher and in the OK handler, so a PIN of exactly 4 characters
     * is accepted.
     */
    private static int PIN_MIN_LENGTH = 4;

    /**
     * Constructor to initialize PinDialog.
     * 
     * @param context Application context.
     * @param listener Pin dialog listener.
     */
    PinDialog(final Context context, OnPinDialogListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    public AlertDialog showDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.popup_secure_print, null);

        TextView pinInstructionsTextView = (TextView) v
		.findViewById(R.id.pinInstructionsTextView);
        if (pinInstructionsTextView != null)
        {
            // The range shown to the user is the literal "4 - 10"; it does not follow
            // PIN_MIN_LENGTH if that value changes.
            String txt = mContext.getString(R.string.passcode_instructions_label2).replace(
                    "%1$-%2$", "4 - 10");
            pinInstructionsTextView.setText(txt);
        }

        final EditText pinEditText = (EditText) v.findViewById(R.id.securePinEditText);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
		mContext);
        dialogBuilder.setView(v);
        // Not cancelable, so back or a tap outside cannot close the dialog without one of the two
        // listener callbacks; OK gets a null listener here and its real handler is installed after
        // show().
        dialogBuilder.setCancelable(false)
		.setPositiveButton(R.string.ok_label, null)
		.setNegativeButton(R.string.cancel_button,
			new DialogInterface.OnClickListener()
		        {
			    public void onClick(final DialogInterface dialog,
				    int whichButton)
			    {
				mListener.onCancel();
			    }
			});

        mAlertDialog = dialogBuilder.create();
        Window window = mAlertDialog.getWindow();
        // Requests that the soft keyboard be shown whenever the dialog window gets focus, so the
        // PIN can be typed at once.
        int windowSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        window.setSoftInputMode(windowSoftInputMode);
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface arg0)
            {
		pinEditText.addTextChangedListener(new TextWatcher()
		{
		    @Override
		    public void onTextChanged(CharSequence s, int start,
			    int before, int count)
		    {
			// Example: "123" has length 3, so OK stays disabled; typing a fourth character gives 4
			// >= 4 and enables it.
			final boolean minLengthAchievedForPositiveButton = !TextUtils.isEmpty(s)
				&& s.length() >= PIN_MIN_LENGTH;

			final Button pos = mAlertDialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
			pos.setEnabled(minLengthAchievedForPositiveButton);
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
			    int count, int after)
		    {
		    }

		    @Override
                    public void afterTextChanged(Editable s)
                    {
                    }
                });
            }
        });
        mAlertDialog.show();

        // Replacing the button's own click listener stops AlertDialog's automatic dismiss, so the
        // dialog stays open unless the length check passes.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
		new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        // Repeats the length check as a guard even though the button is normally
                        // disabled below the minimum.
                        if (pinEditText.getText().length() >= PIN_MIN_LENGTH)
                        {
                            mListener.onOk(pinEditText.getText().toString());
                            mAlertDialog.dismiss();
                        }
                    }
                });

        // OK starts disabled because the field starts empty and the watcher only runs on a change.
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        return mAlertDialog;
    }

    /**
     * Dismiss the dialog.
     */
    public void dismiss()
    {
        // Safe to call before showDialog, since it does nothing while no dialog has been built.
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }
}
