/*
 * Static checks of a typed address, each a full-string pattern match: one for a dotted IPv4
 * address, one for a host name.
 */
package com.cymelia.rateus;

import com.cymelia.misc.IPAddressValidator;

import java.util.regex.Pattern;

/**
 * Checks of the address typed on the add-printer screen.
 */
public class Util {
    /**
     * RFC 1123 host name: labels of 1 to 63 letters, digits and hyphens that neither start nor end
     * with a hyphen, 253 characters at most, and a last label that is not all digits, so that a
     * malformed dotted address is no host name either.
     */
    private static final Pattern HOST_NAME_PATTERN = Pattern.compile(
            "(?=.{1,253}$)(?!(.*\\.)?\\d+$)[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*");

    public static boolean validateIPV4(String ipAddress) {
        // Makes a new validator on each call; its pattern is compiled once inside
        // IPAddressValidator.
        return new IPAddressValidator().validate(ipAddress);
    }

    public static boolean validateHostName(String hostName) {
        return HOST_NAME_PATTERN.matcher(hostName).matches();
    }
}
