/*
 * Builds the app's home screen from five RoundImageWithTextFragment tiles that are styled one by
 * one in onCreate, and routes their clicks through onFragmentClick. The user tile opens an image
 * chooser. Its result comes back to onActivityResult, which resolves the content URI to a file
 * path with getRealPathFromURI, decodes that file and saves the path through SettingsManager so
 * the next onCreate shows the same picture. The options menu handlers open settings or an About
 * dialog, and that dialog's Terms button leads to the EULA through onCustomDialogButtonClicked.
 */
package com.cymelia.activities;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymelia.activities.fragments.RoundImageWithTextFragment;
import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.activities.support.EULADialog;
import com.cymelia.app.AppUtil;
import com.cymelia.app.XeroxPrintServiceConstants;
import com.cymelia.printservice.R;
import com.cymelia.printservice.SettingsManager;

public class MainActivity extends Activity implements RoundImageWithTextFragment.OnClickInterface, CustomAlertDialog.OnClickListener 
{
	public static final String APS_Main_Activity = "APS MainActivity";
	
	private RoundImageWithTextFragment m_userNameWithPictureFragement;
	private RoundImageWithTextFragment m_findAPrinterFagment;
	private RoundImageWithTextFragment m_manageGroupsFragment;
	private RoundImageWithTextFragment m_presetsFragment;
	private RoundImageWithTextFragment m_feedbackFragment;
	
	/**
	 * Request code given to startActivityForResult for the image chooser, and matched again in
	 * onActivityResult to know the result is a picked picture.
	 */
	private static final int SELECT_PICTURE = 0;
	/**
	 * Created in onCreate and used both to read the saved picture path at startup and to store a
	 * newly picked one.
	 */
	private SettingsManager m_settingsManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		if(getActionBar() != null)
			getActionBar().setTitle(getString(R.string.xrx_short_app_name));
		
		m_settingsManager = new SettingsManager(this);
		
		String user_name = AppUtil.GetUserName(this);
		
		//To Pick a picture.
		m_userNameWithPictureFragement = (RoundImageWithTextFragment) getFragmentManager().findFragmentById(
				R.id.userNameWithPictureFragment);
		m_userNameWithPictureFragement.setText(user_name);
		m_userNameWithPictureFragement.setTextColor(getResources().getColor(R.color.white));
		m_userNameWithPictureFragement.setTextSize(30);
		m_userNameWithPictureFragement.setBackgroundColor(getResources().getColor(R.color.blue));
		m_userNameWithPictureFragement.setBorderColor(getResources().getColor(R.color.white));
		m_userNameWithPictureFragement.setImageSize(100);
		// A null or empty stored path means no picture was ever saved, so the default new-picture
		// icon is shown instead.
		if(m_settingsManager.GetImagePathMainScreen() != null && m_settingsManager.GetImagePathMainScreen().length() > 0)
		{
			m_userNameWithPictureFragement.setImageBitmap(getBitmapFromPath(m_settingsManager.GetImagePathMainScreen()));
		}
		else
		{
			m_userNameWithPictureFragement.setImageSource(R.drawable.ic_action_new_picture);
		}
		// Landscape puts the picture at the left with the name below it and aligned to it;
		// portrait centres the picture vertically at the left and places the name to its right,
		// also vertically centred.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			m_userNameWithPictureFragement.setImageLayoutParam(RelativeLayout.ALIGN_PARENT_LEFT);
			m_userNameWithPictureFragement.SetTextLayoutParam(RelativeLayout.BELOW);
			m_userNameWithPictureFragement.SetTextLayoutParam(RelativeLayout.ALIGN_LEFT);
		}
		else
		{
			m_userNameWithPictureFragement.setImageLayoutParam(RelativeLayout.ALIGN_PARENT_LEFT);
			m_userNameWithPictureFragement.setImageLayoutParam(RelativeLayout.CENTER_VERTICAL);
			m_userNameWithPictureFragement.SetTextLayoutParam(RelativeLayout.RIGHT_OF);
			m_userNameWithPictureFragement.SetTextLayoutParam(RelativeLayout.CENTER_VERTICAL);
		}
		
		//To find a printer
		m_findAPrinterFagment = (RoundImageWithTextFragment) getFragmentManager().findFragmentById(
				R.id.findAPrinterFragment);
		m_findAPrinterFagment.setText(getString(R.string.find_a_printer));
		m_findAPrinterFagment.setTextColor(getResources().getColor(R.color.blue));
		m_findAPrinterFagment.setTextSize(16);
		m_findAPrinterFagment.setBackgroundColor(getResources().getColor(R.color.white));
		m_findAPrinterFagment.setBorderColor(getResources().getColor(R.color.blue));
		m_findAPrinterFagment.setImageSource(R.drawable.ic_action_search);
		m_findAPrinterFagment.SetTextLayoutParam(RelativeLayout.BELOW);
		m_findAPrinterFagment.SetTextLayoutParam(RelativeLayout.CENTER_HORIZONTAL);
		
		//To manage a printer group
		m_manageGroupsFragment = (RoundImageWithTextFragment) getFragmentManager().findFragmentById(
				R.id.manageGroupsFragment);
		m_manageGroupsFragment.setText(getString(R.string.manage_groups));
		m_manageGroupsFragment.setTextColor(getResources().getColor(R.color.blue));
		m_manageGroupsFragment.setTextSize(16);
		m_manageGroupsFragment.setBackgroundColor(getResources().getColor(R.color.white));
		m_manageGroupsFragment.setBorderColor(getResources().getColor(R.color.blue));
		m_manageGroupsFragment.setImageSource(R.drawable.ic_action_place);
		m_manageGroupsFragment.SetTextLayoutParam(RelativeLayout.BELOW);
		m_manageGroupsFragment.SetTextLayoutParam(RelativeLayout.CENTER_HORIZONTAL);
		
		
		m_presetsFragment = (RoundImageWithTextFragment) getFragmentManager().findFragmentById(
				R.id.presetsFragment);
		m_presetsFragment.setText(getString(R.string.presets_screen_title));
		m_presetsFragment.setTextColor(getResources().getColor(R.color.blue));
		m_presetsFragment.setTextSize(16);
		m_presetsFragment.setBackgroundColor(getResources().getColor(R.color.white));
		m_presetsFragment.setBorderColor(getResources().getColor(R.color.blue));
		m_presetsFragment.setImageSource(R.drawable.ic_action_settings);
		m_presetsFragment.SetTextLayoutParam(RelativeLayout.BELOW);
		m_presetsFragment.SetTextLayoutParam(RelativeLayout.CENTER_HORIZONTAL);
		
		//Feedback
		m_feedbackFragment = (RoundImageWithTextFragment) getFragmentManager().findFragmentById(R.id.feedbackFragment);
		m_feedbackFragment.setText(getString(R.string.Feedback));
		m_feedbackFragment.setTextColor(getResources().getColor(R.color.blue));
		m_feedbackFragment.setTextSize(16);
		m_feedbackFragment.setBackgroundColor(getResources().getColor(R.color.white));
		m_feedbackFragment.setBorderColor(getResources().getColor(R.color.blue));
		m_feedbackFragment.setImageSource(R.drawable.ic_action_chat);
		m_feedbackFragment.SetTextLayoutParam(RelativeLayout.BELOW);
		m_feedbackFragment.SetTextLayoutParam(RelativeLayout.CENTER_HORIZONTAL);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	/**
	 * Decodes the whole file at 32 bits per pixel with no downsampling; BitmapFactory returns null
	 * if the file is missing or cannot be decoded.
	 */
	private Bitmap getBitmapFromPath(String path)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(path,options);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        
        // A cancelled or failed pick is ignored, so the current picture and the saved path stay as
        // they were.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == SELECT_PICTURE) 
            {
                // The chooser returns the chosen image as a URI in the result intent, not as a
                // file path.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getRealPathFromURI(selectedImageUri);
                // The path lookup gives null when no path came back. In that case nothing is
                // shown or saved.
                if(selectedImagePath != null)
                {
                	m_userNameWithPictureFragement.setImageBitmap(getBitmapFromPath(selectedImagePath));
                	// Saving the path only after the bitmap is set means the stored path is the
                	// one onCreate will decode on the next launch.
                	m_settingsManager.SetImagePathMainScreen(selectedImagePath);
                }
            }
        }
    }
	
	@Override
	public void onFragmentClick(View view) 
	{
		int id = view.getId();
		
		// Compares the clicked view's id with each tile's layout id; an id that matches none of
		// the five does nothing.
		if(id == R.id.userNameWithPictureFragment) 
		{
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Wrapping the request in a chooser lets the user pick any app that offers images; the
			// answer returns to onActivityResult under SELECT_PICTURE.
			startActivityForResult(Intent.createChooser(intent,getString(R.string.select_a_picture)),SELECT_PICTURE);

		} 
		else if(id == R.id.findAPrinterFragment )
		{			
			Intent intent = new Intent(this, FindAPrinterActivity.class);
			intent.putExtra(XeroxPrintServiceConstants.SOURCE_INTENT, "MainActivity");
			startActivity(intent);
		} 
		else if(id == R.id.manageGroupsFragment )
		{			
			Intent intent = new Intent(this, ManagePrinterGroupActivity.class);
			startActivity(intent);
		} 
		else if(id == R.id.presetsFragment )
		{			
			Intent intent = new Intent(this, PrinterPresetsActivity.class);
			startActivity(intent);
		}
		else if(id == R.id.feedbackFragment )
		{			
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * The public method with a single MenuItem parameter is the form that a menu item's onClick
	 * attribute can call.
	 */
	public void onSettingsClicked(MenuItem item) 
	{
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}
	

	public void onAboutClicked(MenuItem item) 
	{
		String info = getAboutInfo();
		// The positive button only closes the dialog, while the negative (Terms) button is handled
		// in onCustomDialogButtonClicked.
		new CustomAlertDialog(this)
		         .setTitle(R.string.menu_about)
		         .setMsg(info)
		         .setPosButton(R.string.ok_label)
		         .setNegButton(R.string.about_terms)
		         .createDialog()
		         .show();		
	}
	
	private String getAboutInfo()
	{
		String copyrightTxt = getString(R.string.about_dialog_copyright_label);
		// Appends a fixed character and the trimmed text after the first dash. For a label "A - B"
		// that text is "B". With no dash, indexOf gives -1, so substring starts at 0 and the whole
		// label is appended again.
		copyrightTxt = copyrightTxt + "\ufffd" + copyrightTxt.substring(copyrightTxt.indexOf("-") + 1).trim();
		
		return String.format("%s \n\n %s %s \n\n %s %s", getString(R.string.xrx_app_name), getString(R.string.plugin_version_number), "2.6.02.6",copyrightTxt,getString(R.string.xerox_trade_mark));
	}
	
	/**
	 * Asks the URI's content provider for its MediaStore DATA column, which holds a file path, and
	 * returns the first row's value.
	 */
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    String res = null;
	    CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
	    // Calling loadInBackground directly runs the query right away on the calling thread, here
	    // the main thread, rather than through a LoaderManager.
	    Cursor cursor = loader.loadInBackground();
	    if(cursor != null){
	        // A provider without the DATA column, or an empty cursor, gives null.
	        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	        if(column_index >= 0 && cursor.moveToFirst())
	            res = cursor.getString(column_index);
	        // The cursor is closed here because nothing else holds it once the path has been read.
	        cursor.close();
	    }
	    return res;
	}
	
	@Override
	public void onCustomDialogButtonClicked(int button_id) 
	{
		// The About dialog's negative button is its Terms button.
		if(button_id == CustomAlertDialog.NEGATIVE)
			new EULADialog(this).showDialog();
	}
}
