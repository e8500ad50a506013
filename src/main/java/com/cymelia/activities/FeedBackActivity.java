/*
 * Shows a feedback web page in a WebView while a cancellable progress dialog is displayed. The
 * WebView's history, form data and cache are cleared before loading. Followed links load in the
 * same view. The dialog closes when a page finishes, and cancelling it closes the activity.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.NavUtils;

import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

public class FeedBackActivity extends Activity {

	private ProgressDialog mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		// Show the Up button in the action bar.
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(R.string.Feedback));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			AppUtil.actionBarArrowPadding(this);
		}
		WebView webView = (WebView) findViewById(R.id.feedbacks);
		webView.getSettings().setSupportZoom(true);
		// Clearing history, form data and cache keeps earlier sessions from carrying into this
		// one.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the
				// activity.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Every finished page, including later ones, dismisses the dialog if it is still
				// showing.
				if (mProgressBar.isShowing()) {
					mProgressBar.dismiss();
				}
			}

			// Load errors are not acted on, so the dialog stays until a page finishes or the user
			// cancels it.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		});
		webView.loadUrl("https://www.feedback.example/perl-bin/feedback.pl");
		mProgressBar =ProgressDialog.show(FeedBackActivity.this,
				getString(R.string.feedback_msg), getString(R.string.feedback_loading_msg));
		// Allow the progress dialog to be cancelled
		mProgressBar.setCancelable(true);
		mProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				// Cancelling the dialog closes the whole screen, not just the dialog.
				FeedBackActivity.this.finish();
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
