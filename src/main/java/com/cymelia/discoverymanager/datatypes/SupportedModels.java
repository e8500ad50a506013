/*
 * Builds a list of model-number fragments in its constructor and offers predicates that test a
 * printer's ModelNumber against them with String.contains. The family checks (Bridgetown,
 * Provence, Citara, Adder, Luminance) compare directly against their own constants.
 * supportSecurePrint is the only method that scans the list itself, and it removes the Bridgetown
 * and Provence families first. The XeroxPrinterInfo overloads read ModelNumber and call the String
 * forms.
 */
package com.cymelia.discoverymanager.datatypes;

import java.util.ArrayList;

public class SupportedModels extends ArrayList<String> {
	
	/**
	 * A final Boolean fixed at true, so the second group of models in the constructor is always
	 * added.
	 */
	private final Boolean NEXT_WAVE = true;
	
	/**
	 * Each constant is a fragment found inside ModelNumber with contains, not a full model name.
	 * For example, a ModelNumber of "X 7830" matches Spyglass_7830.
	 */
	public final static String Spyglass70_7970 = "7970"; 
	
	public final static String Citara_4265 = "4265"; 

	public final static String Brilliance_5945 = "5945"; 

	public final static String Brilliance_5955 = "5955"; 

	public final static String Brilliance_5935 = "5935"; 

	public final static String Luminance_5890 = "5890";

	public final static String Luminance_5875 = "5875";

	public final static String Luminance_5865 = "5865";

	public final static String Luminance_5855 = "5855";

	public final static String Luminance_5845 = "5845";

	public final static String Spyglass_7830 = "7830";
	
	public final static String Spyglass_7835 = "7835";
	
	public final static String Spyglass_7845 = "7845";
	
	public final static String Spyglass_7855 = "7855";
	
	public final static String TeslaPlus_9301 = "9301";
	
    public final static String TeslaPlus_9302 = "9302";
	
	public final static String TeslaPlus_9303 = "9303";
	
	public final static String MambaPlus_8700 = "8700";
	
	public final static String MambaPlus_8900 = "8900";
	
	public final static String Adder_8580 = "8580";
	
	public final static String Adder_8880 = "8880";
	
	public final static String Taipan_8570 = "8570";
	
	public final static String Javelin_7220 = "7220";
	
	public final static String Javelin_7225 = "7225";
	
	public final static String Provence_3610 = "3610";
	
	public final static String Provence_3615 = "3615";
	
	public final static String Bridgetown_6600 = "6600";
	
	public final static String Bridgetown_6605 = "6605";
		
	public final static String Surge_6510 =  "6510";
	
	public final static String Surge_6515 =  "6515"; 
	
	public final static String Burgundy_3655 =  "3655";
		
	public final static String Barolo_6655 =  "6655";
	
	public final static String CorfuTec_4622 =  "4622"; 
	
	public final static String Bombora_C400 = "C400";
	public final static String Bombora_C405 = "C405";
	public final static String Bombora_C410 = "C410";
	
	public final static String Kiamana_B400 = "B400";
	public final static String Kiamana_B405 = "B405";
	public final static String Kiamana_MN = "MN";
	public final static String Kiamana_B410 = "B410";
	
	public final static String Samudra_C500 = "C500";
	public final static String Samudra_C505 = "C505";
	public final static String Samudra_C600 = "C600";
	public final static String Samudra_C605 = "C605";
	
	public final static String Tombolo_B7025 = "B7025";
	public final static String Tombolo_B7030 = "B7030";
	public final static String Tombolo_B7035 = "B7035";
	
	public final static String Maris_C7000 = "C7000";
	public final static String Maris_C7020 = "C7020";
	public final static String Maris_C7025 = "C7025";
	public final static String Maris_C7030 = "C7030";
	public final static String Maris_C7035 = "C7035";
	
	public final static String Tuscany_3330 = "3330";
	public final static String Tuscany_3335 = "3335";
	public final static String Tuscany_3345 = "3345";
	
	public final static String Riptide_C8000 = "C8000";
	public final static String Riptide_C9000 = "C9000";
	
	public final static String Surfine_B600 = "B600";
	public final static String Surfine_B605 = "B605";
	public final static String Surfine_B610 = "B610";
	public final static String Surfine_B615 = "B615";
	
	public final static String Snowden_B8045 = "B8045";
	public final static String Snowden_B8055 = "B8055";
	public final static String Snowden_B8065 = "B8065";
	public final static String Snowden_B8075 = "B8075";
	public final static String Snowden_B8090 = "B8090";
	
	public final static String Skylight_C8030 = "C8030";
	public final static String Skylight_C8035 = "C8035";
	public final static String Skylight_C8045 = "C8045";
	public final static String Skylight_C8055 = "C8055";
	public final static String Skylight_C8070 = "C8070";
	
	/**
	 * Order does not affect the results, because supportSecurePrint only asks whether some
	 * fragment is present and returns at the first one it finds.
	 */
	public SupportedModels()
	{
		this.add(Spyglass_7830);
		this.add(Spyglass_7835);
		this.add(Spyglass_7845);
		this.add(Spyglass_7855);
		
		this.add(Luminance_5845);
		this.add(Luminance_5855);
		this.add(Luminance_5865);
		this.add(Luminance_5875);
		this.add(Luminance_5890);
		
		this.add(Javelin_7220);
		this.add(Javelin_7225);
		
		this.add(Brilliance_5945);
		this.add(Brilliance_5955);
		this.add(Brilliance_5935);
		
		this.add(Burgundy_3655);
		this.add(Barolo_6655);
		
		this.add(Spyglass70_7970);
		
		this.add(Citara_4265);
		this.add(Provence_3610);
		this.add(Provence_3615);
		
		this.add(Bridgetown_6600);
		this.add(Bridgetown_6605);
		
		this.add(MambaPlus_8700);
		this.add(MambaPlus_8900);
		
		this.add(Adder_8580);
		this.add(Adder_8880);
		
		this.add(TeslaPlus_9301);
        this.add(TeslaPlus_9302);
		this.add(TeslaPlus_9303);
		
		if(NEXT_WAVE)
		{
			this.add(Tombolo_B7025);
			this.add(Tombolo_B7030);
			this.add(Tombolo_B7035);
			
			this.add(Bombora_C400);
			this.add(Bombora_C405);
			this.add(Bombora_C410);
			
			this.add(Kiamana_B400);
			this.add(Kiamana_B405);
			
			this.add(Kiamana_MN); //This is a substring!
			this.add(Kiamana_B410);
			
			this.add(Surge_6510);
			this.add(Surge_6515);
			
			this.add(Samudra_C500);
			this.add(Samudra_C505);
			this.add(Samudra_C600);
			this.add(Samudra_C605);
			
			this.add(Tuscany_3330);
			this.add(Tuscany_3335);
			this.add(Tuscany_3345);
			
			this.add(Maris_C7000);
			this.add(Maris_C7020);
			this.add(Maris_C7025);
			this.add(Maris_C7030);
			this.add(Maris_C7035);
			
			this.add(Surfine_B600);
			this.add(Surfine_B605);
			this.add(Surfine_B610);
			this.add(Surfine_B615);
			
			this.add(Riptide_C8000);
			this.add(Riptide_C9000);
			
			this.add(Snowden_B8045);
			this.add(Snowden_B8055);
			this.add(Snowden_B8065);
			this.add(Snowden_B8075);
			this.add(Snowden_B8090);
			
			this.add(Skylight_C8030);
			this.add(Skylight_C8035);
			this.add(Skylight_C8045);
			this.add(Skylight_C8055);
			this.add(Skylight_C8070);
			
			this.add(CorfuTec_4622);
		}
	}
	
	/**
	 * The printer and its ModelNumber must be non-null, because contains is called on the model
	 * string.
	 */
	public boolean isBridgeTown(XeroxPrinterInfo printer){
		String model = printer.ModelNumber;
		return isBridgeTown(model);
	}
	
	/**
	 * True when the model contains either Bridgetown fragment; "6605" matches, "6610" does not.
	 */
	public boolean isBridgeTown(String model){
		return ((model.contains(Bridgetown_6600)) || (model.contains(Bridgetown_6605)));
	}
	
	/**
	 * True when the model contains "3610" or "3615".
	 */
	public boolean isProvence(String model){
		return ((model.contains(Provence_3610)) || (model.contains(Provence_3615)));
	}
	
	public boolean isProvence(XeroxPrinterInfo printer){
		String model = printer.ModelNumber;
		return this.isProvence(model);
	}
	
	/**
	 * The String forms of isCitara, isAdder and isLuminance are private, so outside callers have
	 * to pass a XeroxPrinterInfo.
	 */
	private boolean isCitara(String model){
		return (model.contains(Citara_4265));
	}
	
	public boolean isCitara(XeroxPrinterInfo printer){
		String model = printer.ModelNumber;
		return this.isCitara(model);
	}
	
	private boolean isAdder(String model){
		return (model.contains(Adder_8580) || model.contains(Adder_8880));
	}
	
	public boolean isAdder(XeroxPrinterInfo printer){
		String model = printer.ModelNumber;
		return this.isAdder(model);
	}
	
	public boolean isLuminance(XeroxPrinterInfo printer){
		String model = printer.ModelNumber;
		return this.isLuminance(model);
	}
	/**
	 * True if the model contains any one of the five Luminance fragments.
	 */
	private boolean isLuminance(String model){
		return (model.contains(Luminance_5845) ||
				model.contains(Luminance_5855) ||
				model.contains(Luminance_5865) ||
				model.contains(Luminance_5875) ||
				model.contains(Luminance_5890) );
	}
	
	/**
	 * The public entry for the secure-print check; the String form is private.
	 */
	public boolean supportSecurePrint(XeroxPrinterInfo printer){
		String model = printer.ModelNumber;
		return this.supportSecurePrint(model);
	}
	
	private boolean supportSecurePrint(String model){
		// Bridgetown and Provence don't support secure print.
		if(isBridgeTown(model) || isProvence(model)){
			return false;
		}
		
		// The Bridgetown and Provence fragments are also in this list, so the exclusion above has
		// to run first; without it, "6600" would return true here. Otherwise any listed fragment
		// inside the model grants secure print, for example "C405" through Bombora_C405. A model
		// that matches no fragment returns false.
		for(String secureModel : this){
			if(model.contains(secureModel)){
				return true;
			}
		}
		
		return false;
	}	
}
