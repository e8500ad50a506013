/*
 * Picks the address to connect to from a scanned or typed printer address string.
 */
package com.cymelia.misc;

import android.text.TextUtils;

public class Utils {

    public static String stripIPAddress(String origPrinterAddress) {
        String printerAddress = origPrinterAddress;

        IPAddressValidator printAddressValidator = new IPAddressValidator();
        QRCodeInfo qrCodeInfo = new QRCodeInfo();
        QRCodeExtractor qrCodeExtractor = new QRCodeExtractor(qrCodeInfo);
        qrCodeExtractor.processQRCode(origPrinterAddress);
        String ipV4 = qrCodeInfo.getIpv4();
        if (!TextUtils.isEmpty(ipV4) && printAddressValidator.validate(ipV4)) {
            printerAddress = ipV4;
        } else {
            printerAddress = printerAddress.replaceAll("\"", "");
        }

        return printerAddress;
    }

}
