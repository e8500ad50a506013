package com.cymelia.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cymelia.rateus.RateUs;

/**
 * This class helps us to show a smart rating dialog for the user to rate the
 * app.
 */

public class DrawOverDialogActivity extends Activity {

	Context mContext = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The rating dialog is hosted by this activity. Nothing here finishes it.
		RateUs rateUs = new RateUs(DrawOverDialogActivity.this, getApplication());

		rateUs.showRatingDialog(DrawOverDialogActivity.this);
	}

}
