/*
 * The response parser is fed IPP byte streams written by hand with Wire, and the ResponseAttribute
 * tree it leaves in IPPRequest.AdditionalAttributes is checked. In the other direction,
 * IPPRequestBuilder writes a request into a byte stream, which is then searched for an expected
 * encoded run built with the same Wire helpers. The find and contains helpers do the lookups for
 * both directions.
 */
package com.cymelia.coreIPP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymelia.dataTypes.external.IPPMedia;
import com.cymelia.dataTypes.external.IPPMediaSize;
import com.cymelia.dataTypes.external.IPPPrintSettings;
import com.cymelia.dataTypes.internal.IPPRequest;
import com.cymelia.dataTypes.internal.ResponseAttribute;
import com.cymelia.ippclient.IPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The request builder's and the response parser's branches: a 1setOf, a collection, an error status. */
@RunWith(RobolectricTestRunner.class)
public class IPPCodecTest {
    /**
     * The zero-length value used for begin-collection, end-collection and member markers, which
     * carry no value of their own.
     */
    private static final byte[] NONE = new byte[0];

    /** IPP fields written by hand: tag, name length, name, value length, value. */
    private static final class Wire {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Wire header(int status) {
            // IPP header: 2-byte version 0x0101 (1.1), 2-byte status code, then a 4-byte request
            // id that is always 7.
            bytes.writeBytes(ByteBuffer.allocate(8).putShort((short) 0x0101).putShort((short) status).putInt(7).array());
            return this;
        }

        Wire tag(int tag) {
            // A single byte with no lengths, used for the group delimiters: 0x01 operation, 0x02
            // job, 0x04 printer attributes, 0x03 end of attributes.
            bytes.write(tag);
            return this;
        }

        Wire attr(int tag, String name, byte[] value) {
            byte[] n = name.getBytes(StandardCharsets.UTF_8);
            // 5 counts the tag byte plus the two 2-byte big-endian lengths; an empty name marks
            // another value of the previous attribute or a collection member.
            bytes.writeBytes(ByteBuffer.allocate(5 + n.length + value.length).put((byte) tag).putShort((short) n.length)
                    .put(n).putShort((short) value.length).put(value).array());
            return this;
        }

        Wire attr(int tag, String name, String value) {
            return attr(tag, name, value.getBytes(StandardCharsets.UTF_8));
        }

        Wire attr(String name, int value) {
            // Tag 0x21 is an IPP integer, written as 4 big-endian bytes.
            return attr(0x21, name, ByteBuffer.allocate(4).putInt(value).array());
        }

        IPPRequest parse() {
            IPPRequest request = new IPPRequest();
            request.Operation = 60; // Identify-Printer: the processor reports nothing for it
            new IPPResponseParser().ParseResponse(request, new ByteArrayInputStream(bytes.toByteArray()), IPPService.Device.PRINTER, false);
            return request;
        }
    }

    /**
     * Every parsed response opens with the two operation attributes, charset (0x47) and natural
     * language (0x48), then opens the printer-attributes group; callers append attributes and the
     * 0x03 end tag.
     */
    private static Wire response(int status) {
        return new Wire().header(status).tag(0x01).attr(0x47, "attributes-charset", "utf-8")
                .attr(0x48, "attributes-natural-language", "en").tag(0x04);
    }

    /**
     * Linear search returning the first match, or null; a null here makes the following assertion
     * throw, which fails the test.
     */
    private static ResponseAttribute find(List<ResponseAttribute> list, String key) {
        for (ResponseAttribute a : list) {
            if (key.equals(a.key)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Compares every window of needle's length; an empty needle matches at index 0, even in an
     * empty haystack.
     */
    private static boolean contains(byte[] haystack, byte[] needle) {
        for (int i = 0; i + needle.length <= haystack.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(haystack, i, i + needle.length), needle)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void parsesOneSetOfAndRange() {
        // The two empty-named keywords become further values of sides-supported, making a 3-value
        // 1setOf; 0x33 is rangeOfInteger, two 4-byte ints that the parser reports as "1,999".
        IPPRequest r = response(0).attr(0x44, "sides-supported", "one-sided").attr(0x44, "", "two-sided-long-edge")
                .attr(0x44, "", "two-sided-short-edge")
                .attr(0x33, "copies-supported", ByteBuffer.allocate(8).putInt(1).putInt(999).array()).tag(0x03).parse();
        ResponseAttribute sides = find(r.AdditionalAttributes, "sides-supported");
        assertTrue(sides.is1SetOf);
        assertEquals(3, sides.subItems.size());
        assertEquals("two-sided-short-edge", sides.subItems.get(2).value);
        ResponseAttribute copies = find(r.AdditionalAttributes, "copies-supported");
        assertTrue(copies.isRangeOfInt);
        assertEquals("1,999", copies.value);
    }

    @Test
    public void parsesCollectionsNestedAndRepeated() {
        // Collection layout: 0x34 opens, 0x4A names a member, the next field is its value, and
        // media-size nests its own collection. The two 0x37 fields close media-size and then the
        // first collection. The empty-named 0x34 after them is a second value of media-col-ready,
        // and media-default checks that parsing returns to top level.
        IPPRequest r = response(0).attr(0x34, "media-col-ready", NONE)
                .attr(0x4A, "", "media-source").attr(0x44, "", "tray-1")
                .attr(0x4A, "", "media-size").attr(0x34, "", NONE)
                .attr(0x4A, "", "x-dimension").attr("", 21000).attr(0x4A, "", "y-dimension").attr("", 29700)
                .attr(0x37, "", NONE).attr(0x37, "", NONE)
                .attr(0x34, "", NONE).attr(0x4A, "", "media-source").attr(0x44, "", "tray-2").attr(0x37, "", NONE)
                .attr(0x44, "media-default", "iso_a4_210x297mm").tag(0x03).parse();
        ResponseAttribute ready = find(r.AdditionalAttributes, "media-col-ready");
        assertTrue(ready.is1SetOf);
        assertEquals(2, ready.subItems.size());
        ResponseAttribute size = find(ready.subItems.get(0).subItems, "media-size");
        assertTrue(size.isCollection);
        assertEquals("29700", find(size.subItems, "y-dimension").value);
        assertEquals("tray-2", find(ready.subItems.get(1).subItems, "media-source").value);
        assertEquals("iso_a4_210x297mm", find(r.AdditionalAttributes, "media-default").value);
    }

    @Test
    public void parsesErrorStatus() {
        // Status 0x0406 is 1030 in decimal, and it is copied to httpStatusCode without setting
        // ParseError.
        IPPRequest notFound = response(0x0406).tag(0x03).parse();
        assertFalse(notFound.ParseError);
        assertEquals(1030, notFound.httpStatusCode);
        // fewer than two operation attributes: not an IPP answer the code trusts
        assertEquals(1001, new Wire().header(0).tag(0x01).attr(0x47, "attributes-charset", "utf-8").tag(0x03).parse().httpStatusCode);
        // cut off before the end-of-attributes tag
        IPPRequest cut = response(0).attr(0x44, "sides-supported", "one-sided").parse();
        assertTrue(cut.ParseError);
        assertEquals(1001, cut.httpStatusCode);
        IPPRequest none = new IPPRequest();
        // A null stream gives no exception, only ParseError.
        new IPPResponseParser().ParseResponse(none, null, IPPService.Device.PRINTER, false);
        assertTrue(none.ParseError);
    }

    @Test
    public void buildsOneSetOf() {
        IPPRequest request = new IPPRequest();
        request.Operation = 60;
        request.PrinterUri = "ipp://127.0.0.1:631/ipp/print";
        // Two actions, expected on the wire as a keyword followed by one extra empty-named value.
        request.mPrinterIdentifyActions = List.of("display", "sound");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPPRequestBuilder().buildResquest(request, out, IPPService.Device.PRINTER, null);
        byte[] sent = out.toByteArray();
        // The first 8 bytes pack version 0x0101 with operation 0x003C (60), then the RequestId the
        // builder stored on the request.
        assertArrayEquals(ByteBuffer.allocate(8).putInt(0x0101003C).putInt(request.RequestId).array(), Arrays.copyOf(sent, 8));
        // The 0x03 at the end of the expected run means identify-actions must be the last
        // attribute written, not merely present.
        assertTrue(contains(sent, new Wire().attr(0x44, "identify-actions", "display").attr(0x44, "", "sound").tag(0x03).bytes.toByteArray()));
    }

    @Test
    public void buildsMediaCollectionForPdfOnly() {
        IPPRequest request = new IPPRequest();
        request.Operation = 2;
        request.PrinterUri = "ipp://127.0.0.1:631/ipp/print";
        request.ippPrintSettings = new IPPPrintSettings();
        request.ippPrintSettings.mediaCol = new IPPMedia();
        request.ippPrintSettings.mediaCol.mediaSource = "tray-1";
        request.ippPrintSettings.mediaCol.mediaSize = new IPPMediaSize(21000, 29700, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new IPPRequestBuilder().buildResquest(request, out, IPPService.Device.PRINTER, null);
        // Expected inside the job group (0x02) and closed by the end tag, so media-col must be the
        // only and last job attribute written.
        byte[] mediaCol = new Wire().tag(0x02).attr(0x34, "media-col", NONE)
                .attr(0x4A, "", "media-source").attr(0x44, "", "tray-1")
                .attr(0x4A, "", "media-size").attr(0x34, "", NONE)
                .attr(0x4A, "", "x-dimension").attr("", 21000).attr(0x4A, "", "y-dimension").attr("", 29700)
                .attr(0x37, "", NONE).attr(0x37, "", NONE).tag(0x03).bytes.toByteArray();
        assertTrue(contains(out.toByteArray(), mediaCol));

        // Only the document format changes; the second stream is searched for the bare name, so
        // any encoding of media-col at all fails the test.
        request.ippPrintSettings.documentFormat = "image/jpeg";
        out = new ByteArrayOutputStream();
        new IPPRequestBuilder().buildResquest(request, out, IPPService.Device.PRINTER, null);
        assertFalse(contains(out.toByteArray(), "media-col".getBytes(StandardCharsets.US_ASCII)));
    }
}
