/*
 * Sends one HTTP or HTTPS request to a printer and hands the whole response back as an in-memory
 * stream. The public entry points take routing values out of an attribute map, build the URL, and
 * choose HTTPS only when the port is 443. They then funnel into getActiveHttpConnection, which
 * sets the headers, writes the body for any method but GET, reads the success or error body to its
 * end and disconnects. SSL failures reach the caller; any other failure produces an empty stream.
 * The instance's only mutable state is the timeout and the hostname verifier field.
 */
package com.cymelia.http;

import android.text.TextUtils;

import com.cymelia.sslcertificate.Validator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class HttpManager {
    /**
     * Keys read from the attribute map passed to httpRequest and printHttpRequest; DEST_HOST,
     * HTTP_METHOD and URI are removed from the map, while PORT stays in it.
     */
    public static final String URI = "uri";
    public static final String PORT = "port";
    public static final String DEST_HOST = "dest_host";
    public static final String HTTP_METHOD = "http_method";
    public static final String IPPS = "ipps";
    public static final int IPPS_PORT = 443;
    public static final int IPP_PORT = 631;
    /**
     * Public and mutable, and applied to both the connect timeout and the read timeout of every
     * request made after it is changed.
     */
    public int HTTP_TIMEOUT = 30000; // milliseconds
    private static final String TAG = HttpManager.class.getSimpleName();
    private static final String URL_FORMAT = "%1$s%2$s:%3$s%4$s";
    private static final String URL_HOST_FORMAT = "%1$s:%2$s";
    private static final String HTTP_HEADER_CONTENT_TYPE_IPP_VALUE = "application/ipp";
    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";
    private static final String HTTPS_STRING = "https";
    private static final String HTTP_HEADER_ENCODING = "Accept-encoding";
    private static final String HTTP_HEADER_ENCODING_VALUE = "identity";
    private static final String HTTP_HEADER_CONTENT_TYPE_UTF_VALUE = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String HTTP_PUT = "PUT";
    private static final String HTTP_HEADER_AGENT = "User-Agent";
    private static final String HTTP_HEADER_AGENT_VALUE = "CUPS/2.2.4";
    private static final String HTTP_HEADER_CONNECTION = "Connection";
    private static final String HTTP_HEADER_ALIVE_VALUE = "timeout=30";
    private static final String HTTP_GET = "GET";
    private static final String HTTP_HEADER_HOST = "Host";
    private static final String HTTP_HEADER_ALIVE = "Keep-Alive";
    private static final String HTTP_POST = "POST";
    /**
     * Both bounds are inclusive, so any 2xx code counts as success and its body comes from the
     * normal input stream.
     */
    private static final int HTTP_RESULT_200 = 200;
    private static final int HTTP_RESULT_299 = 299;

    public HttpManager() {

    }

    /**
     * The caller's map is mutated: the three routing keys are removed before the request runs.
     */
    public InputStream httpRequest(Map<String, String> messageAttributes, ByteArrayOutputStream outputStream) throws IOException, SSLException {
        int port;
        String protocolPrefix;
        InputStream inputStream = null;

        String destinationHost = messageAttributes.get(DEST_HOST);
        messageAttributes.remove(DEST_HOST);
        String method = messageAttributes.get(HTTP_METHOD);
        messageAttributes.remove(HTTP_METHOD);
        String uri = messageAttributes.get(URI);
        messageAttributes.remove(URI);
        // A missing or non-numeric PORT entry makes parseInt throw NumberFormatException before
        // any connection is made.
        port = Integer.parseInt(messageAttributes.get(PORT));
        protocolPrefix = (port == IPPS_PORT) ? HTTPS : HTTP;
        String url = String.format(URL_FORMAT, protocolPrefix, destinationHost, port, uri);

        // A null or empty method sends nothing and makes this method return null, not an empty
        // stream.
        if (!TextUtils.isEmpty(method)) {
            inputStream = executeHttpRequest(url, port, method, protocolPrefix, outputStream);
        }
        return inputStream;
    }

    public InputStream executeHttpRequest(String url, int port, String method, String protocolPrefix, ByteArrayOutputStream outputStream) throws IOException, SSLException {
        return getActiveHttpConnection(url, port, method, protocolPrefix, outputStream);
    }

    public InputStream printHttpRequest(Map<String, String> messageAttributes, SequenceInputStream sequenceInputStream) throws IOException {
        int port;
        String protocolPrefix;
        InputStream inputStream = null;

        String destinationHost = messageAttributes.get(DEST_HOST);
        messageAttributes.remove(DEST_HOST);
        String method = messageAttributes.get(HTTP_METHOD);
        messageAttributes.remove(HTTP_METHOD);
        String uri = messageAttributes.get(URI);
        messageAttributes.remove(URI);
        port = Integer.parseInt(messageAttributes.get(PORT));
        protocolPrefix = (port == IPPS_PORT) ? HTTPS : HTTP;
        String url = String.format(URL_FORMAT, protocolPrefix, destinationHost, port, uri);

        if (!TextUtils.isEmpty(method)) {
            inputStream = executeHttpPrintRequest(url, port, method, protocolPrefix, sequenceInputStream);
        }
        return inputStream;
    }

    /**
     * The sequence stream is drained completely into memory first, because getActiveHttpConnection
     * needs the body as one byte array. The loop ends when read returns -1 at end of data.
     */
    public InputStream executeHttpPrintRequest(String url, int port, String method, String protocolPrefix, SequenceInputStream sequenceInputStream) throws IOException, SSLException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = sequenceInputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
        return getActiveHttpConnection(url, port, method, protocolPrefix, outputStream);
    }

    /**
     * The outputStream argument carries the request body in; the local variable is then reused for
     * the response bytes, so the caller's buffer is never replaced.
     */
    private InputStream getActiveHttpConnection(String url, int port, String method, String protocolPrefix, ByteArrayOutputStream outputStream) throws IOException, SSLHandshakeException, SSLException {
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {

            URL urlToPrint = new URL(url);
            // Only a prefix containing "https" takes this branch, which with the callers above
            // means only port 443.
            if (protocolPrefix.contains(HTTPS_STRING)) {
                // A new Validator is created and initialised on every HTTPS request, before the
                // connection is opened.
                Validator validator = new Validator();
                validator.initSSL(false, true);
                connection = (HttpsURLConnection) urlToPrint.openConnection(Proxy.NO_PROXY);
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            } else {
                connection = (HttpURLConnection) urlToPrint.openConnection(Proxy.NO_PROXY);
            }

            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // Output is enabled for every method except GET, matching the body write after
            // connect.
            if (!method.equalsIgnoreCase(HTTP_GET)) {
                connection.setDoOutput(true);
            }

            // PUT bodies are labelled as UTF-8 form data; every other method, POST included, is
            // labelled application/ipp.
            if (method.equalsIgnoreCase(HTTP_PUT)) {

                connection.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, HTTP_HEADER_CONTENT_TYPE_UTF_VALUE);
            } else {
                connection.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, HTTP_HEADER_CONTENT_TYPE_IPP_VALUE);
            }

            connection.setRequestProperty(HTTP_HEADER_ENCODING, HTTP_HEADER_ENCODING_VALUE);
            connection.setRequestProperty(HTTP_HEADER_AGENT, HTTP_HEADER_AGENT_VALUE);
            connection.setRequestProperty(HTTP_HEADER_CONNECTION, HTTP_HEADER_ALIVE);
            connection.setRequestProperty(HTTP_HEADER_ALIVE, HTTP_HEADER_ALIVE_VALUE);
            // The Host header carries the port explicitly, for example "printer:631".
            connection.setRequestProperty(HTTP_HEADER_HOST, String.format(URL_HOST_FORMAT, urlToPrint.getHost(), port));

            connection.setConnectTimeout(HTTP_TIMEOUT);
            connection.setReadTimeout(HTTP_TIMEOUT);
            connection.connect();

            // The body is written in one call only after connect() and before getResponseCode(),
            // because reading the response code ends the request phase.
            if (!method.equalsIgnoreCase(HTTP_GET)) {
                connection.getOutputStream().write(outputStream.toByteArray());
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            }

            int responseCode = connection.getResponseCode();
            if ((HTTP_RESULT_200 <= responseCode) && (responseCode <= HTTP_RESULT_299)) {
                inputStream = connection.getInputStream();
            } else {
                // For a non-2xx code the error body is read instead. If the connection has no
                // error stream it is null, the read below throws, and the general catch turns that
                // into an empty response.
                inputStream = connection.getErrorStream();
            }

            // The body is copied fully into memory so the connection can be disconnected in the
            // finally block while the caller still gets readable data.
            ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead > -1) {
                    responseBytes.write(buffer, 0, bytesRead);
                } else {
                    break;
                }
            }
            responseBytes.flush();

            outputStream = responseBytes;

        } catch (SSLException sslException) {
            throw sslException;
        } catch (Exception e) {
            // Any other failure yields an empty response
            outputStream = new ByteArrayOutputStream();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // This method never returns null; on a non-SSL failure the stream is simply empty.
        inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        return inputStream;
    }


    /**
     * Each hostname check creates a fresh Validator and returns its verifyHostname result. The
     * field is set when the instance is created, so it is ready before any request runs.
     */
    private javax.net.ssl.HostnameVerifier hostnameVerifier = (s, sslSession) -> {
        Validator validator = new Validator();
        return validator.verifyHostname (s, sslSession);
    };

}
