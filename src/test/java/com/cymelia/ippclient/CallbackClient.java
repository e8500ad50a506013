/*
 * Records every IPPClient callback into a thread-safe queue as an array. The first element is the
 * callback name and the third is the result code, so tests on the main thread can wait for
 * callbacks in arrival order. Being a ContextWrapper, it can also be passed wherever a Context is
 * taken.
 */
package com.cymelia.ippclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.cymelia.dataTypes.external.IPPBaseAttributes;
import com.cymelia.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.dataTypes.external.IPPScanJobInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A callback client as callers hand it to IPPClient: keeps each callback as {name, result, code}. */
class CallbackClient extends ContextWrapper implements IPPClient.IPPClientCallbacks {
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

    CallbackClient(Context base) {
        super(base);
    }

    /** Waits for the next callback while the main looper idles; it must be the one named. */
    Object[] next(String name) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idles the main looper and polls for up to 50 ms on each pass, about 15 s over 300
            // passes.
            Object[] call = calls.poll(50, TimeUnit.MILLISECONDS);
            if (call != null) {
                // The oldest callback must be the one named; a different one fails the test
                // instead of being skipped.
                assertEquals(name, call[0]);
                return call;
            }
        }
        throw new AssertionError("no " + name + " callback");
    }

    boolean isEmpty() {
        return calls.isEmpty();
    }

    @Override
    public void DeviceInfoCallback(IPPBaseAttributes result, IPPService.Device device, String host, int code) {
        calls.add(new Object[]{"DeviceInfo", result, code, device, host});
    }

    @Override
    public void PrintJobInfoCallback(IPPPrintJobInfo result, int code) {
        calls.add(new Object[]{"PrintJobInfo", result, code});
    }

    @Override
    public void CancelPrintJobCallback(int code, int jobId) {
        // jobId is put before code so that code stays at index 2, as in the other arrays.
        calls.add(new Object[]{"CancelPrintJob", jobId, code});
    }

    @Override
    public void ScanJobInfoCallback(IPPScanJobInfo result, int code) {
        calls.add(new Object[]{"ScanJobInfo", result, code});
    }

    @Override
    public void ScanImagesCallback(String fileName, int code) {
        calls.add(new Object[]{"ScanImages", fileName, code});
    }

    @Override
    public void CancelScanJobCallback(int code, int jobId) {
        calls.add(new Object[]{"CancelScanJob", jobId, code});
    }

    @Override
    public void communicationError(IPPService.Device device, String trackingCode, int code) {
        // The device is not kept; only the tracking code and the code are.
        calls.add(new Object[]{"communicationError", trackingCode, code});
    }
}
