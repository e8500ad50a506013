/*
 * Builds the settings screen by wiring each cell in the layout to a value in the default
 * SharedPreferences or to a dialog, and every change is written straight back. The SSL cell and
 * its radio dialog read and write the "SSL_ALLOWED_KEY" string. Each SSL change also clears the
 * discovered and session printer lists through the DiscoveryManager, which onCreate binds and
 * onDestroy unbinds only when binding succeeded. The analytics toggle stores the "analytics"
 * boolean and passes the new value to the Analytics singleton. onResume starts analytics and may
 * show an upgrade dialog, which onPause dismisses.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.cymelia.Utils.NotificationPermissionUtils;
import com.cymelia.Utils.PermissionUtils;
import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.activities.support.EULADialog;
import com.cymelia.activities.support.PrivacyPolicy;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.app.RemoteConfig;
import com.cymelia.appupgrade.UpgradeMessageUtil;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.phaseout.PhaseOutInfo;
import com.cymelia.printservice.BuildConfig;
import com.cymelia.printservice.R;
import com.cymelia.printservice.XeroxPrintService;

import controls.SettingsCell;
import controls.ToggleSettingsCell;

public class SettingsActivity extends Activity {

	/**
	 * Preference key for the analytics opt-in. getAnalytics defaults it to true when it is absent,
	 * so a fresh install shows the toggle checked.
	 */
	public static final String ANALYTICS = "analytics";
	private SharedPreferences sharePref;
	private DiscoveryManager m_DiscoveryManager;
	/**
	 * Holds the result of BindService, so onDestroy unbinds only a service that was actually
	 * bound.
	 */
	private boolean m_DiscoveryBound = false;

	private final static String TAG = SettingsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		if (getActionBar() != null) {
			getActionBar().setTitle(getString(R.string.menu_setting));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			AppUtil.actionBarArrowPadding(this);
		}

		sharePref = PreferenceManager.getDefaultSharedPreferences(this);

		m_DiscoveryManager = new DiscoveryManager(this);
		// The manager is kept even when binding fails, so the clear-printer and SSL paths still
		// reach ClearDiscoveredPrinters through their null checks.
		m_DiscoveryBound = m_DiscoveryManager.BindService(this);

		((TextView) findViewById(R.id.app_version)).setText(getString(R.string.plugin_version_number) + " 2.6.02.6");
		((TextView) findViewById(R.id.xerox_trade_mark)).setText(getAboutMessage());

		SettingsCell cleanPrinterSetting = (SettingsCell)findViewById(R.id.clear_printers_cell);
		cleanPrinterSetting.setTitle(getString(R.string.CLR_PRINTERS));
		cleanPrinterSetting.setDescriptionState(getString(R.string.CLR_PRINTER_INSTR));
		cleanPrinterSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearPrinter();
			}
		});

		ToggleSettingsCell toggleAnalyticsSetting = (ToggleSettingsCell)findViewById(R.id.analytics_settings_cell);
		toggleAnalyticsSetting.setIsChecked(getAnalytics());
		// Title and description go on the toggle's inner _settingsCell, while the checked state
		// and the listener live on the toggle itself.
		toggleAnalyticsSetting._settingsCell.setDescriptionState(getString(R.string.SDE_CAN_DISABLE_DATA));
		toggleAnalyticsSetting._settingsCell.setTitle(getString(R.string.googel_analytics));
		toggleAnalyticsSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setAnalytics(isChecked);
				// The choice is persisted first, so a later getAnalytics call, such as the one in
				// onResume, sees the new value. Then the Analytics singleton is told.
				updateAnalytics(isChecked);
			}
		});

		final SettingsCell sllCell = (SettingsCell)findViewById(R.id.ssl_settings_cell);
		// contains("ONLY") matches the stored "SSL_ONLY". Any other value, including the default
		// "SSL_PREFERRED", shows the preferred description.
		sllCell.setDescriptionState(getString((getSSL().contains("ONLY")) ? R.string.SDE_SSL_ONLY : R.string.SDE_SSL_PREFERRED));
		sllCell.setTitle(getString(R.string.SDE_SSL_PREFERENCE));

		// The dialog is built once and shown again on every click of the SSL cell, so its radio
		// selection carries over between showings in this activity instance.
		final Dialog radioSSL = new Dialog(this);
		radioSSL.requestWindowFeature(Window.FEATURE_NO_TITLE);
		radioSSL.setContentView(R.layout.ssl_radio_layout);

		RadioGroup group = (RadioGroup)radioSSL.findViewById(R.id.ssl_radio_group);
		RadioButton sslOnlyRadio = (RadioButton)group.findViewById(R.id.ssl_only_radio);
		RadioButton sslPrefRadio = (RadioButton)group.findViewById(R.id.ssl_pref_radio);

		// matches with a pattern that has no regex metacharacters is an exact whole-string
		// comparison. Only the exact value "SSL_ONLY" checks the SSL-only radio, and every other
		// value falls to the preferred radio.
		if(getSSL().matches("SSL_ONLY")) {
			sslOnlyRadio.setChecked(true);
			sslPrefRadio.setChecked(false);
    	} else{
    		sslPrefRadio.setChecked(true);
    		sslOnlyRadio.setChecked(false);
    	}
        // The listener is attached after the radios are preset, so that initial setChecked call
        // does not run setSSL and wipe the printer lists when the screen opens.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()  {
			@Override
			// checkedId is the RadioButton selected
			public void onCheckedChanged(RadioGroup rg, int checkedId) {
				if (checkedId == R.id.ssl_only_radio) {
					sllCell.setDescriptionState(getString(R.string.SDE_SSL_ONLY));
				    setSSL(true);
				} else {
					sllCell.setDescriptionState(getString(R.string.SDE_SSL_PREFERRED));
					setSSL(false);
				}
			}
		});
        sllCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				radioSSL.show();			
			}
		});

		SettingsCell showEulaSetting = (SettingsCell)findViewById(R.id.terms_cell);
		showEulaSetting.setDescVisibility(false);
		showEulaSetting.setTitle(getString(R.string.about_terms));
		showEulaSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTerms();
			}
		});

		SettingsCell privacyPolicySetting = (SettingsCell)findViewById(R.id.privacy_policy_cell);
		privacyPolicySetting.setDescVisibility(false);
		privacyPolicySetting.setTitle(getString(R.string.SDE_PRIVACY_POLICY));
		privacyPolicySetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The privacy policy opens in whatever app handles ACTION_VIEW for its URI,
				// outside this activity.
				Intent showPPDialog = new Intent(Intent.ACTION_VIEW,
						new PrivacyPolicy(SettingsActivity.this).getUri());
				startActivity(showPPDialog);
			}
		});

		// When the build flag is off, both the toggle and its inner cell are hidden, but the
		// stored preference is left untouched.
		if(!BuildConfig.ANALYTICS_ENABLED) {
			toggleAnalyticsSetting.setVisibility(View.INVISIBLE);
			toggleAnalyticsSetting._settingsCell.setVisibility(View.GONE);
		}
		// The outcome of this request arrives later in onRequestPermissionsResult.
		NotificationPermissionUtils.getNotificationPermission(this, "XPS-Settings");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. A successful remote config may show the upgrade dialog, and a
		// failure is only logged.
		Analytics.getInstance(SettingsActivity.this)
				.initAnalytics(SettingsActivity.this, new RemoteConfig.RemoteConfigListener() {
					@Override
					public void onRemoteConfigSuccess(PhaseOutInfo info) {
						try {
							UpgradeMessageUtil.showUpgradeMessageDialog(SettingsActivity.this, info);
							ToggleSettingsCell toggleAnalyticsSetting = (ToggleSettingsCell)findViewById(R.id.analytics_settings_cell);
							// Only an unchecked toggle is refreshed from the preference, so this
							// path can turn the toggle on but never off.
							if (!toggleAnalyticsSetting.isChecked()) {
								toggleAnalyticsSetting.setIsChecked(getAnalytics());
							}
						} catch (Exception e) {
							Log.e(TAG, "Exception when trying to show XPS Upgrade Message: " + e.getMessage());
						}
					}

					@Override
					public void onRemoteConfigFailure(Exception e) {
						Log.e(TAG, "Unable to fetch upgrade configuration with error - " + e.getMessage());
					}
				});
		// Reports this screen to analytics each time the activity resumes.
		Analytics.getInstance(this).sendScreen("settingsActivity", "SettingsActivity");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			// Goes to the parent activity declared for this one and consumes the event.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the notification request is handled. Results for any other request code are
		// ignored.
		if(requestCode == PermissionUtils.NOTIFICATION){
			NotificationPermissionUtils.showNotificationInfo(this, "Settings", grantResults);
		}
	}

	@Override
	protected void onPause() {
		// Dismisses any upgrade dialog before pausing, so it does not outlive the visible
		// activity.
		UpgradeMessageUtil.dismissUpgradeMessageDialog();
		super.onPause();
	}

	private void showClearPrinter() {
		new CustomAlertDialog(this, new CustomAlertDialog.OnClickListener() {

			@Override
			public void onCustomDialogButtonClicked(int result) {
				// 1 is the positive (delete) button
				if(result == CustomAlertDialog.POSITIVE){
					// After onDestroy the manager is null, so a late button result does nothing.
					if(m_DiscoveryManager != null){
						m_DiscoveryManager.ClearDiscoveredPrinters(true);
						// The toast depends on clearSessionPrinterList: true shows the deleted
						// message, and false shows the no-printers message.
						int message = XeroxPrintService.clearSessionPrinterList() ? R.string.CLR_PRINTER_DELETED : R.string.CLR_NO_PRINTERS;
						AppUtil.displayToast(SettingsActivity.this, message, Toast.LENGTH_SHORT);
					}
				}
			}
		}).setTitle(getString(R.string.CLR_PRINTERS) + "?").setMsg(R.string.CLR_PRINTER_MSG).setPosButton(R.string.delete_button).setNegButton(R.string.cancel_button).createDialog().show();
	}

	private String getAboutMessage() {
		// Replaces the year text in the label, then keeps its first two characters plus everything
		// from the first "20" onward, dropping whatever lies between. The label must be at least
		// two characters long and contain "20", or substring throws.
		String copyright_label = getString(R.string.about_dialog_copyright_label).replace("2017", "2024");
		String aboutMessage = copyright_label.substring(0, 2) + copyright_label.substring(copyright_label.indexOf("20"));

		return aboutMessage + " " + getString(R.string.xerox_trade_mark);
	}

	private void setAnalytics(boolean enabled) {
		sharePref.edit().putBoolean(ANALYTICS, enabled)
				.apply();
		Log.d("APSSSL", "setting GA to : " + enabled);
	}

	private boolean getAnalytics() {
		// Defaults to enabled when the key has never been written.
		return sharePref.getBoolean(ANALYTICS, true);
	}

	private String getSSL() {
		// Defaults to "SSL_PREFERRED" when nothing is stored. onCreate uses this to pick both the
		// description and the checked radio.
		return sharePref.getString("SSL_ALLOWED_KEY", "SSL_PREFERRED");
	}

	private void setSSL(boolean enabled) {


		// Got new SSL configuration, so clear the list
		if(m_DiscoveryManager != null){
			m_DiscoveryManager.ClearDiscoveredPrinters(true);
			XeroxPrintService.clearSessionPrinterList();
		}

		// These exact strings must match what getSSL's callers test for: the contains("ONLY")
		// check and the "SSL_ONLY" match in onCreate.
		if(enabled){
			sharePref.edit().putString("SSL_ALLOWED_KEY", "SSL_ONLY")
			.apply();
			Log.d("APSSSL", "setting ssl to : " + "SSL_ONLY");
		}
		else{
			sharePref.edit().putString("SSL_ALLOWED_KEY", "SSL_PREFERRED")
	        		.apply();
			Log.d("APSSSL", "setting ssl to : " + "SSL_PREFERRED");
		}
	}

	private boolean getSSLSwitch() {
		String sslFlag = getSSL();
		if(sslFlag.matches("SSL_ONLY")){
			return true;
		}
		else if(sslFlag.matches("SSL_PREFERRED")){
			return false;
		}
		return false;
	}

	private void updateAnalytics(boolean enabled) {
		Analytics.getInstance(this).enableAnalytics(enabled);
	}

	private void showTerms(){
		new EULADialog(this).showDialog();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Unbinds only a successful binding, then clears both fields so a repeated call does
		// nothing.
		if(m_DiscoveryManager != null && m_DiscoveryBound){
			m_DiscoveryManager.UnbindSerivce(this);
			m_DiscoveryManager = null;
			m_DiscoveryBound = false;
		}
	}
}
