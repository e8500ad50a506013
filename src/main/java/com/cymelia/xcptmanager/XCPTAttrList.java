/*
 * Enumerates the attribute kinds an XCPTAttrVal can name: nullAttr and EndAttr sit at either end,
 * with the print job attributes such as media, stapling and copies between them.
 */
package com.cymelia.xcptmanager;

public enum XCPTAttrList {
	nullAttr,
    XPIF,
    JobTemplate,
    XpifOperation,
    ClientDefault,
    MediaCol,
    JobSaveDisposition,
    JobOriginatingUserName,
    JobSheetsCol,
    JobAccountingUserId,
    SecurePrintPasscode,
    SecurePrintPasscodeEncryption,
    DocumentName,
    UserId,
    Duplex,
    MediaSize,
    MediaType,
    MediaColor,
    XDimension,
    YDimension,
    PageOrientation,
    Stapling,
    StaplingVal,
    AutomaticScale,
    PrintQualityMode,
    EmbedJobId,
    SheetCollate,
    Copies,
    ColorEffectsType,
    EndAttr
}
