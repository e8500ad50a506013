/*
 * Maps printer model numbers to drawable ids. The constructor fills the table, with several models
 * sharing one drawable. getModelIcon reduces a model string to its digits and dots, looks the
 * result up, and falls back to a default drawable when nothing matches.
 */
package com.cymelia.activities.support;

import com.cymelia.printservice.R;

import java.util.HashMap;

/*
 Get the Printer icon from its Model
 */

public class ModelIcon extends HashMap<String, Integer> {

  public ModelIcon() {
    super();
    put("3610", R.drawable.mimic_gr_gpro_prt);
    put("3615", R.drawable.mimic_gr_gpro_mfp);
    put("4265", R.drawable.mimic_aq_scit);
    put("5845", R.drawable.mimic_ds_dlum);
    put("5855", R.drawable.mimic_ds_dlum);
    put("5865", R.drawable.mimic_ds_dlum);
    put("5875", R.drawable.mimic_ds_dlum);
    put("5890", R.drawable.mimic_ds_dlum);
    put("5945", R.drawable.mimic_ds_dbri);
    put("5955", R.drawable.mimic_ds_dbri);
    put("3655", R.drawable.mimic_ds_dbur);
    put("6655", R.drawable.mimic_ds_dbur);
    put("6600", R.drawable.mimic_gr_gbri_prn);
    put("6605", R.drawable.mimic_gr_gbri_mfp);
    put("7220", R.drawable.mimic_ds_djav);
    put("7225", R.drawable.mimic_ds_djav);
    put("7830", R.drawable.mimic_ds_dspy);
    put("7835", R.drawable.mimic_ds_dspy);
    put("7845", R.drawable.mimic_ds_dspy);
    put("7855", R.drawable.mimic_ds_dspy);
    put("7970", R.drawable.mimic_ds_dspy);
    put("8580", R.drawable.mimic_mc_mtai);
    put("8880", R.drawable.mimic_mc_mtai);
    put("8700", R.drawable.mimic_ds_dmam);
    put("8900", R.drawable.mimic_ds_dmam);
    put("9301", R.drawable.mimic_ds_djup);
    put("9302", R.drawable.mimic_ds_djup);
    put("9303", R.drawable.mimic_ds_djup);
  }

  public int getModelIcon(String model) {
    int result = 0;

    // Only digits and dots survive, so "Model 7835 PS" becomes "7835" and matches, while "7835.1"
    // or "7835 v2" (which becomes "78352") find no entry.
    model = model.replaceAll("[^\\d.]", "");
    if (model != null && this.get(model) != null)
      result = this.get(model);
    // A result of 0 means no key matched, and the default drawable is used.
    if (result == 0)
      result = R.drawable.mimic_xx_xerox;

    return result;
  }

}
