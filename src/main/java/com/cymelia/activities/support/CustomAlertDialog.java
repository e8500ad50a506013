/*
 * A builder-style wrapper that collects a title, a message and button label resource ids, then
 * creates an AlertDialog that reports the chosen button to an OnClickListener only once the dialog
 * is dismissed. Each button handler records its choice in optionSelected and dismisses the dialog.
 * The dismiss listener then calls back with POSITIVE or NEGATIVE. Closing by back press or an
 * outside touch leaves IGNORE and reports nothing.
 */
package com.cymelia.activities.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class CustomAlertDialog
{
	private String mMsg;
	private String mTitle;
	private Context mContext;
	private int mPositiveButton;
	private int mNegativeButton;
	private OnClickListener mListener;
	public static final int POSITIVE = 1;
	public static final int NEGATIVE = 2;
	private static final int IGNORE = 0;
	/**
	 * Shared by every dialog this object creates: button handlers write it and the dismiss
	 * listener reads it.
	 */
	private int optionSelected = IGNORE;

	public CustomAlertDialog(Context i_context, OnClickListener i_listener)
	{
		mContext = i_context;
		mListener = i_listener;
	}

	public CustomAlertDialog(Context i_context)
	{
		mContext = i_context;
		// Throws ClassCastException unless the context implements this class's OnClickListener.
		mListener = (OnClickListener)i_context;
	}

	public CustomAlertDialog setPosButton(int i_button)
	{
		mPositiveButton = i_button;
		return this;
	}

	public CustomAlertDialog setNegButton(int i_button)
	{
		mNegativeButton = i_button;
		return this;
	}

	public CustomAlertDialog setMsg(int i_msg)
	{
		// The resource is resolved now, so a later locale change does not affect a message already
		// set.
		mMsg = mContext.getString(i_msg);
		return this;
	}

	public CustomAlertDialog setMsg(String i_msg)
	{
		mMsg = i_msg;
		return this;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public CustomAlertDialog setTitle(String i_title)
	{
		mTitle = i_title;
		return this;
	}

	public CustomAlertDialog setTitle(int i_title)
	{
		mTitle = mContext.getString(i_title);
		return this;
	}

	public void setListener(OnClickListener i_listener)
	{
		mListener = i_listener;
	}

	public AlertDialog createDialog()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		if(!TextUtils.isEmpty(mTitle))
		{
			dialogBuilder.setTitle(mTitle);
		}
		if(!TextUtils.isEmpty(mMsg))
		{
			dialogBuilder.setMessage(mMsg);
		}
		dialogBuilder.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				optionSelected = POSITIVE;
				dialog.dismiss();
			}
		});

		// With setNegButton never called the id stays 0, so the dialog has a single button.
		if(mNegativeButton > 0)
		{
			dialogBuilder.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					optionSelected = NEGATIVE;
					dialog.dismiss();
				}
			});
		}

		// Cancelable, so back or an outside touch dismisses the dialog without a choice.
		dialogBuilder.setCancelable(true);
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(optionSelected != IGNORE)
				{
					// With the one-argument constructor and no setListener call, the listener is
					// the context itself.
					mListener.onCustomDialogButtonClicked(optionSelected);
				}
			}
		});
		return alertDialog;
	}

	public static interface OnClickListener
	{
		public void onCustomDialogButtonClicked(int type);
	}
}
