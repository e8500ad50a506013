/*
 * Callback contract for reporting either a parsed NFC lookup result or a failure with no details.
 */
package com.cymelia.nfclibrary.dal;

public interface INFCListener {
    void onSuccess(XRXNFCResponse response);
    void onError();
}
