/*
 * Robolectric tests of Preview running on the shadow Camera that ViewfinderTestSupport configures.
 * They cover preview and picture size choice, a front camera's display orientation, touch-to-focus
 * areas and timing, zoom bounds and flash modes. Each test edits Camera.Parameters strings before
 * or after starting the viewfinder and reads the static FullscreenActivity.preview.
 * Global.globalCurrentCamera_Back is static, so the front-camera test restores it in finally for
 * later tests.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PreviewTest {

    @Test
    public void previewSizeIsTheSmallestWideEnoughOfTheScreenShapeElseTheFirst() {
        Camera.Parameters params = ViewfinderTestSupport.backCamera();
        // Of the 16:9 sizes matching the 640x360 screen, 320x180 is narrower than the screen, so
        // 960x540 is the smallest one left.
        params.set("preview-size-values", "1920x1080,1280x720,960x540,640x480,320x180");
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;
        assertEquals(960, preview.getActualPreviewWidth());

        // With no 16:9 size listed, the first entry, 640x480, is taken and written into the
        // camera's parameters. The preview is paused first because Android camera preview size is
        // changed while the preview is stopped.
        params.set("preview-size-values", "640x480,800x600");
        preview.pausePreview();
        preview.setPreviewSize();
        assertEquals(640, preview.getActualPreviewWidth());
        assertEquals(480, params.getPreviewSize().height);
    }

    @Test
    public void frontCameraIsTurnedByItsOwnOrientation() {
        ViewfinderTestSupport.backCamera();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Camera 1 is registered as front-facing with a sensor orientation of 270. Its parameters
        // are set and the camera is released, so the viewfinder can open it itself.
        ShadowCamera.addCameraInfo(1, front);
        Camera frontCamera = Camera.open(1);
        frontCamera.getParameters().set("horizontal-view-angle", "60");
        frontCamera.getParameters().set("focal-length", "2.5");
        frontCamera.release();
        Global.globalCurrentCamera_Back = false;
        try {
            ViewfinderTestSupport.startViewfinder();
            // the display is turned 90 degrees: (270 + 90) % 360, mirrored; the back camera would give 270
            assertEquals(0, shadowOf(FullscreenActivity.preview.getCamera()).getDisplayOrientation());
        } finally {
            Global.globalCurrentCamera_Back = true;
        }
    }

    @Test
    public void pictureSizeCoversThePreviewWithTheClosestShape() {
        Camera.Parameters params = ViewfinderTestSupport.backCamera();
        params.set("picture-size-values", "4000x3000,4000x2250,1920x1080,800x600");
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;

        // For 1280x720, the 16:9 1920x1080 covers the preview and is chosen over the larger
        // 4000x2250. For 1280x1000, 800x600 is too small and 4000x3000 is taken. Nothing covers
        // 5000x3000, so the result is null.
        Camera.Size best = preview.getBestPictureSize(1280, 720);
        assertEquals(1920, best.width);
        assertEquals(4000, preview.getBestPictureSize(1280, 1000).width);
        assertEquals(3000, preview.getBestPictureSize(1280, 1000).height);
        assertNull(preview.getBestPictureSize(5000, 3000));
    }

    @Test
    public void focusAreaIsCentredOnTheTapAndKeptInsideTheCameraGrid() {
        Camera.Parameters params = ViewfinderTestSupport.backCameraWithTouchFocus();
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;
        int width = preview.getWidth();
        // Focus areas live in the camera's −1000..1000 grid, and the expected half-width scales 36
        // screen pixels into it. For a width of 640, that is 36000 / 640 = 56, so the area is
        // about 112 wide.
        int areaSize = 36 * 1000 / width;

        ViewfinderTestSupport.touch(preview, width / 2f, preview.getHeight() / 2f, 50);
        Rect centred = params.getFocusAreas().get(0).rect;
        assertEquals(0, centred.centerX());
        assertEquals(2 * areaSize, centred.width(), 1);

        float insideEdge = width / 2f + width * FullscreenActivity.mOverlay.croppedPreviewScale / 2 - 1;
        // A tap one pixel inside the visible right edge gives an area shifted to end exactly at
        // 1000 and still 2 × areaSize wide, so the area is moved inside the grid rather than
        // shrunk.
        ViewfinderTestSupport.touch(preview, insideEdge, preview.getHeight() / 2f, 50);
        Rect atTheEdge = params.getFocusAreas().get(0).rect;
        assertEquals(1000, atTheEdge.right);
        assertEquals(2 * areaSize, atTheEdge.width(), 1);
    }

    @Test
    public void onlyATapOf20To150MsFocusesAndOnlyAHoldOf600MsRestoresContinuousFocus() {
        Camera.Parameters params = ViewfinderTestSupport.backCameraWithTouchFocus();
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;
        float x = preview.getWidth() / 2f, y = preview.getHeight() / 2f;

        // Taps of 10 ms and 300 ms change nothing, 100 ms switches to auto focus, 500 ms keeps
        // auto, and only 600 ms returns to continuous video focus.
        ViewfinderTestSupport.touch(preview, x, y, 10);
        ViewfinderTestSupport.touch(preview, x, y, 300);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getFocusMode());
        ViewfinderTestSupport.touch(preview, x, y, 100);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
        ViewfinderTestSupport.touch(preview, x, y, 500);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
        ViewfinderTestSupport.touch(preview, x, y, 600);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getFocusMode());
    }

    @Test
    public void zoomFactorStaysWithinTheCameraRangeAndFlashModesMapByIndex() {
        Camera.Parameters params = ViewfinderTestSupport.zoomingBackCamera();
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;

        // Index 2 is accepted, while 4 and −1 are both ignored and leave the factor at 2.
        preview.setZoom_factor(2);
        assertEquals(2, preview.getZoom_factor());
        preview.setZoom_factor(4);
        preview.setZoom_factor(-1);
        assertEquals(2, preview.getZoom_factor());

        // Flash index 1 maps to on, and both 2 and 3 map to off. count_camera_parameters_exception
        // staying 0 shows that none of these calls recorded a parameters exception.
        preview.setFlashMode(1);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, params.getFlashMode());
        preview.setFlashMode(2);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode());
        preview.setFlashMode(3);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode());
        assertTrue(preview.count_camera_parameters_exception == 0);
    }
}
