package com.cymelia.coreIPP;

import com.cymelia.dataTypes.external.IPPStatusCodes;
import com.cymelia.dataTypes.internal.AttributeDelimiter;
import com.cymelia.dataTypes.internal.AttributeType;
import com.cymelia.dataTypes.internal.IPPRequest;
import com.cymelia.dataTypes.internal.ResponseAttribute;
import com.cymelia.ippclient.IPPService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for reading in the IPP attributes coming back from
 * the device and parsing them into either generic attributes or specific
 * properties of the IPPRequest object depending on the operation.
 * 
 */
public class IPPResponseParser {
	private static final String TAG = "IPPResponseParser";

	// The response processor associated to the parser.
	private IPPResponseProcessor mResponseProcessor = null;

	// Set when a read comes up short: the stream ended or failed, or the thread was interrupted.
	private boolean mReadFailed = false;

	/** Default constructor. */
	public IPPResponseParser() {
		mResponseProcessor = new IPPResponseProcessor();
	}

	/**
	 * This method read in the response stream from the IPP device and parse the
	 * attributes to the Generic hash tables and then will fill in the info
	 * tables based on function.
	 * 
	 * 
	 * @param pIPPRequest
	 *            - The object to parse into.
	 * @param pinStream
	 *            - The stream to read data from.
	 * @param pDevice
	 *            - The device that the data is associated with.
	 * @param pSslOnly
	 *            - True under the SSL_ONLY setting: a failed printer query is
	 *            not retried over plain IPP.
	 */
	public void ParseResponse(IPPRequest pIPPRequest, InputStream pinStream,
			IPPService.Device pDevice, boolean pSslOnly) {
		try {
			if (pinStream != null) {
				pIPPRequest.ParseError = false;
				mReadFailed = false;
				List<ResponseAttribute> OperationAttributeList = new ArrayList<ResponseAttribute>();
				List<ResponseAttribute> AdditionalAttributeList = new ArrayList<ResponseAttribute>();
				List<ResponseAttribute> UnsupportedAttributeList = new ArrayList<ResponseAttribute>();
				// The header is read in wire order: two version bytes (discarded), two status
				// bytes, four request-id bytes, then the first group tag. Reordering these reads
				// shifts every later field.
				GetData(pinStream, 2); // version number
				byte[] httpStatusCodeBytes = GetData(pinStream, 2); // http
																	// status
																	// code
				byte[] requestIDBytes = GetData(pinStream, 4); // requestID
																// bytes
				byte[] OperationHeader = GetData(pinStream, 1); // start
																// attribute
																// read
																// operation
																// name.
				// 3 ends the attributes; 1 operation, 2 job, 4 printer and
				// 5 unsupported attribute groups are read
				while ((OperationHeader[0] != AttributeDelimiter.EndOfAttributesTag)
						&& ((OperationHeader[0] == AttributeDelimiter.OperationAttributesTag)
								|| (OperationHeader[0] == AttributeDelimiter.JobAttributesTag)
								|| (OperationHeader[0] == AttributeDelimiter.PrinterAttributesTag)
								|| (OperationHeader[0] == AttributeDelimiter.UnsupportedAttributesTag))) {
					// ReadAttributes returns the tag that ended the group, so each pass starts on
					// the next group. Job and printer groups both land in AdditionalAttributeList,
					// and any other tag ends the loop.
					if (OperationHeader[0] == AttributeDelimiter.OperationAttributesTag) {
						// Get the next byte
						OperationHeader = ReadAttributes(pinStream,
								OperationAttributeList);
					} else if (OperationHeader[0] == AttributeDelimiter.JobAttributesTag) {
						// Read attributes
						OperationHeader = ReadAttributes(pinStream,
								AdditionalAttributeList);
					} else if (OperationHeader[0] == AttributeDelimiter.PrinterAttributesTag) {
						// Read attributes
						OperationHeader = ReadAttributes(pinStream,
								AdditionalAttributeList);
					} else if (OperationHeader[0] == AttributeDelimiter.UnsupportedAttributesTag) {

						// Read attributes
						OperationHeader = ReadAttributes(pinStream,
								UnsupportedAttributeList);
					}
				}
				pIPPRequest.OperationAttributes = OperationAttributeList;
				pIPPRequest.AdditionalAttributes = AdditionalAttributeList;
				pIPPRequest.UnsupportedAttributes = UnsupportedAttributeList;
				// Both values are big-endian with each byte unsigned. For example, status bytes
				// 0x04 0x00 give 1024, and request-id bytes 0 0 0 7 give 7.
				pIPPRequest.httpStatusCode = convertByteArrayToInt(httpStatusCodeBytes);
				pIPPRequest.RequestId = convertByteArrayToInt(requestIDBytes);
				// With fewer than two operation attributes, or a response cut short, the status read
				// from the stream is replaced by 1001 before processing. A cut response also sets
				// ParseError.
				if (pIPPRequest.OperationAttributes.size() < 2 || mReadFailed) {
					pIPPRequest.httpStatusCode = IPPStatusCodes.IPP_REQUEST_FAILED;
				}
				pIPPRequest.ParseError = mReadFailed;
				// The stream now sits just past the end-of-attributes tag, so any bytes after it
				// are left for processResponse to read.
				mResponseProcessor.processResponse(pIPPRequest, pinStream,
						pDevice, pSslOnly);
			} else {
				// With no stream, ParseError is set and the attribute lists on the request are
				// left unchanged.
				pIPPRequest.ParseError = true;
			}
		} catch (Exception ex) {
			// Any failure, including one inside processResponse, ends with ParseError true. Lists
			// assigned before the failure stay on the request.
			ex.printStackTrace();
			pIPPRequest.ParseError = true;
		}
	}

	/**
	 * Determines if the given attribute has been read.
	 * 
	 * 
	 * @param pName
	 *            - The name to find it under.
	 * @param pArrayList
	 *            - The array to search
	 * 
	 * @return - The found item or null if not found.
	 */
	private ResponseAttribute FindItem(String pName,
			List<ResponseAttribute> pArrayList) {
		// This is a linear search, and the first entry whose key equals pName is returned.
		ResponseAttribute returnValue = null;

		for (ResponseAttribute CurrentAttribute : pArrayList) {
			if (CurrentAttribute.key.equals(pName)) {
				returnValue = CurrentAttribute;
				break;
			}
		}

		return returnValue;
	}

	/**
	 * The method is responsible for reading the various attributes and
	 * determine if they are regular flat attributes or collection attributes
	 * that need to be recursively processed. The view is that name value pairs
	 * are used for most data but collections are used when attribute return
	 * groups of items instead of a single item. In the case of a single object
	 * being returned must be careful to properly parse the attribute name. In
	 * the case of collection attributes the name of the collection will be the
	 * first the second name will the name of the attribute being applied.
	 * 
	 * 
	 * @param pinStream
	 *            - The stream to read data from.
	 * @param pArrayList
	 *            - The attributes list to hold the attributes read.
	 * 
	 * @return - The value of the next attribute type.
	 */
	private byte[] ReadAttributes(InputStream pinStream,
			List<ResponseAttribute> pArrayList) {
		// Reads one group, or one collection's members, until a tag below 16 or the end-collection
		// tag 55, and returns that tag. An empty name means an extra value for the previous name,
		// which is why FirstName outlives each pass.
		byte[] NextValue = null;
		String FirstName = null;

		try {
			NextValue = GetData(pinStream, 1); // get the first byte of the next
												// attribute

			// tags below 16 are group delimiters, 55 ends a collection
			while ((NextValue[0] >= 16) && (NextValue[0] != AttributeType.EndCollection)) {
				// 74 is a member attribute name
				if (NextValue[0] == AttributeType.NewCollectionMember) {
					// For a member attribute these two bytes are its name length. The member name
					// itself is carried as the value, so GetAttributeName below reads it.
					GetData(pinStream, 2); // get the length of the attribute
											// name
				}

				String pName = GetAttributeName(pinStream); // check the
															// attribute name
															// for change

				if (pName != null) {
					FirstName = pName; // if the FirstName attribute is not
										// null then the attribute was
										// collection
				}

				// After a member name come the member's real value tag and another two-byte name
				// length, which is skipped. NextValue then holds that value tag.
				if (NextValue[0] == AttributeType.NewCollectionMember) {
					NextValue = GetData(pinStream, 1); // get the value for this
														// length
					GetData(pinStream, 2); // get the second length
				}

				// 52 begins a collection
				if (NextValue[0] == AttributeType.Collection) {
					GetData(pinStream, 2); // Member attribute length 2

					// always check to see if the item exists yet if not then
					// the FirstValue is the name of the Collection not a
					// previous name
					ResponseAttribute DesiredAttribute = FindItem(
							FirstName, pArrayList);
					// On the first occurrence of the name, the collection is stored as a single
					// entry.
					if (DesiredAttribute == null) {
						// Get the values
						List<ResponseAttribute> OneSetOfDataValues = new ArrayList<ResponseAttribute>();
						// The recursion stops after consuming tag 55, and the tag it returns is
						// not needed here.
						ReadAttributes(pinStream, OneSetOfDataValues);

						// Create a collection and add it.
						ResponseAttribute NextAttribute = new ResponseAttribute();
						NextAttribute.isCollection = true;
						NextAttribute.key = FirstName;
						NextAttribute.subItems = OneSetOfDataValues;

						pArrayList.add(NextAttribute);
					} else if (DesiredAttribute.is1SetOf) { // check to see if
															// the item is a 1
															// setof
						// Get the values
						List<ResponseAttribute> OneSetOfDataValues = new ArrayList<ResponseAttribute>();
						ReadAttributes(pinStream, OneSetOfDataValues);

						// Just add a collection
						ResponseAttribute NextAttribute = new ResponseAttribute();
						NextAttribute.isCollection = true;
						NextAttribute.key = FirstName;
						NextAttribute.subItems = OneSetOfDataValues;

						DesiredAttribute.subItems.add(NextAttribute);
					} else // We need to get the values and make 1setof
					{
						// pull the existing object out and make the base item a
						// 1setof
						ResponseAttribute NewAttribute = new ResponseAttribute();
						NewAttribute.is1SetOf = true;
						NewAttribute.isCollection = true;
						NewAttribute.key = FirstName;
						NewAttribute.subItems = new ArrayList<ResponseAttribute>();
						NewAttribute.subItems.add(DesiredAttribute);
						// On the second occurrence of a plain collection, it and the new one are
						// wrapped in a 1setOf. The wrapper is appended, so it moves to the end of
						// the list.
						pArrayList.remove(DesiredAttribute);

						// Get the values
						List<ResponseAttribute> OneSetOfDataValues = new ArrayList<ResponseAttribute>();
						ReadAttributes(pinStream, OneSetOfDataValues);

						// Create the collection
						ResponseAttribute NextCollection = new ResponseAttribute();
						NextCollection.isCollection = true;
						NextCollection.key = FirstName;
						NextCollection.subItems = OneSetOfDataValues;

						NewAttribute.subItems.add(NextCollection);

						// Place the final 1setof back into the DesiredAttribute
						// location
						pArrayList.add(NewAttribute);
					}

					// skip the colon and such to leave ready for loop
					GetData(pinStream, 2);
					// Together with the read above, these are the end-collection name and value
					// lengths that follow the tag 55 consumed by the recursive call.
					GetData(pinStream, 2);
				} else {
					// Reads the value length and bytes and renders them by tag. An empty value
					// gives null.
					String attributeValue = GetAttributeValue(pinStream,
							NextValue); // We need to see if the current
										// attribute already exists

					ResponseAttribute DesiredAttribute = FindItem(
							FirstName, pArrayList);

					// A new name is stored as a plain attribute, flagged when the tag is
					// rangeOfInteger.
					if (DesiredAttribute == null) {
						// Create a collection and add it.
						ResponseAttribute NextAttribute = new ResponseAttribute();
						NextAttribute.key = FirstName;
						NextAttribute.value = attributeValue;

						// 51 is rangeOfInteger
						if (NextValue[0] == AttributeType.IntegerRange) {
							NextAttribute.isRangeOfInt = true;
						}

						pArrayList.add(NextAttribute);
					} else if (DesiredAttribute.is1SetOf) { // check to see if
															// the item is a 1
															// setof
						// Just add a collection
						ResponseAttribute NextAttribute = new ResponseAttribute();
						NextAttribute.key = FirstName;
						NextAttribute.value = attributeValue;
						if (NextValue[0] == AttributeType.IntegerRange) {
							NextAttribute.isRangeOfInt = true;
						}

						DesiredAttribute.subItems.add(NextAttribute);

					} else // We need to get the values and make 1setof
					{
						// pull the existing object out and make the base item a
						// 1setof
						ResponseAttribute NewAttribute = new ResponseAttribute();
						NewAttribute.is1SetOf = true;
						NewAttribute.key = FirstName;
						NewAttribute.subItems = new ArrayList<ResponseAttribute>();
						NewAttribute.subItems.add(DesiredAttribute);
						// A repeated name turns the existing attribute into the first sub-item of
						// a 1setOf. Later values join it through the is1SetOf branch.
						pArrayList.remove(DesiredAttribute);

						// Create the collection
						ResponseAttribute SubAttribute = new ResponseAttribute();
						SubAttribute.key = FirstName;
						SubAttribute.value = attributeValue;
						if (NextValue[0] == AttributeType.IntegerRange) {
							SubAttribute.isRangeOfInt = true;
						}
						NewAttribute.subItems.add(SubAttribute);

						// Place the final 1setof back into the DesiredAttribute
						// location
						pArrayList.add(NewAttribute);
					}

				}
				NextValue = GetData(pinStream, 1); // get the first byte of the
													// next attribute
			}
		} catch (Exception ex) {
			// Errors are swallowed and the last tag read is returned, so the caller acts on
			// whatever tag it holds.
			ex.printStackTrace();
		}

		return NextValue;
	}

	/**
	 * This method is responsible for getting data with length.
	 * 
	 * 
	 * @param pinStream
	 *            - The stream to get the data from.
	 * @param pDataSize
	 *            - The length of the data.
	 * 
	 * @return - The byte array of data.
	 */
	private byte[] GetData(InputStream pinStream, int pDataSize) {
		// Loops until pDataSize bytes arrive. At end of stream, on a read failure or an interrupt
		// it returns with the unread tail left as zeros and mReadFailed set.
		byte[] READBUFFER = new byte[pDataSize];
		int NumberOfBytesRead = 0;
		int RemainingBytesToBeRead = pDataSize;
		int ReadStartLocation = 0;
		try {
			// Keep reading until the whole buffer is filled, since a single
			// read may return fewer bytes than requested
			int totalBytesRead = 0;
			int MaxBytesToAllRead = 0;
			do {

				NumberOfBytesRead = pinStream.read(READBUFFER,
						ReadStartLocation, RemainingBytesToBeRead);
				if (NumberOfBytesRead < 0) {
					mReadFailed = true;
					return READBUFFER;
				}
				totalBytesRead += NumberOfBytesRead;
				if (totalBytesRead < pDataSize) {
					MaxBytesToAllRead = totalBytesRead;
					RemainingBytesToBeRead = pDataSize - totalBytesRead;

					// Pauses 50 ms before retrying a short read. For example, 4 bytes arriving as
					// 1 then 3 cost one pause.
					Thread.sleep(50);

					ReadStartLocation = MaxBytesToAllRead;
				}

			} while (totalBytesRead < pDataSize);
		} catch (Exception ex) {
			ex.printStackTrace();
			mReadFailed = true;
			if (ex instanceof InterruptedException)
				Thread.currentThread().interrupt();
		}

		return READBUFFER;
	}

	/**
	 * Method returns the attribute name from data coming out of TLV format.
	 * 
	 * 
	 * @param pinStream
	 *            - The stream to read from.
	 * 
	 * @return - The attribute name.
	 */
	private String GetAttributeName(InputStream pinStream) {

		try {
			// A two-byte length is followed by that many bytes, decoded with the platform default
			// charset. A length of zero or less returns null, which ReadAttributes treats as
			// another value of the previous name.
			byte[] attributeNameLengthBytes = GetData(pinStream, 2);

			// get the length of the item
			short dataLength = ByteUtilities.GetShort(attributeNameLengthBytes);

			// if the length more than 0 then get data
			if (dataLength > 0) {
				byte[] attributeValueBytes = GetData(pinStream, dataLength);
				String attributeValue = new String(attributeValueBytes);
				return attributeValue;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads the attribute value from the stream based on its type.
	 * 
	 * 
	 * @param pinStream
	 *            - The stream to read from.
	 * @param pTypeValue
	 *            - The type of data to read to parse to a string.
	 * 
	 * @return - The value as a string of the attribute.
	 */
	private String GetAttributeValue(InputStream pinStream, byte[] pTypeValue) {
		try {
			// Uses the same length-prefixed layout as the name. An empty value returns null
			// without reading further bytes.
			byte[] attributeNameLengthBytes = GetData(pinStream, 2);

			// get the length of the value
			short dataLength = ByteUtilities.GetShort(attributeNameLengthBytes);

			// if the length more than 0 then get data
			if (dataLength > 0) {
				byte[] attributeValueBytes = GetData(pinStream, dataLength);

				switch (pTypeValue[0]) {
				
				case AttributeType.IntegerRange: // rangeOfInteger
					return ParseTwoInts(attributeValueBytes, ",");
				case AttributeType.Integer: // integer
					return String.valueOf(ByteUtilities.GetInt(attributeValueBytes));
				case AttributeType.Boolean: // boolean
					return ParseBoolean(attributeValueBytes);
				case AttributeType.Enum: // enum
					return String.valueOf(ByteUtilities.GetInt(attributeValueBytes));
				case AttributeType.Resolution: // resolution
					return ParseTwoInts(attributeValueBytes, "x");
				case AttributeType.TextWithLanguage: // textWithLanguage
					return ParseStringWithLanguage(attributeValueBytes);
				case AttributeType.NameWithLanguage: // nameWithLanguage
					return ParseStringWithLanguage(attributeValueBytes);
				case AttributeType.DateTime: { // dateTime
					// dateTime needs 11 bytes: the year in two, then one byte each for month, day,
					// hour, minute, second, deciseconds, UTC sign, UTC hours and UTC minutes.
					// Fields are not zero-padded in the result.
					if (attributeValueBytes.length < 11) {
						return null;
					}
					int wYear = ByteUtilities.GetShort(attributeValueBytes);

					int wMonth = attributeValueBytes[2];

					// Day of the month in the range of 1 to 31.
					int wDay = attributeValueBytes[3];

					// Hour in the range of 0 to 23.
					int wHour = attributeValueBytes[4];

					// Minute in the range of 0 to 59.
					int wMinute = attributeValueBytes[5];

					// Second in the range of 0 to 59.
					int wSecond = attributeValueBytes[6];

					// Deciseconds.
					int wMilliseconds = attributeValueBytes[7];

					// Dateformat string
					char UTCDir = (char) attributeValueBytes[8]; // Direction
																	// from UTC.
																	// ('+', '-')
					int UTCHours = attributeValueBytes[9]; // Hours from UTC.
					int UTCMins = attributeValueBytes[10]; // Minutes from UTC

					String date = wYear + "-" + wMonth + "-" + wDay + ","
							+ wHour + ":" + wMinute + ":" + wSecond + "."
							+ wMilliseconds + "," + UTCDir + UTCHours + ":"
							+ UTCMins;
					return date;
				}
				// Tag 70 and any unlisted tag are decoded as text with the default charset.
				case AttributeType.UriScheme: // read as plain text
					return new String(attributeValueBytes);

				default:
					return new String(attributeValueBytes);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses the boolean out.
	 * 
	 * 
	 * @param attributeValueBytes
	 *            - The bytes to parse.
	 * 
	 * @return - The boolean as a true or false string.
	 */
	private String ParseBoolean(byte[] attributeValueBytes) {
		String returnValue = "false";

		// Only a first byte of exactly 1 gives true; 0 or any other value gives false.
		if (attributeValueBytes[0] == 1) {
			returnValue = "true";
		}

		return returnValue;
	}

	/**
	 * Parses out two ints and returns a string given a starting value to every
	 * object.
	 * 
	 * 
	 * @param attributeValueBytes
	 *            - The array to parse.
	 * @param pValueToPlaceBetweenValues
	 *            - The item to place between them.
	 * 
	 * @return - The 2 parts of the representation.
	 */
	private String ParseTwoInts(byte[] attributeValueBytes,
			String pValueToPlaceBetweenValues) {
		// Needs at least 8 bytes for two four-byte ints, and any extra bytes are ignored. For
		// example, ints 300 and 600 joined with x give 300x600.
		if (attributeValueBytes == null || attributeValueBytes.length < 8) {
			return null;
		}
		byte[] crossFeedBytes = new byte[4]; /* byte array of proper length */
		byte[] feedBytes = new byte[4]; /* byte array of proper length */
		System.arraycopy(attributeValueBytes, 0, crossFeedBytes, 0, 4);
		System.arraycopy(attributeValueBytes, 4, feedBytes, 0, 4);
		String returnValue = ByteUtilities.GetInt(crossFeedBytes)
				+ pValueToPlaceBetweenValues + ByteUtilities.GetInt(feedBytes);
		return returnValue;
	}

	/**
	 * Pulls the text out of the array.
	 * 
	 * 
	 * @param attributeValueBytes
	 *            - The byte array to parse.
	 * 
	 * @return - The string representation.
	 */
	private String ParseStringWithLanguage(byte[] attributeValueBytes) {
		// Language name
		if (attributeValueBytes == null || attributeValueBytes.length < 2) {
			// The layout is a two-byte language length, the language, a two-byte text length, then
			// the text. For example, en and Hi in 8 bytes give [en]Hi.
			return null;
		}
		byte[] langBytes = new byte[2]; /* byte array of length 2 */
		System.arraycopy(attributeValueBytes, 0, langBytes, 0, 2);
		short langLength = ByteUtilities.GetShort(langBytes);
		// langLength + 4 leaves room for both length fields, so a shorter array returns null
		// before any copy.
		if (langLength < 0 || langLength + 4 > attributeValueBytes.length) {
			return null;
		}
		byte[] lang = new byte[langLength]; /* byte array of proper length */
		System.arraycopy(attributeValueBytes, 2, lang, 0, langLength);
		String langText = "[" + new String(lang) + "]"; /* get the language */

		// Actual string
		byte[] msgBytes = new byte[2]; /* byte array of length 2 */
		System.arraycopy(attributeValueBytes, langLength + 2, msgBytes, 0, 2);
		short msgLength = ByteUtilities.GetShort(msgBytes);
		if (msgLength < 0
				|| langLength + 4 + msgLength > attributeValueBytes.length) {
			return null;
		}
		byte[] message = new byte[msgLength]; /* byte array of proper length */
		System.arraycopy(attributeValueBytes, langLength + 4, message, 0,
				msgLength);
		String attribute = langText + new String(message); /*
															 * get the language
															 * message
															 */

		return attribute;
	}

	/**
	 * converts byte array to integer.
	 *
	 * @param d
	 *            byte array in, integer result out
	 */
	private int convertByteArrayToInt(byte[] d) {
		// Big-endian with each byte unsigned, so {0x01, 0x02} gives 258. Four bytes with the top
		// bit set give a negative int, and more than four lose the leading bytes.
		int result = 0;
		for (int i = 0; i < d.length; ++i)
			result = (result << 8) | (d[i] & 0xFF);
		return result;
	}

	/**
	 * This method is used for debug purpose to indent the output to the log.
	 * 
	 * 
	 * @param Count
	 *            - The number of tabs to add.
	 * 
	 * @return - The string representation of spaces.
	 */
	private String GetSpacingString(int Count) {
		// Three spaces per level, so Count 2 gives six spaces; zero or a negative count gives an
		// empty string.
		String SpacingText = "";

		for (int i = 0; i < Count; i++) {
			SpacingText = SpacingText + "   ";
		}

		return SpacingText;
	}

	/**
	 * This method is used for debug purposes to walk an attribute structure.
	 * 
	 * @param pAttributes
	 *            - The attributes to output.
	 * @param AddSpacing
	 */
	private void WriteAttributes(List<ResponseAttribute> pAttributes,
			int AddSpacing) {
		// Recurses into both collection and 1setOf entries, one level deeper each time.
		for (ResponseAttribute CurrentAttribute : pAttributes) {
			if (CurrentAttribute.isCollection) {
				WriteAttributes(CurrentAttribute.subItems, AddSpacing + 1);
			} else if (CurrentAttribute.is1SetOf) {
				WriteAttributes(CurrentAttribute.subItems, AddSpacing + 1);
			}
		}
	}

	/**
	 * This method is used for debug purpose to output each of the parts of the
	 * response data.
	 * 
	 * 
	 * @param pVersionMajorBytes
	 *            - The major version.
	 * @param pVersionMinorBytes
	 *            - The minor version.
	 * @param pStatusCodeBytes
	 *            - The status code.
	 * @param pOperationAttributes
	 *            - The attributes list 1.
	 * @param pDocumentAttributes
	 *            - The attributes list 2.
	 * @param pPrinterAttributes
	 *            - The attributes list 3.
	 */
	private void DebugOutput(byte[] pVersionMajorBytes,
			byte[] pVersionMinorBytes, byte[] pStatusCodeBytes,
			List<ResponseAttribute> pOperationAttributes,
			List<ResponseAttribute> pDocumentAttributes,
			List<ResponseAttribute> pPrinterAttributes) {
		WriteAttributes(pOperationAttributes, 1);
		WriteAttributes(pDocumentAttributes, 1);
		WriteAttributes(pPrinterAttributes, 1);
	}
}
