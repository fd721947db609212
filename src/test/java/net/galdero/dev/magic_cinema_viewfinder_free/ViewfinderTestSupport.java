package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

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

    static ActivityController<FullscreenActivity> startViewfinder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<FullscreenActivity> controller =
                Robolectric.buildActivity(FullscreenActivity.class).setup();
        Preview preview = FullscreenActivity.preview;
        preview.surfaceCreated(preview.getHolder());
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
