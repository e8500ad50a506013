package com.cymelia.sslcertificate;

import android.util.Log;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Class to validate the SSL certificates
 */
public class Validator {

    private static final String TAG = "Validator";

    /**
     * Creates the Trust Manager for SSL certificate validation and optionally injects the ssl socket factory
     * in the HttpsURLConnection for https connections
     *
     * @param isCertificateDumpRequired - True to dump local certificates, false to dump server certificates on failure
     * @param urlSecured        - True to install the ssl socket factory as the default one
     */
    public TrustManager[] initSSL(boolean isCertificateDumpRequired, boolean urlSecured) {
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            final Validator validator = new Validator();

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (isCertificateDumpRequired)
                    validator.verifyCertificate(Boolean.TRUE, DumpCertificateUtil.LOCAL_CERTIFICATES, chain, authType);
                else
                    validator.verifyCertificate(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (isCertificateDumpRequired)
                    validator.verifyCertificate(chain, authType);
                else
                    validator.verifyCertificate(Boolean.TRUE, DumpCertificateUtil.SERVER_CERTIFICATES, chain, authType);
            }


            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return validator.getAcceptedCertificateIssuers();
            }
        }};

        if (urlSecured) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            } catch (Exception ex) {
                Log.e(TAG, "trustManager: ", ex);
            }
        }

        return trustAllCerts;
    }

    /**
     * Evaluates validity of all the certificates of the certificate array
     *
     * @param certificates - Array of certificates to be evaluated
     * @param authType     - Authentication type
     * @throws CertificateException if any of the certificates fails the desired criteria
     */
    private void verifyCertificate(X509Certificate[] certificates, String authType) throws CertificateException {
        verifyCertificate(Boolean.FALSE, null, certificates, authType);
    }

    /**
     * Evaluates validity of all the certificates of the certificate array
     *
     * @param isDumpRequired     - If certificate dump required for the certificate array
     * @param certificateType    - Certificate Source
     * @param certificates       - Array of certificates to be evaluated
     * @param authType           - Authentication type
     * @throws CertificateException if any of the certificates fails the desired criteria
     */
    private void verifyCertificate(boolean isDumpRequired, String certificateType, X509Certificate[] certificates, String authType) throws CertificateException {

        String exceptionMessage = null;
        int counter = 0;

        for (X509Certificate cert : certificates) {
            try {
                boolean isValidCertificate = isValidServerCertificate(cert);
                if (isValidCertificate)
                    Log.d(TAG, "Valid certificate !!!");
                else {
                    counter++;
                    exceptionMessage = "Certificate not valid";
                    Log.d(TAG, "Certificate not valid !!!");
                }
            } catch (Exception ex) {
                counter++;
                exceptionMessage = ex.getMessage();
                Log.d(TAG, exceptionMessage, ex);
            }
        }

        if (counter > 0 || certificates.length == 0) {
            Log.i(TAG, "Certificate exception: " + exceptionMessage);
            // Only server or client certificates to be dumped in the debug console
            if (isDumpRequired) new DumpCertificateUtil().dumpCertificates(certificateType, certificates);
            throw new CertificateException(exceptionMessage);
        }
    }

    /**
     * Logic to evaluate the certificate validity here its - Signature and the date
     * of validity
     *
     * @param cert - Certificate to be evaluated
     * @return True - if the certificate is valid, False otherwise
     */
    private boolean isValidServerCertificate(X509Certificate cert) {
        // validate the certificate body
        if (!isValidIssuer(cert) || !isValidSubject(cert) || cert.getSignature() == null) {
            return Boolean.FALSE;
        }
        // check for date validity
        Date validityBeginDate = cert.getNotBefore();
        Date validityEndDate = cert.getNotAfter();
        Date currentDate = new Date();

        if (currentDate.after(validityBeginDate) && currentDate.before(validityEndDate)) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * Validates the Issuer of the Certificate
     *
     * @param cert - Server certificate
     * @return Returns true if the certificate is Valid
     */
    private boolean isValidIssuer(X509Certificate cert) {
        if (cert.getIssuerX500Principal() == null
                || cert.getIssuerDN() == null)
            return Boolean.FALSE;

        return Boolean.TRUE;
    }

    /**
     * Validates the Subject of the Certificate
     *
     * @param cert - Server certificate
     * @return Returns true if the certificate is Valid
     */
    private boolean isValidSubject(X509Certificate cert) {
        if (cert.getSubjectX500Principal() == null
                || cert.getSubjectDN() == null)
            return Boolean.FALSE;

        return Boolean.TRUE;
    }

    /**
     * Provides the list of all the trusted X509 certificates
     *
     * @return X509Certificate[] - Array of accepted X509 issuer certificates
     */
    public X509Certificate[] getAcceptedCertificateIssuers() {
        return new X509Certificate[0];
    }


    /**
     * Checks the hostname; the connection is allowed even if the hostname is invalid
     *
     * @param hostname
     * @param session
     * @return - true to allow and false to terminate the connection
     */
    public boolean verifyHostname(String hostname,
                                  SSLSession session) {

        try {
            HostnameVerifier hostnameVer = HttpsURLConnection.getDefaultHostnameVerifier();
            boolean verifyHost = hostnameVer.verify(hostname, session);
            if (!verifyHost) {
                Log.i(TAG, "invalid hostname detected !!!");
                return true;
            }
            return verifyHost;

        } catch (StackOverflowError | Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
            return true;
        }
    }
}
