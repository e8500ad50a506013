package com.cymelia.sslcertificate;

import android.util.Log;

import java.security.cert.Certificate;

/**
 * Class to dump the received certificates in the debug console
 */
public class DumpCertificateUtil {

    public static final String LOCAL_CERTIFICATES = "Local Certificates";
    public static final String SERVER_CERTIFICATES = "Server Certificates";
    private static final String TAG = "CERT_DUMP";

    public void dumpCertificates(String certificateType, Certificate[] certificate) {
        if (null == certificate || certificate.length < 1) return;

        logCertificateType(certificateType);
        for(Certificate cert : certificate) {
            logCertificate(cert);
        }
    }

    /**
     * Dumps certificate type
     * @param type - Certificate Type
     */
    private void logCertificateType(String type) {
        if (type != null)
            Log.e(TAG, type);
    }

    /**
     * Dumps a certificate
     * @param cert - Certificate to be dumped
     */
    private void logCertificate(Certificate cert) {
        Log.e(TAG, cert.toString());
    }
}
