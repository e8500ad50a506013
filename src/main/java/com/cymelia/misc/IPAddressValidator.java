/*
 * Checks whether a string is a dotted IPv4 address, using one pattern compiled once and shared by
 * all instances.
 */
package com.cymelia.misc;

import java.util.regex.Pattern;

public class IPAddressValidator {

    /**
     * Four dotted decimal octets of 0 to 255, without leading zeros.
     */
    private static final Pattern IPV4_PATTERN = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public boolean validate(String ipAddress) {
        return IPV4_PATTERN.matcher(ipAddress).matches();
    }

}
