/*
 * Builds the privacy policy link from a URL string resource, adding a language query parameter
 * when the device language is one of six listed codes.
 */
package com.cymelia.activities.support;

import android.content.Context;
import android.net.Uri;

import com.cymelia.printservice.R;

import java.util.Locale;

public class PrivacyPolicy
{
   private final String   mPrimaryUrl;

   private static final String   LOCALE_PARAM_FORMAT = "fileLanguage=%s";
   private final String[]        LOCALE_LOOK_UP      = {
      "de",
      "es",
      "fr",
      "it",
      "pt",
      "ru"
   };

   public PrivacyPolicy(Context context)
   {
      mPrimaryUrl = context.getString(R.string.privacy_policy);
   }

   private String getLocaleParam()
   {
      String   lang = Locale.getDefault().getLanguage();

      for(String target : LOCALE_LOOK_UP)
      {
         // For example, device language "fr" returns "fileLanguage=fr", while "en" matches nothing
         // and returns null.
         if(target.equals(lang))
            return String.format(LOCALE_PARAM_FORMAT,
                                 lang);
      }

      return null;
   }

   public Uri getUri()
   {
      StringBuilder  builder  = new StringBuilder();

      builder.append(mPrimaryUrl);

      String   localeParam = getLocaleParam();

      // Without a listed language, the resource URL is parsed as it stands, with no query string.
      if(localeParam != null)
      {
         builder.append("?").append(localeParam);
      }

      return Uri.parse(builder.toString());
   }
}
