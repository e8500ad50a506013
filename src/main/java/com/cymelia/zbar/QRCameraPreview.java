package com.cymelia.zbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cymelia.printservice.R;

import java.io.IOException;

/**
 * Shows the camera preview with a dimmed mask, an animated scan line and a frame drawn over it.
 * The context must be a QRCodeScannerActivity, or the cast in the constructor throws.
 */
public class QRCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private QRCodeScannerActivity mActivity;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocus;
    private Paint paint; // paint object for defining boundary of views over camera
    private final int viewFinderMaskColor; // color for masked area around the frame
    private final int viewFinderLaserColor; // color for the laser line
    private int scannerAlpha; // current index into SCANNER_ALPHA for the laser animation
    /**
     * The alpha ramps up and back down, one step per redraw: 8 steps × 80 ms = 640 ms per cycle.
     */
    private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
    private static final long ANIMATION_DELAY = 80L;
    private static final int MASK_INSET = 0;

    /**
     * Constructor, initializes camera display to screen.
     */
    public QRCameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
                Camera.AutoFocusCallback autoFocusCb) {
        super(context);

        this.camera = camera;
        previewCallback = previewCb;
        autoFocus = autoFocusCb;
        mActivity = (QRCodeScannerActivity) context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = mActivity.getResources();
        viewFinderMaskColor = resources.getColor(R.color.viewfinder_mask);
        viewFinderLaserColor = resources.getColor(R.color.viewfinder_laser);
        scannerAlpha = 0;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // SurfaceView skips onDraw unless this flag is cleared, and the overlay depends on
            // onDraw.
            setWillNotDraw(false); // Allows us to paint
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // surfaceChanged can run more than once. The preview is stopped and restarted each time so
        // the new orientation takes effect.
        if (surfaceHolder.getSurface() == null){
            //preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e){
            // tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            setDesiredOrientation(camera);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Starts the focus chain; the activity's callback keeps requesting focus after this.
            camera.autoFocus(autoFocus);
        } catch (Exception e){
        }
    }

    private void setDesiredOrientation(Camera camera) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        // Sensor orientation is read from camera id 0.
        int startingCameraID = 0;
        Camera.getCameraInfo(startingCameraID, camInfo);
        int orientation = 0;
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()){
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
        }
        // Calculate angle camera needs to be turned
        int result = (camInfo.orientation - orientation + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    /**
     * Called to paint the scan line, in order to indicate to user that a scan is taking place.
     */
    @Override
    public void onDraw(Canvas canvas){
        Rect frame = mActivity.getFramingRect();
        if (frame == null) {
            return;
        }

        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        // horizontalCenter is the y of the centre line and verticalCenter the x.
        int horizontalCenter = screenHeight / 2;
        int verticalCenter = screenWidth / 2;
        int heightOffset = screenHeight / 4;
        int widthOffset = screenWidth / 4;

        paint.setColor(viewFinderMaskColor);

        // The four rectangles cover the top and bottom quarters and the side quarters between
        // them. This leaves a clear central window half as wide and half as tall as the canvas.
        // Example 1080×1920: clear x 270–810, y 480–1440.
        canvas.drawRect(MASK_INSET, MASK_INSET,
                screenWidth, heightOffset, paint);
        canvas.drawRect(MASK_INSET, heightOffset + MASK_INSET,
                widthOffset, screenHeight - heightOffset, paint);
        canvas.drawRect(screenWidth - widthOffset, heightOffset + MASK_INSET,
                screenWidth, screenHeight - heightOffset, paint);
        canvas.drawRect(MASK_INSET, screenHeight - heightOffset,
                screenWidth, screenHeight, paint);

        // Draw a "laser scanner" line through the middle to show
        // decoding is active
        paint.setColor(viewFinderLaserColor);
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
        int middle = horizontalCenter;
        // The line spans the framing rect horizontally but sits at the canvas centre vertically, 3
        // px tall.
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

        // Draw frame
        paint.setStrokeWidth(5f);
        // The frame outlines the same clear window as the mask.
        canvas.drawLine(verticalCenter - widthOffset,
                horizontalCenter  - heightOffset,
                verticalCenter - widthOffset,
                horizontalCenter  + heightOffset, paint); // left line
        canvas.drawLine(verticalCenter + widthOffset,
                horizontalCenter - heightOffset,
                verticalCenter + widthOffset,
                horizontalCenter + heightOffset, paint); // right line
        canvas.drawLine(verticalCenter - widthOffset,
                horizontalCenter - heightOffset,
                verticalCenter + widthOffset,
                horizontalCenter - heightOffset, paint); // top line
        canvas.drawLine(verticalCenter - widthOffset,
                horizontalCenter  + heightOffset,
                verticalCenter + widthOffset,
                horizontalCenter + heightOffset, paint); // bottom line

        // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left + 2, middle - 1, frame.right - 1, middle + 2);
    }
}
