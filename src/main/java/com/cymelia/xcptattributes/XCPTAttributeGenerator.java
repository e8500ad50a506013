/*
 * Builds XCPTAttribute objects from enum keys. createNewAttr maps each key to its subclass. The
 * two public getNewXCPTAttr overloads either return that bare object or also load a value into it.
 * nullAttr, and any key with no case, give null.
 */
package com.cymelia.xcptattributes;

import com.cymelia.xcptmanager.XCPTAttrList;
import com.cymelia.xcptmanager.XCPTAttrVal;

public class XCPTAttributeGenerator {
	/**
	 * Creates the element for attr.whichAttr and stores attr.val in it; for the secure print
	 * passcode, the value goes through setEncryptedVal on the JobPassword instead of setValue.
	 */
	public XCPTAttribute getNewXCPTAttr(XCPTAttrVal attr)
	{
		XCPTAttribute xcptAttr= null;
		xcptAttr=createNewAttr(attr.whichAttr);
		switch(attr.whichAttr)
		{
		// The cast holds because createNewAttr returns a JobPassword for this key; changing that
		// mapping would make this cast throw ClassCastException.
		case SecurePrintPasscode:
			((JobPassword)xcptAttr).setEncryptedVal(attr.val);
			break;
		default:
			xcptAttr.setValue(attr.val);
		}
		return xcptAttr;
	}
	/**
	 * Returns a new element with its value left null; for nullAttr or an unmapped key the result
	 * is null.
	 */
	public XCPTAttribute getNewXCPTAttr(XCPTAttrList attr) {
		return createNewAttr(attr);
	}
	
	private XCPTAttribute createNewAttr(XCPTAttrList attr)
	{
		XCPTAttribute xcptAttr= null;
		switch (attr) {
		case SecurePrintPasscode:
			xcptAttr=new JobPassword();
			break;
		case SecurePrintPasscodeEncryption:
			xcptAttr=new JobPasswordEncryption();
			break;
		case DocumentName:
			xcptAttr=new JobName();
			break;
		case JobAccountingUserId:
			xcptAttr=new JobAccountingUserId();
			break;
		case JobOriginatingUserName:
			xcptAttr=new JobOriginatingUserName();
			break;
		case UserId:
			xcptAttr=new RequestingUserName();
			break;
		case Duplex:
			xcptAttr=new Duplex();
			break;
		case PageOrientation:
			xcptAttr=new DocumentReadingOrientation();
			break;
		case Copies:
			xcptAttr=new Copies();
			break;
			case ColorEffectsType:
			xcptAttr=new ColorEffectsType();
			break;
		case PrintQualityMode:
			xcptAttr=new PrintQualityLevel();
			break;
		case MediaSize:
			xcptAttr=new MediaSize();
			break;
		case MediaColor:
			xcptAttr=new MediaColor();
			break;
		case MediaType:
			xcptAttr=new MediaType();
			break;
		case XDimension:
			xcptAttr=new Dimension(Dimension.DimensionVal.X);
			break;
		case YDimension:
			xcptAttr=new Dimension(Dimension.DimensionVal.Y);
			break;
		case SheetCollate:
			xcptAttr=new SheetCollate();
			break;
		case Stapling:
			xcptAttr=new Finishings();
			break;
		case StaplingVal:
			xcptAttr=new FinishingsVal();
			break;
		case MediaCol:
			xcptAttr=new MediaCol();
			break;
		case EmbedJobId:
			xcptAttr=new JobIdFromClient();
			break;
		case ClientDefault:
			xcptAttr=new ClientDefault();
			break;
		case XpifOperation:
			xcptAttr=new XpifOperation();
			break;
		case JobTemplate:
			xcptAttr=new JobTemplate();
			break;
		case XPIF:
			xcptAttr=new XPIF();
			break;
		case nullAttr:
		default:
			xcptAttr=null;
			break;
		}
		return xcptAttr;
	}
}
