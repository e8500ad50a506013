/*
 * Runs QRCodeExtractor on QR code strings and checks what it writes into a fresh QRCodeInfo. The
 * cases are every field of the semicolon-separated key=value form, the printer id taken from an
 * id= parameter anywhere in the code, and nothing at all for other text.
 */
package com.cymelia.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QRCodeExtractorTest {
    /**
     * Each call fills a new QRCodeInfo, so no field carries over between reads.
     */
    private static QRCodeInfo read(String code) {
        QRCodeInfo info = new QRCodeInfo();
        new QRCodeExtractor(info).processQRCode(code);
        return info;
    }

    @Test
    public void newFormatGivesEachFieldAndLeavesEmptyOnesUnset() {
        // ipv6 is present but empty, and the test expects it to stay unset.
        QRCodeInfo info = read("printerid=P-17;ipv4=10.1.2.3;ipv6=;mac=9c:93:4e:00:00:01;fqdn=hall.example;displayname=Hall;");
        assertEquals("P-17", info.getPrinterid());
        assertEquals("10.1.2.3", info.getIpv4());
        assertFalse(info.hasIpv6());
        assertEquals("9c:93:4e:00:00:01", info.getMac());
        assertEquals("hall.example", info.getFqdn());
        assertEquals("Hall", info.getDisplayname());
    }

    @Test
    public void oldFormatGivesThePrinterIdFoundAnywhereInTheCode() {
        QRCodeInfo info = read("http://printer/?id=3F2504E0-4F89-11D3-9A0C-0305E82C3301&lang=en");
        assertEquals("3F2504E0-4F89-11D3-9A0C-0305E82C3301", info.getPrinterid());
        assertNull(info.getIpv4());
        assertTrue(info.isQrCodeValid());
    }

    @Test
    public void anythingElseGivesNothing() {
        assertFalse(read("hello printer").isQrCodeValid());
        // Keys outside the full six-key form are not read.
        assertFalse(read("ipv4=127.0.0.1").isQrCodeValid());
    }
}
