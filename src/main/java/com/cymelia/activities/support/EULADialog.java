/*
 * Shows the license terms in an alert dialog, read from a text asset chosen by the device
 * language. getEulaFileName picks CommonEULA-<lang>.txt for the seven listed languages. It falls
 * back to the en-US file when the language is not listed or that file is absent from the asset
 * root. getTermsInfo reads the chosen file into one buffer, and showDialog shows nothing when
 * either step returns null.
 */
package com.cymelia.activities.support;

import android.app.AlertDialog;
import android.content.Context;

import com.cymelia.printservice.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class EULADialog
{
	private Context mContext;

	public EULADialog(Context i_context)
	{
		mContext = i_context;
	}

	public void showDialog()
	{
		StringBuffer termsInfo = getTermsInfo(mContext);
		if(termsInfo == null)
		{
			return;
		}
		new AlertDialog.Builder(mContext)
		.setTitle(R.string.about_terms)
		.setMessage(termsInfo.toString())
		.setPositiveButton(R.string.ok_label, null)
		.create()
		.show();
	}

	private StringBuffer getTermsInfo(Context i_context)
	{
		String fileName = getEulaFileName(i_context);
		if (fileName == null)
		{
			return null;
		}

		// The try-with-resources closes the reader. Text is decoded as UTF-8, and each line gets
		// "\n" appended, so the result always ends with a newline.
		try(BufferedReader in = new BufferedReader(new InputStreamReader(i_context.getAssets().open(fileName),"UTF-8"))) 
		{
			StringBuffer output = new StringBuffer();
			for (;;) 
			{
				String line = in.readLine();
				if (line == null)
				{
					break;
				}
				output.append(line);
				output.append("\n");
			}
			return output;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	private String getEulaFileName(Context i_context) 
	{
		// File name format: CommonEULA-<lang>.txt, falling back to CommonEULA-en-US.txt
		String EULA_LANG_SUPPORTED_LIST[] = new ArrayList<String>() 
		{
			{
				add("de");
				add("es");
				add("fi");
				add("fr");
				add("it");
				add("ru");
				add("pt");
			}
		}.toArray(new String[0]);

		String fileName = "CommonEULA-en-US.txt";
		String language = Locale.getDefault().getLanguage();
		Locale.getDefault().getCountry();

		// For example, language "fr" yields CommonEULA-fr.txt, while "ja" is not listed and keeps
		// the en-US name.
		if (Arrays.asList(EULA_LANG_SUPPORTED_LIST).contains(language)) 
		{
			fileName = String.format("CommonEULA-%s.txt", language);
		}

		// Check if file exist in asset folder.
		try 
		{
			// Lists only the asset root, so files in subfolders are not found.
			if (!Arrays.asList(i_context.getAssets().list("")).contains(fileName)) 
			{
				fileName = "CommonEULA-en-US.txt";
			}
		} 
		catch (Exception e) 
		{
			// A listing failure returns null, which makes showDialog return without showing a
			// dialog.
			fileName = null;
		}
		return fileName;
	}
}
