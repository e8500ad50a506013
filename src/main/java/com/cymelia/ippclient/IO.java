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
        try (OutputStream out = new FileOutputStream(file)) {
            while ((len = ticket.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }

        dirName = Environment.getExternalStorageDirectory().getPath() + "/tmp/";
        Log.d("IPPService", "Dumping doc to: " + dirName);
        File dir2 = new File(dirName);
        if (!dir2.exists()) {
            dir2.mkdir();
        }
        File file2 = new File(dir2.getAbsolutePath(), "doc.pdf");
        try (OutputStream out2 = new FileOutputStream(file2)) {
            while ((len = doc.read(buffer)) != -1) {
                out2.write(buffer, 0, len);
            }
            out2.flush();
        }
    }
}
