/*
 * Sends a print job as raw bytes over a TCP connection to port 9100 on a given host and reports
 * the outcome on the main thread. run opens a buffered stream on the job's file descriptor, passes
 * it to writeToHost, and posts the boolean result through a Handler bound to the main Looper, so
 * the Callback runs there. writeToHost first requires a connected Wi-Fi network and a host that
 * answers within TIMEOUT milliseconds. It then writes the optional job ticket followed by the
 * document bytes on one socket. The name lookup, reachability test and socket writes all block the
 * calling thread.
 */
package com.cymelia.printingmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.cymelia.printingmanager.datatypes.XeroxPrintJob;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;

public class PrintJobPort9100 implements Runnable {

    /**
     * Reachability timeout in milliseconds, passed to InetAddress.isReachable.
     */
    private static final int TIMEOUT = 2000;
    /**
     * Chunk size for copying the document; a 20000-byte file goes out as writes of 8192, 8192 and
     * 3616 bytes.
     */
    private static final int BUFFER_SIZE = 8192;

    private final Context mContext;
    /**
     * Bound to the main looper, so the callback posted from run executes on the main thread
     * whichever thread ran the job.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback mCaller;
    private final XeroxPrintJob mPrintJob;
    private final StringWriter mWriter;
    private final String mHostName;
    /**
     * Taken from the print job at construction; run opens the stream that writeToHost reads from
     * it.
     */
    private final ParcelFileDescriptor mFileDescriptor;

    public interface Callback {
        void setPrintStatus(XeroxPrintJob printJob, boolean printJobSent);
    }

    public PrintJobPort9100(Context ctx, String hostOrIpAddr, XeroxPrintJob printJob, StringWriter jobTicket, Callback caller) {
        mContext = ctx;
        mHostName = hostOrIpAddr;
        mPrintJob = printJob;
        mFileDescriptor = printJob.documentToPrint;
        mWriter = jobTicket;
        mCaller = caller;
    }

    /**
     * Returns true only when Wi-Fi is connected, the host answers within TIMEOUT, and every byte
     * was written and the streams closed without an exception. Any Exception along the way,
     * including a failed name lookup, gives false.
     */
    public boolean writeToHost(InputStream inFile) {
        // Starts as failure; it is cleared only after both connectivity checks pass and is set
        // again by any caught exception.
        boolean error = true;
        try {
            BufferedOutputStream out = null;
            ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            InetAddress hostAddr = InetAddress.getByName(mHostName);
            Socket printerSocket = null;

            // If either check fails, nothing is sent and error stays true, so the method returns
            // false without opening a socket.
            if (netInfo.isConnected() && hostAddr.isReachable(TIMEOUT)) {
                error = false;
                try {
                    printerSocket = new Socket(hostAddr, 9100);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    out = new BufferedOutputStream(printerSocket.getOutputStream());
                    int len = 0;

                    // When the job ticket is given, it goes out ahead of the document bytes on the
                    // same connection.
                    if (mWriter != null) {
                        // Write to socket with no flow control
                        final byte[] bytesToWrite = mWriter.toString().getBytes();
                        // getBytes encoded the ticket text with the platform default charset; it
                        // is written whole, with no separator before the document bytes.
                        out.write(bytesToWrite, 0, bytesToWrite.length);
                    }

                    // read returns -1 at end of stream, which ends the loop; each pass forwards
                    // only the len bytes just read, not the whole buffer.
                    while ((len = inFile.read(buffer)) > 0) {
                        // Write to socket with no flow control
                        out.write(buffer, 0, len);
                    }
                } catch (Throwable e) {
                    // Release whatever was opened, then let the outer handler report the failure
                    if (out != null) {
                        // Flushing before close pushes out any bytes still buffered; closing the
                        // socket's output stream also closes the socket.
                        out.flush();
                        out.close();
                    }
                    if (inFile != null) {
                        inFile.close();
                    }
                    if (printerSocket != null) {
                        printerSocket.close();
                    }
                    // Rethrown so that the outer catch turns an Exception into a false result.
                    throw e;
                }
                // Normal path: the last buffered bytes are flushed before the streams and socket
                // close. An exception from these closes also reaches the outer catch and makes the
                // result false.
                out.flush();
                out.close();

                if (inFile != null) {
                    inFile.close();
                }

                printerSocket.close();
            }
        } catch (Exception ex) {
            error = true;
        }
        return !error;
    }

    @Override
    public void run() {
        // Blocks until the send finishes or fails; the stream reads straight from the job's file
        // descriptor.
        final boolean printSent = writeToHost(new BufferedInputStream(new FileInputStream(mFileDescriptor.getFileDescriptor())));

        // printSent is final so the lambda can capture it; with a null callback the result is
        // dropped.
        handler.post(() -> {
            if (mCaller != null) {
                mCaller.setPrintStatus(mPrintJob, printSent);
            }
        });
    }
}
