package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's part of a start, as a phone would give it: the camera permission, a back camera
 * with a 60 degree view angle and a 4.2 mm lens, and the preview surface's creation.
 */
final class ViewfinderTestSupport {

    private ViewfinderTestSupport() {
    }

    /** Gives the phone a back camera and returns its parameters, which the app will read. */
    static Camera.Parameters backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        params.set("horizontal-view-angle", "60");
        params.set("focal-length", "4.2");
        camera.release();
        return params;
    }

    /** A back camera that can focus on a touched area and keep focusing continuously. */
    static Camera.Parameters backCameraWithTouchFocus() {
        Camera.Parameters params = backCamera();
        ((ShadowCamera.ShadowParameters) Shadow.extract(params))
                .setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        return params;
    }

    /** A back camera with zoom steps of 1x, 1.5x, 2x and 3x. */
    static Camera.Parameters zoomingBackCamera() {
        Camera.Parameters params = backCamera();
        params.set("zoom-supported", "true");
        params.set("max-zoom", "3");
        params.set("zoom-ratios", "100,150,200,300");
        return params;
    }

    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** What Android does once the preview's surface exists and has its size. */
    static void fireSurfaceCallbacks() {
        Preview preview = FullscreenActivity.preview;
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), PixelFormat.RGBA_8888, preview.getWidth(), preview.getHeight());
        ShadowLooper.idleMainLooper();
    }

    static ActivityController<FullscreenActivity> startViewfinder() {
        grantCamera();
        ActivityController<FullscreenActivity> controller =
                Robolectric.buildActivity(FullscreenActivity.class).setup();
        fireSurfaceCallbacks();
        return controller;
    }

    /** A touch held for durationMs at (x, y). */
    static void touch(View view, float x, float y, long durationMs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(durationMs, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + durationMs, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
