/*
 * Downloads a bitmap from a URL on whichever thread runs this task, reusing results from a cache
 * shared by every instance, and reports the outcome to a listener on the main thread. run() checks
 * the cache by exact path first; on a miss it opens a connection, decodes the body only for 200 or
 * 201 responses and caches the bitmap under that path. Either way the result is posted through a
 * main-looper Handler, so listener callbacks never run on the worker thread.
 */
package com.cymelia.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.SSLCertificateSocketFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PrinterIconDownloadTask implements Runnable {
    /**
     * LruCache's default size counts one per entry, so at most ten bitmaps are kept and the least
     * recently used is evicted first.
     */
    private static LruCache<String, Bitmap> mPrinterIconCache;
    private String TAG;
    private final OnURLDownloaderListener mListener;
    private final String mSrcPath;
    private final Handler handler;

    static {
        mPrinterIconCache = new LruCache<String, Bitmap>(10);
    }

    public PrinterIconDownloadTask(String srcPath, OnURLDownloaderListener l) {
        TAG = "PrinterIconDownloadTask";
        // Bound to the main looper here, so the task can be built and run from any thread.
        handler = new Handler(Looper.getMainLooper());
        mSrcPath = srcPath;
        mListener = l;
    }

    public void run() {
        // A cache hit skips the network entirely and goes straight to the callback.
        Bitmap result = mPrinterIconCache.get(mSrcPath);
        if (result == null) {
            HttpURLConnection urlConnection = null;
            try {
                final URL url = new URL(mSrcPath);
                urlConnection = (HttpURLConnection)url.openConnection();
                if (urlConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(SSLCertificateSocketFactory.getInsecure(0, null));
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                }
                urlConnection.connect();
                int HttpResult = urlConnection.getResponseCode();
                // Any other status leaves result null, which ends in onDownloadFail.
                if (HttpResult == HttpURLConnection.HTTP_OK || HttpResult == HttpURLConnection.HTTP_CREATED) {
                    result = BitmapFactory.decodeStream(urlConnection.getInputStream());
                    mPrinterIconCache.put(mSrcPath, result);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        // Copied into a final local so the posted Runnable can read it.
        final Bitmap BitmapResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener the result is dropped, though a downloaded bitmap is still
                // cached.
                if (mListener == null) {
                    return;
                }
                if (BitmapResult != null) {
                    mListener.onDownloadSuccess(BitmapResult);
                } else {
                    mListener.onDownloadFail();
                }
            }
        });
    }

    public interface OnURLDownloaderListener {
        void onDownloadSuccess(Bitmap bitmap);
        void onDownloadFail();

    }
}
