/*
 * Runs the find-a-printer flow under Robolectric, from MainActivity's button to the QR scanner and
 * back, with FindPrinterRig serving the printer side. Permission answers are fed in as the
 * activity result the platform uses for requestPermissions. Camera frames are built as NV21
 * buffers holding a QR code drawn by ZXing, which the zbar ImageScanner decodes through ZXing. One
 * test follows a scanned code to group selection. The other refuses the camera twice and expects
 * the settings dialog.
 */
package com.cymelia.zbar;

import static com.cymelia.findprinter.FindPrinterRig.clickRow;
import static com.cymelia.findprinter.FindPrinterRig.started;
import static com.cymelia.findprinter.FindPrinterRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.cymelia.Utils.PermissionUtils;
import com.cymelia.activities.FindAPrinterActivity;
import com.cymelia.activities.MainActivity;
import com.cymelia.activities.SelectGroupActivity;
import com.cymelia.findprinter.FindPrinterRig;
import com.cymelia.printservice.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {
    /**
     * Preview size in pixels. frame() and the camera parameters must agree, or the luminance plane
     * is read with the wrong row width.
     */
    private static final int W = 640, H = 480;
    private FindPrinterRig rig;
    private ActivityController<FindAPrinterActivity> screen;
    private FindAPrinterActivity find;

    @Before
    public void setUp() throws Exception {
        rig = new FindPrinterRig();
        // The camera feature is declared before any activity is built, so the screens see a device
        // with a camera.
        shadowOf(rig.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.findAPrinterFragment).performClick();
        // The find screen is built from the intent MainActivity really started. Its controller is
        // kept so that the first test can pause and stop it.
        find = (screen = Robolectric.buildActivity(FindAPrinterActivity.class, started(home, FindAPrinterActivity.class)).setup()).get();
        // The screen asks for notifications on creation; granted before, the answer comes at once.
        answer(Manifest.permission.POST_NOTIFICATIONS, PermissionUtils.NOTIFICATION, PackageManager.PERMISSION_GRANTED);
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** A camera preview frame (NV21: luminance plane, then chroma) with the text as a QR code in its centre. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds W*H luminance bytes followed by W*H/2 chroma bytes: 640*480*3/2 = 460800.
        // Only the luminance plane is read when scanning, so 0xFF everywhere is simply a white
        // frame.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        if (text != null) {
            // A 200x200 matrix is scaled from the code's modules. A true entry is a dark pixel.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int y = 0; y < 200; y++)
                for (int x = 0; x < 200; x++)
                    if (qr.get(x, y)) nv21[(H / 2 - 100 + y) * W + W / 2 - 100 + x] = 0;
        }
        return nv21;
    }

    /** The permission controller's answer to a request, delivered as the platform does. */
    private void answer(String permission, int requestCode, int result) {
        // Activity dispatches a result whose who string starts with "@android:requestPermissions:"
        // to onRequestPermissionsResult. The permission names and results travel as the platform's
        // extras.
        shadowOf(find).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    }

    @Test
    public void scannedCodeFindsPrinterAndGoesToGroupSelection() throws Exception {
        // Tapping the scan row first asks for the camera, which is not granted yet.
        clickRow(find.getWindow().getDecorView(), find.getString(R.string.scan_qr_code));
        assertEquals(Manifest.permission.CAMERA, shadowOf(find).getLastRequestedPermission().requestedPermissions[0]);
        // Granting in the package manager as well keeps later permission checks consistent with
        // the answer delivered next.
        shadowOf(rig.app).grantPermissions(Manifest.permission.CAMERA);
        answer(Manifest.permission.CAMERA, PermissionUtils.CAMERA, PackageManager.PERMISSION_GRANTED);

        // started returns the intent the find screen launched for the scanner, or null when it
        // launched none.
        Intent scan = started(find, QRCodeScannerActivity.class);
        ActivityController<QRCodeScannerActivity> scanning = Robolectric.buildActivity(QRCodeScannerActivity.class, scan).setup();
        QRCodeScannerActivity scanner = scanning.get();
        // The preview surface never becomes valid under Robolectric, so QRCameraPreview does not
        // install the activity's preview callback: frames go to it directly, with a camera whose
        // parameters (shared per camera id) give the preview size.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        // left and shown again, the scanner still asks the camera to focus after each focus
        scanning.pause().resume();
        // Runs what the focus callback posts by idling the main looper for one second. Reflection
        // then reads the scanner's private camera field to see that autofocus was requested again.
        scanner.autoFocusCallback.onAutoFocus(true, camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(scanner, "camera")).hasRequestedAutoFocus());

        // A blank frame decodes nothing, so the scanner keeps running.
        scanner.previewCb.onPreviewFrame(frame(null), camera);
        assertFalse(scanner.isFinishing());
        // Semicolon-separated fields. Later only ipv4 is checked, as the IPAddress extra of the
        // selection intent.
        String code = "printerid=;ipv4=127.0.0.1;ipv6=;mac=;fqdn=standin-printer.local;displayname=StandIn;";
        scanner.previewCb.onPreviewFrame(frame(code), camera);
        assertTrue(scanner.isFinishing());
        // The whole decoded text comes back under PrinterName, not parsed by the scanner.
        assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("PrinterName"));

        // While this lock is held, the printer side cannot answer. The result is delivered and the
        // screen stopped first, so discovery finishes with the screen in the background.
        synchronized (rig.printer) { // the user leaves the screen before the printer answers
            shadowOf(find).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            screen.pause().stop();
        }
        // A one-element array lets the lambda hand out the intent. waitFor keeps polling until
        // discovery has started group selection.
        Intent[] select = new Intent[1];
        waitFor(() -> (select[0] = started(find, SelectGroupActivity.class)) != null);
        assertEquals("127.0.0.1", select[0].getStringExtra("IPAddress"));
        // The success dialog must show even though the screen was stopped when discovery finished.
        assertTrue(FindPrinterRig.dialogShows(find, R.string.discovery_success));
    }

    @Test
    public void cameraRefusedForGoodShowsTheSettingsDialog() {
        // The dialog present after setup is kept, so each round can show that no new one appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Round one compares against setup. Round two shows that the first refusal added no
        // dialog, and its own refusal then brings the settings dialog.
        for (int i = 0; i < 2; i++) {
            // The first refusal for good is only recorded; the next one shows the dialog.
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
            clickRow(find.getWindow().getDecorView(), find.getString(R.string.scan_qr_code));
            answer(Manifest.permission.CAMERA, PermissionUtils.CAMERA, PackageManager.PERMISSION_DENIED);
        }
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title and the camera in the message identify the settings dialog. The null check
        // shows that the scanner was never started.
        assertEquals(find.getString(R.string.SDE_ALLOW_PERMISSION), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("camera"));
        assertNull(started(find, QRCodeScannerActivity.class));
    }
}
