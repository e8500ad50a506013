/*
 * Translates localized labels picked in the print options screens into advanced options on a
 * wrapped PrintJobInfo.Builder, under keys such as "Duplex", "MediaColor", "Staple" and "PrintQM".
 * The constructor stores the context and builder, then fills two static label-to-value maps from
 * that context's strings. buildColor and buildType look a label up in those maps, while the other
 * label-taking methods compare it against each resource string in turn. A label that matches
 * nothing leaves the builder unchanged. Callers invoke one build method per setting, in any order,
 * and each method writes only its own key.
 */
package com.cymelia.activities.support;

import android.content.Context;
import android.print.PrintJobInfo;

import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.CollateSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.DuplexSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.MediaColorSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.MediaTypeSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.PrintQualityLevelSettings;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings.StapleSettings;
import com.cymelia.printservice.R;

import java.util.HashMap;

public class PrintJobInfoBuilder {

	/**
	 * Static, so every instance shares these maps; each construction replaces both with maps built
	 * from that instance's context, so lookups in all instances use the strings of the most
	 * recently constructed one.
	 */
	private static HashMap<String, String> m_mediaColorMap;
	private static HashMap<String, String> m_mediaTypeMap;
	
	PrintJobInfo.Builder m_builder;
	Context m_ctx;
	
	/**
	 * m_ctx must be assigned before the two initializers run, because their initializer blocks
	 * call m_ctx.getString; with the order swapped the first getString call would throw a
	 * NullPointerException.
	 */
	public PrintJobInfoBuilder(Context context, PrintJobInfo.Builder jobInfoBuilder) {
		this.m_ctx = context;
		this.m_builder = jobInfoBuilder;
		initializeColorMap();
		initializeTypeMap();
	}

	/**
	 * Passes the given string through unchanged under "SecPrint", with no check against known
	 * labels, unlike the other build methods.
	 */
	public void buildSecurePrint(String securePrint)
	{
		m_builder.putAdvancedOption("SecPrint",securePrint);
	}
	/**
	 * Writes "Collate" on every call: true gives CollateSettings.Collate and false gives
	 * CollateSettings.Uncollate.
	 */
	public void buildCollation(boolean collate) {
		if (collate)
			m_builder.putAdvancedOption("Collate",
					CollateSettings.Collate.toString());
		else
			m_builder.putAdvancedOption("Collate",
					CollateSettings.Uncollate.toString());
	}

	/**
	 * Compares the label with the one-sided, two-sided and short-edge two-sided strings; for
	 * example, the two-sided label yields DuplexSettings.LongEdgeBinding. Matching is exact and
	 * case-sensitive against the current locale's strings, so a label in another language or case
	 * writes nothing, and a null description throws NullPointerException.
	 */
	public void build2SidedPrinting(String description) {
		if(description.equals(m_ctx.getString(R.string.duplex_prompt_1_sided)))
		{
			m_builder.putAdvancedOption("Duplex",
			DuplexSettings.Off.toString());
		}
		else if(description.equals(m_ctx.getString(R.string.duplex_prompt_2_sided)))
		{
			m_builder.putAdvancedOption("Duplex",
			DuplexSettings.LongEdgeBinding.toString());
		}
		else if(description.equals(m_ctx.getString(R.string.duplex_prompt_2_sided_short_edge)))
		{
			m_builder.putAdvancedOption("Duplex",
			DuplexSettings.ShortEdgeBinding.toString());
		}
	}

	/**
	 * Builds the label-to-color map with a double-brace initializer, an anonymous HashMap subclass
	 * whose instance block reads m_ctx. The automatic-selection and printer-default labels both
	 * map to White. If two resources resolve to the same text, the later put overwrites the
	 * earlier entry.
	 */
	private void initializeColorMap() {
		m_mediaColorMap = new HashMap<String, String>(){{
			put(m_ctx.getString(R.string.automatically_select_label), MediaColorSettings.White.toString());
			put(m_ctx.getString(R.string.printer_default_label), MediaColorSettings.White.toString());
			put(m_ctx.getString(R.string.white_label), MediaColorSettings.White.toString());
			put(m_ctx.getString(R.string.blue_label), MediaColorSettings.Blue.toString());
			put(m_ctx.getString(R.string.yellow_label), MediaColorSettings.Yellow.toString());
			put(m_ctx.getString(R.string.green_label), MediaColorSettings.Green.toString());
			put(m_ctx.getString(R.string.pink_label), MediaColorSettings.Pink.toString());
			put(m_ctx.getString(R.string.clear_label), MediaColorSettings.Clear.toString());
			put(m_ctx.getString(R.string.ivory_label), MediaColorSettings.Ivory.toString());
			put(m_ctx.getString(R.string.gray_label), MediaColorSettings.Gray.toString());
			put(m_ctx.getString(R.string.buff_label), MediaColorSettings.Buff.toString());
			put(m_ctx.getString(R.string.goldenrod_label), MediaColorSettings.Goldenrod.toString());
			put(m_ctx.getString(R.string.red_label), MediaColorSettings.Red.toString());
			put(m_ctx.getString(R.string.orange_label), MediaColorSettings.Orange.toString());
			put(m_ctx.getString(R.string.other_label), MediaColorSettings.Other.toString());
			put(m_ctx.getString(R.string.custom1_label), MediaColorSettings.Custom1.toString());
			put(m_ctx.getString(R.string.custom2_label), MediaColorSettings.Custom2.toString());
			put(m_ctx.getString(R.string.custom3_label), MediaColorSettings.Custom3.toString());
			put(m_ctx.getString(R.string.custom4_label), MediaColorSettings.Custom4.toString());
			put(m_ctx.getString(R.string.custom5_label), MediaColorSettings.Custom5.toString());
			put(m_ctx.getString(R.string.custom6_label), MediaColorSettings.Custom6.toString());
			put(m_ctx.getString(R.string.custom7_label), MediaColorSettings.Custom7.toString());
		}};
	}
	
	/**
	 * Looks the label up in the shared color map; for example, the text of R.string.blue_label
	 * gives MediaColorSettings.Blue under "MediaColor". A label absent from the map, including
	 * null, returns null, and nothing is written.
	 */
	public void buildColor(String description) {
		String mediaColor = m_mediaColorMap.get(description);
		if (mediaColor != null)
			m_builder.putAdvancedOption("MediaColor",
					mediaColor);
	}

	/**
	 * Same pattern as the color map, but the automatic-selection and printer-default labels map to
	 * SystemDefault rather than a specific media. The custom1 to custom7 labels are also keys in
	 * the color map, and here they resolve to MediaTypeSettings values.
	 */
	private void initializeTypeMap() {
		m_mediaTypeMap = new HashMap<String, String>(){{
			put(m_ctx.getString(R.string.automatically_select_label), MediaTypeSettings.SystemDefault.toString());
			put(m_ctx.getString(R.string.printer_default_label), MediaTypeSettings.SystemDefault.toString());
			put(m_ctx.getString(R.string.plain_paper_label), MediaTypeSettings.Plain.toString());
			put(m_ctx.getString(R.string.cardstock_label), MediaTypeSettings.Cardstock.toString());
			put(m_ctx.getString(R.string.cardstock_reload_label), MediaTypeSettings.CardstockReload.toString());
			put(m_ctx.getString(R.string.envelope_label), MediaTypeSettings.Envelope.toString());
			put(m_ctx.getString(R.string.full_cut_tabs_label), MediaTypeSettings.FullCutTabs.toString());
			put(m_ctx.getString(R.string.gloss_label), MediaTypeSettings.Glossy.toString());
			put(m_ctx.getString(R.string.labels_label), MediaTypeSettings.Labels.toString());
			put(m_ctx.getString(R.string.letterhead_label), MediaTypeSettings.Letterhead.toString());
			put(m_ctx.getString(R.string.light_label), MediaTypeSettings.Lightweight.toString());
			put(m_ctx.getString(R.string.precut_tabs_label), MediaTypeSettings.PreCutTabs.toString());
			put(m_ctx.getString(R.string.preprinted_label), MediaTypeSettings.PrePrinted.toString());
			put(m_ctx.getString(R.string.punched_label), MediaTypeSettings.Punched.toString());
			put(m_ctx.getString(R.string.recycled_label), MediaTypeSettings.Recycled.toString());
			put(m_ctx.getString(R.string.bond_label), MediaTypeSettings.Bond.toString());
			put(m_ctx.getString(R.string.transparency_label), MediaTypeSettings.Transparency.toString());
			put(m_ctx.getString(R.string.custom1_label), MediaTypeSettings.Custom1.toString());
			put(m_ctx.getString(R.string.custom2_label), MediaTypeSettings.Custom2.toString()); 
			put(m_ctx.getString(R.string.custom3_label), MediaTypeSettings.Custom3.toString());
			put(m_ctx.getString(R.string.custom4_label), MediaTypeSettings.Custom4.toString());
			put(m_ctx.getString(R.string.custom5_label), MediaTypeSettings.Custom5.toString());
			put(m_ctx.getString(R.string.custom6_label), MediaTypeSettings.Custom6.toString());
			put(m_ctx.getString(R.string.custom7_label), MediaTypeSettings.Custom7.toString());
		}};
	}
	
	/**
	 * Writes "MediaType" only when the label is a key in the type map; unknown labels leave the
	 * builder unchanged.
	 */
	public void buildType(String description) {
		String mediaType = m_mediaTypeMap.get(description);
		if (mediaType != null)
			m_builder.putAdvancedOption("MediaType",
					mediaType);
	}
	
	public void buildStapling(String description) {
		// The None check is a separate if rather than the head of the else-if chain below, so
		// after it matches, the chain still runs its comparisons; a match there would write
		// "Staple" again.
		if (description.equals(m_ctx.getString(R.string.none_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.None.toString());
		}

		// Exact comparisons against the single-staple and dual-staple position labels; the first
		// match writes its StapleSettings value and skips the rest, and no match writes nothing.
		if (description.equals(m_ctx.getString(R.string.single_staple_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.Staple.toString());
		} else if (description.equals(m_ctx.getString(R.string.single_top_left_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.TopLeft.toString());
		} else if (description.equals(m_ctx.getString(R.string.single_bottom_left_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.BottomLeft.toString());
		} else if (description.equals(m_ctx.getString(R.string.single_top_right_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.TopRight.toString());
		} else if (description.equals(m_ctx.getString(R.string.single_bottom_right_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.BottomRight.toString());
		} else if (description.equals(m_ctx.getString(R.string.dual_left_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.DualLeft.toString());
		} else if (description.equals(m_ctx.getString(R.string.dual_top_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.DualTop.toString());
		} else if (description.equals(m_ctx.getString(R.string.dual_right_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.DualRight.toString());
		} else if (description.equals(m_ctx.getString(R.string.dual_bottom_label))) {
			m_builder.putAdvancedOption("Staple",
					StapleSettings.DualBottom.toString());
		}
	}
	
	/**
	 * Tests the nine quality labels in order and writes the first match under "PrintQM"; for
	 * example, the draft label yields PrintQualityLevelSettings.Draft. No match writes nothing,
	 * and a null description throws NullPointerException.
	 */
	public void buildPrintQuality(String description) {
		if (description.equals(m_ctx.getString(R.string.automatic_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.Automatic.toString());
		} else if (description.equals(m_ctx.getString(R.string.draft_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.Draft.toString());
		} else if (description.equals(m_ctx.getString(R.string.enhanced_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.Enhanced.toString());
		} else if (description.equals(m_ctx.getString(R.string.fast_color_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.FastColor.toString());
		} else if (description.equals(m_ctx.getString(R.string.high_resolution_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.HiRes.toString());
		} else if (description.equals(m_ctx.getString(R.string.high_speed_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.HighSpeed.toString());
		} else if (description.equals(m_ctx.getString(R.string.photo_mode_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.Photo.toString());
		} else if (description.equals(m_ctx.getString(R.string.standard_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.Standard.toString());
		} else if (description.equals(m_ctx.getString(R.string.toner_saver_label))) {
			m_builder.putAdvancedOption("PrintQM",
					PrintQualityLevelSettings.TonerSaver.toString());
		}
	}

}
