/*
 * A table of constants only: each field is built once at class load, and the class has no methods
 * or state beyond these values.
 */
package com.cymelia.discoverymanager.typecodes;

import com.cymelia.discoverymanager.datatypes.DeviceMediaSize;

/**
 * Named media sizes in hundredths of a millimetre, each with its PWG 5101.1 self-describing name.
 * Inch sizes are inches x 2540 with the fraction dropped (3.875 in gives 9842), metric sizes are
 * millimetres x 100, so the figures equal what PrinterManager reads back out of the names.
 * Tabloid and ledger share the name na_ledger_11x17in; ledger is the same sheet turned (17 x 11).
 * The A7 envelope, A4 cover and the two postcards have no registered name; theirs follow the
 * same pattern.
 */
public class MediaSizeCodes {
	/**
	 * 8.5 x 2540 = 21590 and 11 x 2540 = 27940, and the two figures run in the same order as the
	 * name's dimensions.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_LETTER =
			new DeviceMediaSize(21590, 27940, "na_letter_8.5x11in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_LEGAL =
			new DeviceMediaSize(21590, 35560, "na_legal_8.5x14in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_GOVT_LETTER =
			new DeviceMediaSize(20320, 25400, "na_govt-letter_8x10in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_FOOLSCAP =
			new DeviceMediaSize(21590, 33020, "na_foolscap_8.5x13in");
	/**
	 * 11 x 17 in gives 27940 by 43180.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_TABLOID =
			new DeviceMediaSize(27940, 43180, "na_ledger_11x17in");
	/**
	 * Same two figures as tabloid in the other order and under the same name, so the name alone
	 * does not tell the two apart.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_LEDGER =
			new DeviceMediaSize(43180, 27940, "na_ledger_11x17in");
	/**
	 * 7.25 x 2540 = 18415 and 10.5 x 2540 = 26670.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_EXECUTIVE =
			new DeviceMediaSize(18415, 26670, "na_executive_7.25x10.5in");
	/**
	 * A metric size under an om_ name: 210 mm x 100 = 21000 and 330 mm x 100 = 33000.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_FOLIO =
			new DeviceMediaSize(21000, 33000, "om_folio_210x330mm");
	/**
	 * 10.83 x 2540 = 27508.2, kept as 27508.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_QUARTO =
			new DeviceMediaSize(21590, 27508, "na_quarto_8.5x10.83in");
	public static final DeviceMediaSize MEDIA_SIZE_INVOICE =
			new DeviceMediaSize(13970, 21590, "na_invoice_5.5x8.5in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_ARCH_B =
			new DeviceMediaSize(30480, 45720, "na_arch-b_12x18in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_5x7 =
			new DeviceMediaSize(12700, 17780, "na_5x7_5x7in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_9x11 =
			new DeviceMediaSize(22860, 27940, "na_9x11_9x11in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_12x19 =
			new DeviceMediaSize(30480, 48260, "na_12x19_12x19in");

	public static final DeviceMediaSize MEDIA_SIZE_INDEX_3x5 =
			new DeviceMediaSize(7620, 12700, "na_index-3x5_3x5in");
	/**
	 * The 3.5 x 5 in index size is carried under the oe_photo-l name, giving 8890 by 12700.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_INDEX_3_5x5 =
			new DeviceMediaSize(8890, 12700, "oe_photo-l_3.5x5in");
	/**
	 * 5.5 x 2540 = 13970.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_POSTCARD_SMALL_3_5x5_5 =
			new DeviceMediaSize(8890, 13970, "na_postcard-small_3.5x5.5in");
	public static final DeviceMediaSize MEDIA_SIZE_INDEX_4x6 =
			new DeviceMediaSize(10160, 15240, "na_index-4x6_4x6in");
	public static final DeviceMediaSize MEDIA_SIZE_INDEX_5x8 =
			new DeviceMediaSize(12700, 20320, "na_index-5x8_5x8in");
	/**
	 * 4.25 x 2540 = 10795.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_POSTCARD_4_25x5_5 =
			new DeviceMediaSize(10795, 13970, "na_postcard_4.25x5.5in");

	public static final DeviceMediaSize MEDIA_SIZE_NA_MONARCH_ENVELOPE =
			new DeviceMediaSize(9842, 19050, "na_monarch_3.875x7.5in");
	/**
	 * 8.875 x 2540 = 22542.5, kept as 22542.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_NUMBER_9_ENVELOPE =
			new DeviceMediaSize(9842, 22542, "na_number-9_3.875x8.875in");
	/**
	 * 4.125 x 2540 = 10477.5, kept as 10477, and 9.5 x 2540 = 24130.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_NUMBER_10_ENVELOPE =
			new DeviceMediaSize(10477, 24130, "na_number-10_4.125x9.5in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_6x9_ENVELOPE =
			new DeviceMediaSize(15240, 22860, "na_6x9_6x9in");
	/**
	 * Listed as an envelope but carried under the na_arch-a name, whose 9 x 12 in matches 22860 by
	 * 30480.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_9x12_ENVELOPE =
			new DeviceMediaSize(22860, 30480, "na_arch-a_9x12in");
	/**
	 * 4.375 x 2540 = 11112.5, kept as 11112, and 5.75 x 2540 = 14605.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_A2_ENVELOPE =
			new DeviceMediaSize(11112, 14605, "na_a2_4.375x5.75in");
	public static final DeviceMediaSize MEDIA_SIZE_NA_A7_ENVELOPE =
			new DeviceMediaSize(13335, 18415, "na_a7_5.25x7.25in");
	/**
	 * 3.625 x 2540 = 9207.5, kept as 9207.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_NA_PERSONAL_ENVELOPE =
			new DeviceMediaSize(9207, 16510, "na_personal_3.625x6.5in");

	public static final DeviceMediaSize MEDIA_SIZE_ISO_A3 =
			new DeviceMediaSize(29700, 42000, "iso_a3_297x420mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_A4 =
			new DeviceMediaSize(21000, 29700, "iso_a4_210x297mm");
	/**
	 * 13 mm wider than A4 (22300 against 21000), with the same 29700 length.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_ISO_A4_COVER =
			new DeviceMediaSize(22300, 29700, "iso_a4-cover_223x297mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_A5 =
			new DeviceMediaSize(14800, 21000, "iso_a5_148x210mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_A6 =
			new DeviceMediaSize(10500, 14800, "iso_a6_105x148mm");
	/**
	 * ISO B4 is 250 x 353 mm and JIS B4 below is 257 x 364 mm, so the two prefixes select
	 * different sheets.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_ISO_B4 =
			new DeviceMediaSize(25000, 35300, "iso_b4_250x353mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_B5 =
			new DeviceMediaSize(17600, 25000, "iso_b5_176x250mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_B6 =
			new DeviceMediaSize(12500, 17600, "iso_b6_125x176mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_C4 =
			new DeviceMediaSize(22900, 32400, "iso_c4_229x324mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_C5 =
			new DeviceMediaSize(16200, 22900, "iso_c5_162x229mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_C6 =
			new DeviceMediaSize(11400, 16200, "iso_c6_114x162mm");
	public static final DeviceMediaSize MEDIA_SIZE_ISO_DL =
			new DeviceMediaSize(11000, 22000, "iso_dl_110x220mm");
	/**
	 * SRA3 is 320 x 450 mm, larger than A3's 297 x 420 mm.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_ISO_SRA3 =
			new DeviceMediaSize(32000, 45000, "iso_sra3_320x450mm");

	public static final DeviceMediaSize MEDIA_SIZE_JIS_B4 =
			new DeviceMediaSize(25700, 36400, "jis_b4_257x364mm");
	public static final DeviceMediaSize MEDIA_SIZE_JIS_B5 =
			new DeviceMediaSize(18200, 25700, "jis_b5_182x257mm");
	public static final DeviceMediaSize MEDIA_SIZE_JIS_B6 =
			new DeviceMediaSize(12800, 18200, "jis_b6_128x182mm");

	public static final DeviceMediaSize MEDIA_SIZE_JPN_HAGAKI =
			new DeviceMediaSize(10000, 14800, "jpn_hagaki_100x148mm");
	public static final DeviceMediaSize MEDIA_SIZE_JPN_OUFUKU =
			new DeviceMediaSize(14800, 20000, "jpn_oufuku_148x200mm");
	public static final DeviceMediaSize MEDIA_SIZE_JPN_CHOU3 =
			new DeviceMediaSize(12000, 23500, "jpn_chou3_120x235mm");
	public static final DeviceMediaSize MEDIA_SIZE_JPN_CHOU4 =
			new DeviceMediaSize(9000, 20500, "jpn_chou4_90x205mm");
	public static final DeviceMediaSize MEDIA_SIZE_JPN_KAKU2 =
			new DeviceMediaSize(24000, 33200, "jpn_kaku2_240x332mm");
	/**
	 * 7.75 x 2540 = 19685 and 10.75 x 2540 = 27305, and ROC 8K below reuses 27305 as its short
	 * side.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_ROC_16K =
			new DeviceMediaSize(19685, 27305, "roc_16k_7.75x10.75in");
	public static final DeviceMediaSize MEDIA_SIZE_ROC_8K =
			new DeviceMediaSize(27305, 39370, "roc_8k_10.75x15.5in");
	/**
	 * Not the same sheet as MEDIA_SIZE_FOLIO: 215 x 315 mm against 210 x 330 mm.
	 */
	public static final DeviceMediaSize MEDIA_SIZE_OM_FOLIO_SP =
			new DeviceMediaSize(21500, 31500, "om_folio-sp_215x315mm");
}
