/*
 * Answers per-model feature questions by checking a model name against fixed lists of number
 * strings whose presence marks a feature as unsupported. The constructor fills the three exclusion
 * lists once. The three xcpt checks and the single-model check then run the same steps: reject a
 * null or empty name, then test the name for each listed string as a substring. Nothing changes
 * the lists after construction, so every result depends only on the name passed in.
 */
package com.cymelia.printercapability.supporttype;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinterFeatureSupported {
	public static final String Adder_8580 = "8580";
	public static final String Adder_8880 = "8880";
	public static final String Bridgetown_6600 = "6600";
	public static final String Bridgetown_6605 = "6605";
	public static final String Citara_4265 = "4265";
	public static final String Surge_6510 = "6510";
	public static final String Surge_6515 = "6515";
	public static final String Provence_3610 = "3610";
	public static final String Provence_3615 = "3615";

	/**
	 * A model name containing any entry of one of these lists fails the matching check.
	 */
	private List<String> mOrientationNotSupportedList;
	private List<String> mMediaColNotSupportedList;
	private List<String> mMediaColorNotSupportedList;

	public PrinterFeatureSupported() {
		mOrientationNotSupportedList = new ArrayList<String>();
		mMediaColNotSupportedList = new ArrayList<String>();
		mMediaColorNotSupportedList = new ArrayList<String>();
		// The 4265 entry is also in the media collection list below, so a name containing it fails
		// both the orientation and the media collection checks.
		mOrientationNotSupportedList.add(Citara_4265);
		mMediaColorNotSupportedList.add(Adder_8580);
		mMediaColorNotSupportedList.add(Adder_8880);

		mMediaColNotSupportedList.add(Provence_3610);
		mMediaColNotSupportedList.add(Provence_3615);
		mMediaColNotSupportedList.add(Bridgetown_6600);
		mMediaColNotSupportedList.add(Bridgetown_6605);
		mMediaColNotSupportedList.add(Citara_4265);
		mMediaColNotSupportedList.add(Surge_6510);
		mMediaColNotSupportedList.add(Surge_6515);
	}

	/**
	 * A null or empty name returns false, the same as a listed model, so an unknown name counts as
	 * unsupported rather than supported.
	 */
	public boolean xcptOrientationSupported(String modelName) {
		if (!nullCheck(modelName)) {
			return false;
		} else {
			for (String name : mOrientationNotSupportedList) {
				// Substring match: "Model 4265 MFP" fails, and so does "X14265", because both
				// contain "4265".
				if (modelName.contains(name)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Same steps against the media collection list, which has seven entries.
	 */
	public boolean xcptMediaColSupported(String modelName) {
		if (!nullCheck(modelName)) {
			return false;
		} else {
			for (String name : mMediaColNotSupportedList) {
				if (modelName.contains(name)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Same steps against the media color list, whose entries are 8580 and 8880.
	 */
	public boolean xcptMediaColorSupported(String modelName) {
		if (!nullCheck(modelName)) {
			return false;
		} else {
			for (String name : mMediaColorNotSupportedList) {
				if (modelName.contains(name)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * True only when a non-empty name contains "4265"; null or empty gives false.
	 */
	public boolean isCitara(String modelName) {
		if (!nullCheck(modelName)) {
			return false;
		} else {
			return modelName.contains(Citara_4265);
		}
	}

	/**
	 * True for a non-null, non-empty name; TextUtils.isEmpty covers both null and length zero.
	 */
	private boolean nullCheck(String modelName) {
		return !TextUtils.isEmpty(modelName);
	}
}
