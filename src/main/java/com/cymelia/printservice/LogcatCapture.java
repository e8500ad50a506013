/*
 * Saves a snapshot of the device log. captureLogCat runs logcat as a child process and copies its
 * output into a timestamped text file on external storage. clearLogCat clears the log only when
 * DEBUG_ENABLE is set. I/O failures are printed, not thrown.
 */
package com.cymelia.printservice;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogcatCapture {


    /**
     * This is false, so clearLogCat returns without running anything; captureLogCat ignores this
     * flag.
     */
    private static boolean DEBUG_ENABLE = !true;

    public static void clearLogCat() {
        if (!DEBUG_ENABLE) {
            return;
        }
        try {
            Runtime.getRuntime().exec("logcat \u00a0-c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void captureLogCat() {
        // The result of mkdirs is not checked; if the folder can't be made, opening the file
        // throws and nothing is copied.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "APSLogCatDirectory");
        folder.mkdirs();

        Date dNow = new Date();
        // Gives fourteen digits: month, day, four-digit year, then hour on a 12-hour clock, minute
        // and second.
        SimpleDateFormat dformat = new SimpleDateFormat("MMddyyyyhhmmss",
                Locale.US);
        String strDate = dformat.format(dNow);

        File file = new File(folder.getAbsolutePath() + "/logfile" + strDate + ".txt");
        System.out.println("Abs Path : " + folder.getAbsoluteFile() + " filename : " + file.getAbsolutePath());

        Process process = null;
        InputStream stream = null;
        BufferedOutputStream outstream = null;
        try {
            // The -d option dumps the buffered log and exits, so the read loop reaches end of
            // stream.
            process = Runtime.getRuntime().exec("logcat -d");
            outstream = new BufferedOutputStream(new FileOutputStream(file));
            stream = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {

                int bytesRead = stream.read(buffer);
                if (bytesRead == -1)
                    break;
                // Only bytesRead bytes are written, so a short last read copies no leftover bytes
                // from the buffer.
                outstream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Closing the buffered stream flushes what remains into the file.
            if (outstream != null)
                try {
                    outstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void captureLogCat(LogCompleteListener listener) {

    }

    public static void startCapture() {

    }

    public static interface LogCompleteListener {
        public void onComplete();
    }
}
