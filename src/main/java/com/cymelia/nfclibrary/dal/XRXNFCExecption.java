/*
 * Checked exception that carries only a message string; XRXNFCDisableDispatch declares it in its
 * throws clause.
 */
package com.cymelia.nfclibrary.dal;

public class XRXNFCExecption extends Exception{

    public XRXNFCExecption(String message) {
        super(message);
    }
}
