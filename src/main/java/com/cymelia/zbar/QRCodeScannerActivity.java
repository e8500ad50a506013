/*
 * Opens the back camera on resume and shows it through a QRCameraPreview. Each preview frame goes
 * to a ZBar ImageScanner, cropped to the central region. On the first decode the preview stops,
 * and the text is returned to the caller under the "PrinterName" extra with RESULT_OK. While
 * previewing is true, autofocus is re-requested a second after each focus completes. onPause
 * releases the camera and drops the view, so every resume starts over. getFramingRect supplies the
 * preview's scan line bounds and is computed once, then cached.
 */
package com.cymelia.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.cymelia.activities.support.CustomAlertDialog;
import com.cymelia.app.Analytics;
import com.cymelia.app.AppUtil;
import com.cymelia.printservice.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRCodeScannerActivity extends Activity implements CustomAlertDialog.OnClickListener {
    private static final String TAG = "QRCodeScannerActivity";
    private static final int MIN_PREVIEW_PIXELS = 470 * 320;
    private static final int MAX_PREVIEW_PIXELS = 1280 * 800;
    private Camera camera;
    private QRCameraPreview cameraPreview;
    private FrameLayout previewScreen;
    ImageScanner scanner;
    /**
     * Bounds in pixels for the framing rectangle; findDesiredDimensionInRange clamps half of each
     * screen dimension into them.
     */
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 960;
    private static final int MAX_FRAME_HEIGHT =  540;
    /**
     * Milliseconds between a finished focus and the next autoFocus request.
     */
    private static final int AUTO_FOCUS_DELAY = 1000;
    /**
     * Built on the first getFramingRect call made while a camera is open, then reused; nothing
     * shown resets it.
     */
    private Rect framingRect = null;
    private Handler autoFocusHandler;
    /**
     * Gates doAutoFocus. It is set on resume and cleared on a decode or on release, so no focus is
     * requested on a stopped or released camera.
     */
    private boolean previewing = true;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Show the Up button in the action bar.
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(R.string.xrx_short_app_name));
            getActionBar().setDisplayHomeAsUpEnabled(true);
            AppUtil.actionBarArrowPadding(this);
        }

        scanner = new ImageScanner();
        // Setting 3 makes ZBar sample every third line in each direction, which is faster but less
        // thorough than every line.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        // Autofocus callbacks post here, so doAutoFocus runs on the main thread, the same thread
        // that releases the camera.
        autoFocusHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = getCameraInstance();
            // No camera could be opened, so the activity cancels and finishes; the return skips
            // building a preview around a null camera.
            if (camera == null) {
                AppUtil.displayToast(this, R.string.SDE_UNABLE_INITIATE_QR, Toast.LENGTH_LONG);
                setResult(RESULT_CANCELED,null);
                finish();
                return;
            }
            previewing = true;
            getScreenResolution();
            // The preview registers itself for surface callbacks; its surfaceChanged starts the
            // preview, the frame callback and the first autofocus.
            cameraPreview = new QRCameraPreview(this, camera, previewCb, autoFocusCallback);
            previewScreen = (FrameLayout) findViewById(R.id.cameraPreview);
            previewScreen.addView(cameraPreview);
            if (!AppUtil.hasAutoFocus(this)) {
                CustomAlertDialog noAutoFocusAC = new CustomAlertDialog(this).setTitle(R.string.scan_qr_code).setMsg(R.string.no_auto_focus_instr).setPosButton(R.string.ok_label);
                noAutoFocusAC.createDialog().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.getInstance(this).sendScreen("qrCodeActivity", "QRCodeScannerActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must run before cameraPreview is nulled, because releaseCamera unregisters the preview's
        // surface callback through it.
        releaseCamera();
        if(previewScreen != null) {
            previewScreen.removeView(cameraPreview);
            cameraPreview = null;
        }
    }

    public Camera getCameraInstance(){
        Camera c = null;
        try {
            // Camera.open() with no id opens the first back-facing camera and returns null if
            // there is none; a failure to open leaves c null too.
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared first so a pending doAutoFocus does not call autoFocus on the released
            // camera, nor, once onResume sets previewing again, on the next one before its preview
            // starts (surfaceChanged starts focusing anew).
            previewing = false;
            autoFocusHandler.removeCallbacks(doAutoFocus);
            // Stops frame delivery, and removing the surface callback keeps surfaceChanged from
            // driving the released camera.
            camera.setPreviewCallback(null);
            cameraPreview.getHolder().removeCallback(cameraPreview);
            camera.release();
            camera = null;
        }
    }

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Y800 reads the data as 8-bit greyscale; the preview data begins with its luminance
            // plane.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int cropHeight = size.height / 4;
            int cropWidth = size.width / 4;
            int width = size.width;
            int height = size.height;

            // Crops the middle half of each side. For 640x480 the crop is 160,120 to 480,360, a
            // 320x240 region.
            Rect rect = new Rect(width/2-cropWidth, height/2-cropHeight, width/2+cropWidth, height/2+cropHeight);
            barcode.setCrop(rect.left, rect.top, rect.width(), rect.height());
            int result = scanner.scanImage(barcode);
            // scanImage returns the number of symbols found; any nonzero count ends scanning so no
            // further frames arrive.
            if (result != 0) {
                previewing = false;
                camera.setPreviewCallback(null);
                camera.stopPreview();
                SymbolSet syms = scanner.getResults();
                // Each symbol calls setResult, which finishes the activity. With several symbols,
                // the last one's data becomes the returned extra.
                for (Symbol sym : syms) {
                    setResult(sym.getData());
                }
            }
        }
    };

    // Mimic continuous autofocus
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Re-arming after every focus mimics continuous focus. Success is ignored, so a failed
            // focus is retried as well.
            autoFocusHandler.postDelayed(doAutoFocus, AUTO_FOCUS_DELAY);
        }
    };

    /**
     * Focus the camera once
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                camera.autoFocus(autoFocusCallback);
        }
    };

    private void setResult(String result) {
        Intent returnIntent = new Intent();
        // The caller reads the decoded text under this key.
        returnIntent.putExtra("PrinterName", result);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private Point getScreenResolution() {
        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    public Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            Point theScreenResolution = getScreenResolution();
            if (theScreenResolution == null) {
                return null;
            }

            // Example: a 1080x1920 screen gives width 540 (within range) and height 960 clamped to
            // 540. The offsets are 270 and 690, giving Rect(270, 690, 810, 1230).
            int width = findDesiredDimensionInRange(theScreenResolution.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = findDesiredDimensionInRange(theScreenResolution.y, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);

            int leftOffset = (theScreenResolution.x - width) / 2;
            int topOffset = (theScreenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    private int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
        // Multiplying before dividing keeps integer math; for example, 401 gives 2005 / 10 = 200.
        int dim = 5 * resolution / 10; // Target half of each dimension
        if (dim < hardMin) {
            return hardMin;
        }
        if (dim > hardMax) {
            return hardMax;
        }
        return dim;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Returns to the parent activity declared for this one, instead of only finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCustomDialogButtonClicked(int buttonType) {
        // no-op
    }
}
