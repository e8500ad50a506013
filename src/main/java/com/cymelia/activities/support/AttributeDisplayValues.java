/*
 * Resource ids for default names and icons of print options, plus ordered lists of option strings
 * for sides, colour, media type, staple and print quality. Each string is wrapped in a
 * DisplayValues whose displayVal starts true only for the three marker strings held in the private
 * constants. The lists are instance fields filled when an AttributeDisplayValues is constructed,
 * so each instance holds its own mutable lists.
 */
package com.cymelia.activities.support;

import com.cymelia.printservice.R;

import java.util.ArrayList;

public class AttributeDisplayValues
{
	private static final String noneStr = "none";
	/**
	 * The constant holds the text autoStr itself, so the literal "auto" at the head of the type
	 * list does not match it and that entry starts with displayVal false.
	 */
	private static final String autoStr = "autoStr";
	private static final String printerDefaultStr = "default";

	public static final int defaultTypeNameId =R.string.automatically_select_label;
	public static final int defaultTypeIconId =R.drawable.printquality_automatic;
	public static final int defaultColorNameid =R.string.automatically_select_label;
	public static final int defaultColorIconId =R.drawable.printquality_automatic;

	public static final int defaultJobTypeIconId = R.drawable.jobtype_normalprint;

	public static final int defaultPQNameId =R.string.automatic_label;
	public static final int defaultPQIconId = R.drawable.printquality_automatic;
	public static final int defaultSidesNameId =R.string.duplex_prompt_1_sided;
	public static final int defaultSidesIconId = R.drawable.twosidedprinting_1sided;
	public static final int defaultStapleNameId =R.string.none_label;
	public static final int defaultStapleIconId =R.drawable.finishing_nofinishing;
	public static final int defaultCollationIconId =R.drawable.collation_collated;

	/**
	 * An inner, non-static class, so it can only be built through an AttributeDisplayValues
	 * instance; the package-private constructor keeps creation inside this package.
	 */
	public class DisplayValues
	{
		public String IPPStrVal;
		public boolean displayVal = false;

		DisplayValues(String IPPstr)
		{
			IPPStrVal = IPPstr;
			// A null string throws here, since equals is called on it.
			if(IPPstr.equals(printerDefaultStr) || IPPstr.equals(autoStr) || IPPstr.equals(noneStr))
			{
				displayVal = true;
			}
		}
	}


	/**
	 * Each list is an anonymous subclass whose initializer block adds entries in order; that
	 * insertion order is the only ordering the lists carry.
	 */
	public ArrayList<DisplayValues> mOrderedSidesDisplayValues  = new ArrayList<DisplayValues>()
	{
		{
			add(new DisplayValues("one-sided"));
			add(new DisplayValues("two-sided-long-edge"));
			add(new DisplayValues("two-sided-short-edge"));
		}
	};

	public ArrayList<DisplayValues> mOrderedColorDisplayValues  = new ArrayList<DisplayValues>()
	{
		{
			// Only autoStr and printerDefaultStr start with displayVal true in this list; the
			// colour names start false.
			add(new DisplayValues(autoStr));
			add(new DisplayValues(printerDefaultStr));
			add(new DisplayValues("white"));
			add(new DisplayValues("blue"));
			add(new DisplayValues("yellow"));
			add(new DisplayValues("green"));
			add(new DisplayValues("pink"));
			add(new DisplayValues("no-color"));
			add(new DisplayValues("ivory"));
			add(new DisplayValues("gray"));
			add(new DisplayValues("buff"));
			add(new DisplayValues("goldenrod"));
			add(new DisplayValues("red"));
			add(new DisplayValues("orange"));
		}
	};

	public ArrayList<DisplayValues> mOrderedTypeDisplayValues  = new ArrayList<DisplayValues>()
	{
		{
			add(new DisplayValues("auto"));
			add(new DisplayValues(printerDefaultStr));
			add(new DisplayValues("stationery"));
			add(new DisplayValues("cardstock"));
			add(new DisplayValues("cardstock-glossy"));
			add(new DisplayValues("envelope"));
			add(new DisplayValues("full-cut-tabs"));
			add(new DisplayValues("photographic"));
			add(new DisplayValues("labels"));
			add(new DisplayValues("stationery-letterhead"));
			add(new DisplayValues("stationery-lightweight"));
			add(new DisplayValues("pre-cut-tabs"));
			add(new DisplayValues("stationery-preprinted"));
			add(new DisplayValues("stationery-prepunched"));
			add(new DisplayValues("stationery-reloaded"));
			add(new DisplayValues("transparency"));
			add(new DisplayValues("custom-media-type-1"));
		}
	};


	public ArrayList<DisplayValues> mOrderedStapleDisplayValues  = new ArrayList<DisplayValues>()
	{
		{
			// Numbers are stored as their decimal strings, here "4", and those entries start with
			// displayVal false; only the none entry starts true.
			add(new DisplayValues(noneStr));
			add(new DisplayValues(Integer.toString(4)));
		}
	};

	public ArrayList<DisplayValues> mOrderedPQDisplayValues  = new ArrayList<DisplayValues>()
	{
		{
			// The autoStr entry starts true; "5", "4" and "3" start false.
			add(new DisplayValues(autoStr));
			add(new DisplayValues(Integer.toString(5)));
			add(new DisplayValues(Integer.toString(4)));
			add(new DisplayValues(Integer.toString(3)));
		}
	};
}
