/*
 * Supplies an X509HostnameVerifier implementation whose constructor ignores its string argument
 * and whose check methods hold no logic of their own; HttpManager does not use this class and
 * installs its own lambda verifier on HTTPS connections instead.
 */
package com.cymelia.http;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * General HostnameVerifier class which currently doesn't do anything
 * at all.
 */
public class HostnameVerifier implements X509HostnameVerifier {
    public HostnameVerifier(String s) {
        // Currently empty.
    }

    @Override
    public void verify(String s, X509Certificate x509Certificate) throws SSLException {

    }

    @Override
    public void verify(String s, SSLSocket sslSocket) throws IOException {

    }

    @Override
    public void verify(String s, String[] strings, String[] strings2) throws SSLException {

    }

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        return true;
    }
}
