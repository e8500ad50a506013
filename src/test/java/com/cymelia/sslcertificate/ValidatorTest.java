/*
 * Checks the trust manager that Validator.initSSL(false, false) returns. A chain of only the valid
 * CA certificate passes, while a chain led by an expired certificate must throw
 * CertificateException. Both certificates are base64 bodies wrapped as PEM and parsed by the
 * platform's X.509 CertificateFactory.
 */
package com.cymelia.sslcertificate;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** The trust manager the IPPS connection uses: a chain holding an expired certificate is refused. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {
    /** A CA certificate valid from 2020 to 2119. */
    private static final String VALID = "MIIBRDCB6qADAgECAgkAg13cikrVSfcwCgYIKoZIzj0EAwIwFTETMBEGA1UEAxMKUHJpbnRlciBDQTAgFw0yMDAxMDEwNTQ2MjhaGA8yMTE5"
            + "MTIwODA1NDYyOFowFTETMBEGA1UEAxMKUHJpbnRlciBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABL0k1bwvZXLBOOLqk86FGupnN1t0fvuu4Fug"
            + "G33ojofsFnVj3vOzlTks4oFPN3JHKq5ZUqMTWarnRYBdlZxB5lyjITAfMB0GA1UdDgQWBBQJ+2neHnPzORq6ax3JGKgnAi5ZMzAKBggqhkjOPQQDAgNJ"
            + "ADBGAiEAwTljbAIDWD5uKyVus0sEMmg2VrB0W3Z8Sx1lKtGKshsCIQCWvNsoxHX/faj2Xs3gYBGa9d1JGWH6/8WKweSwQ8hJyQ==";
    /** A printer certificate that expired in January 2020. */
    private static final String EXPIRED = "MIIBOTCB4aADAgECAghHmOjAjFblcTAKBggqhkjOPQQDAjASMRAwDgYDVQQDEwdwcmludGVyMB4XDTIwMDEwMTA1NDYyOVoXDTIwMDEzMTA1"
            + "NDYyOVowEjEQMA4GA1UEAxMHcHJpbnRlcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABCz5SID5EaartXtyaL3jboXtl2TpWuIKtZI5vMHOelKczJ3k"
            + "tVk74ht9/+/ofEf6OMHFvSjgt2GXpiHr06DxesejITAfMB0GA1UdDgQWBBTOobDJcD8e3fi1YqJ8RU41C+jB4TAKBggqhkjOPQQDAgNHADBEAiAn1sZV"
            + "kGFlBahaLHjteRwuoSHTeFzlA/dmOSnzdjv9YgIgIdsKKM5cpAOtJ4Ry0G54XRJQyhO4hdMHQt+pEppeAxE=";

    /**
     * Adds the PEM header and footer lines around the base64 body so that CertificateFactory
     * accepts the text. US-ASCII suffices because PEM is plain ASCII.
     */
    private static X509Certificate cert(String base64) throws CertificateException {
        String pem = "-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n";
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void refusesChainWithExpiredCertificate() throws Exception {
        // The first element of the array initSSL returns must be an X509TrustManager, or the cast
        // fails.
        X509TrustManager trust = (X509TrustManager) new Validator().initSSL(false, false)[0];
        // The CA alone is accepted, so the failure below comes from the expired certificate and
        // not from an unknown root.
        trust.checkServerTrusted(new X509Certificate[]{cert(VALID)}, "ECDHE_ECDSA");
        // Leaf first, then its issuer: the order in which a server sends its chain.
        X509Certificate[] chain = {cert(EXPIRED), cert(VALID)};
        assertThrows(CertificateException.class, () -> trust.checkServerTrusted(chain, "ECDHE_ECDSA"));
    }
}
