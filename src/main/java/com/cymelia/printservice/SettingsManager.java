package com.cymelia.printservice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists settings
 */
public class SettingsManager {

    public static final int HANDLER_SEND_PRINT_JOB_COMPLETED = 0;
    public static final int HANDLER_SHOW_LINK_ERROR_MSG = 1;

    /* Settings file name*/
    private final String m_sSharedPreferencesFile = "XeroxAndroidPrintService";

    /* Shared Preferences to save all the settings*/
    private SharedPreferences m_oSharedPreferences;
    /**
     * A single editor is reused across every setter.
     */
    private SharedPreferences.Editor m_oEditor;

    private Context m_oContext;

   /* Settings key names*/
    private final String m_imagePathMainScreen="imagePathMainScreen";

    /**
     * Constructor
     *
     * @param aContext The context
     */
    public SettingsManager(Context aContext) {
        m_oContext = aContext;
        // MODE_PRIVATE limits the preferences file to this app.
        m_oSharedPreferences = m_oContext.getSharedPreferences(m_sSharedPreferencesFile, Context.MODE_PRIVATE);
        m_oEditor = m_oSharedPreferences.edit();
    }

    /**
     * getter for the saved main screen image path
     *
     * @return String
     */
    public String GetImagePathMainScreen()
    {
        // Returns an empty string when no path has been saved.
        return  m_oSharedPreferences.getString(m_imagePathMainScreen, "");
    }
    public void SetImagePathMainScreen(String sImagePath)
    {
        m_oEditor.putString(m_imagePathMainScreen, sImagePath);
        // apply() writes to disk asynchronously, but the new value can be read back immediately
        // through the same preferences.
        m_oEditor.apply();
    }
}
