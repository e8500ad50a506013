/*
 * Parses a scanned code string into a QRCodeInfo supplied by the caller. processQRCode tries the
 * keyed "name=value;" layout first and writes each recognised field; otherwise it searches the
 * text for an older hyphenated ID and stores only that as the printer id. Fields missing from the
 * input are left as they were.
 */
package com.cymelia.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRCodeExtractor {

    private final String newQRCodePattern;
    /**
     * Eight hex digits, three groups of four hex digits, then twelve letters or digits, joined by
     * hyphens.
     */
    private static final String oldQRCodePattern = "[0-9a-fA-F]{8}(\\-[0-9a-fA-F]{4}){3}\\-[0-9a-zA-Z]{12}";
    private QRCodeInfo _qrCodeInfo;

    QRCodeExtractor(QRCodeInfo value) {
        // matches() needs the whole string to hold all six keys in this order, each ending in ";",
        // with any value including empty.
        newQRCodePattern = "printerid=.{0,};ipv4=.{0,};ipv6=.{0,};mac=.{0,};fqdn=.{0,};displayname=.{0,};";
        _qrCodeInfo = value;
    }

    public void processQRCode(String qrCode) {

        Pattern QRCodePattern = Pattern.compile(newQRCodePattern);
        Matcher qrCodeMatcher = QRCodePattern.matcher(qrCode);
        if (qrCodeMatcher.matches()) {
            extractInfo(qrCode);
        } else {
            setPrinterId(qrCode);
        }
    }

    private void extractInfo(String code) {

        // split drops trailing empty strings, so a full code gives six "key=value" segments.
        String valueArray[] = code.split(";");
        if (valueArray.length < 6) {
            return;
        }
        for (String value : valueArray) {
            updateValue(value);
        }
    }

    private void updateValue(String token) {
        // An empty value such as "ipv4=" splits to one token and a value holding "=" to three;
        // both are skipped, leaving that field unchanged.
        String[] tokens = token.split("=");
        if (tokens.length != 2) {
            return;
        }
        if (tokens[0].equalsIgnoreCase("printerid")) {
            _qrCodeInfo.setPrinterid(tokens[1]);
        } else if (tokens[0].equalsIgnoreCase("ipv4")) {
            _qrCodeInfo.setIpv4(tokens[1]);
        } else if (tokens[0].equalsIgnoreCase("ipv6")) {
            _qrCodeInfo.setIpv6(tokens[1]);
        } else if (tokens[0].equalsIgnoreCase("mac")) {
            _qrCodeInfo.setMac(tokens[1]);
        } else if (tokens[0].equalsIgnoreCase("fqdn")) {
            _qrCodeInfo.setFqdn(tokens[1]);
        } else if (tokens[0].equalsIgnoreCase("displayname")) {
            _qrCodeInfo.setDisplayname(tokens[1]);
        }
    }

    private void setPrinterId(String qrCode) {
        Pattern oldQRCodePattern1 = Pattern.compile(oldQRCodePattern);
        Matcher oldQRCodeMatcher = oldQRCodePattern1.matcher(qrCode);

        // find() takes the first match anywhere, so text around the ID is tolerated; no match
        // leaves the printer id unset.
        if (oldQRCodeMatcher.find())
        {
            _qrCodeInfo.setPrinterid(oldQRCodeMatcher.group());
        }
    }

}
