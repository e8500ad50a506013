/*
 * Copies a print ticket stream and a document stream to "ticket.txt" and "doc.pdf" in a "tmp"
 * folder under external storage. The ticket is copied to its end before the document is read. Each
 * existing file is overwritten, and the input streams are left open for the caller to close.
 */
package com.cymelia.ippclient;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IO {
    public static void DumpTicketAndPrintFileToSDCard(InputStream ticket, InputStream doc) throws IOException {

        byte[] buffer = new byte[8192];
        int len;
        String dirName = Environment.getExternalStorageDirectory().getPath() + "/tmp/";
        Log.d("IPPService", "Dumping ticket to: " + dirName);
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir.getAbsolutePath(), "ticket.txt");
        // try-with-resources closes the file even when a read or write fails. A failure here
        // propagates, so the document file is then never written.
        try (OutputStream out = new FileOutputStream(file)) {
            while ((len = ticket.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }

        // Resolves to the same directory as the ticket, so both files always end up side by side.
        dirName = Environment.getExternalStorageDirectory().getPath() + "/tmp/";
        Log.d("IPPService", "Dumping doc to: " + dirName);
        File docDir = new File(dirName);
        if (!docDir.exists()) {
            docDir.mkdir();
        }
        File docFile = new File(docDir.getAbsolutePath(), "doc.pdf");
        try (OutputStream docOut = new FileOutputStream(docFile)) {
            while ((len = doc.read(buffer)) != -1) {
                docOut.write(buffer, 0, len);
            }
            docOut.flush();
        }
    }
}
