/*
 * Robolectric tests of Overlay, which places frame guides and crop bars over the camera preview
 * for a given focal length, on a 640x360 dp landscape screen. Each test starts the viewfinder
 * through ViewfinderTestSupport and then calls update on the static FullscreenActivity.mOverlay.
 * It checks shift values, preview padding and crop views, and for a zooming camera the zoom index
 * Preview picks. The overlay, theCameraBody and preview are static fields of FullscreenActivity,
 * so the camera is configured before the viewfinder starts and values are read from those statics.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class OverlayTest {

    /**
     * Only the focal length varies between calls; the other three arguments stay 18, 1.78 and
     * true, and 1.78 is the sensor ratio the assertions divide by.
     */
    private static void update(double focalLength) {
        FullscreenActivity.mOverlay.update(focalLength, 18, 1.78, true);
    }

    @Test
    public void aFittingFrameLeavesThePreviewWholeAndPlacesTheGuidesOnScreen() {
        ViewfinderTestSupport.backCamera();
        FullscreenActivity activity = ViewfinderTestSupport.startViewfinder().get();
        Overlay overlay = FullscreenActivity.mOverlay;
        View cameraPreview = activity.findViewById(R.id.camera_preview);

        // At 50 the frame fits, so the preview keeps no padding and the upper crop bar is vShift −
        // 1 high. croppedPreviewScale is the share of half the height left after vShift; for
        // example, pixelHeight 360 and vShift 30 give (180 − 30) / 180 ≈ 0.833.
        update(50);
        assertFalse(overlay.isOutOfBounds());
        assertEquals(0, cameraPreview.getPaddingLeft());
        assertEquals(overlay.getVShift() - 1, activity.findViewById(R.id.upperCrop).getLayoutParams().height);
        assertEquals((float) (overlay.pixelHeight / 2 - overlay.getVShift()) / (overlay.pixelHeight / 2f),
                overlay.croppedPreviewScale, 1e-4f);
        // The line width is at least 1, so a mark not yet laid out still counts. The top-left x
        // index is (HshiftFrameGuide + half a line) / pixelWidth, and the bottom-right index is
        // (pixelWidth − HshiftFrameGuide) / pixelWidth.
        int lineWidth = Math.max(1, activity.findViewById(R.id.topLeftMark).getWidth());
        assertEquals((float) (overlay.HshiftFrameGuide + lineWidth / 2) / overlay.pixelWidth,
                overlay.getTopLeftGuideXIndex(), 1e-6f);
        assertEquals((float) (overlay.pixelWidth - overlay.HshiftFrameGuide) / overlay.pixelWidth,
                overlay.getBottomRightGuideXIndex(), 1e-6f);

        // a wider guide ratio than the sensor's narrows the guides vertically only
        FullscreenActivity.theCameraBody.setFrameGuideAspectRatio(2.39f);
        // With a 2.39 guide on a 1.78 sensor, guideIndexX stays 1 and guideIndexY becomes 2.39 /
        // 1.78 ≈ 1.343, pushing the guide's vertical shift past the preview's.
        update(50);
        assertEquals(1f, overlay.guideIndexX, 0f);
        assertEquals(2.39f / 1.78f, overlay.guideIndexY, 1e-3f);
        assertTrue(overlay.VshiftFrameGuide > overlay.getVShift());
    }

    @Test
    public void aFrameWiderThanThePhoneShrinksThePreviewByPadding() {
        ViewfinderTestSupport.backCamera();
        FullscreenActivity activity = ViewfinderTestSupport.startViewfinder().get();
        Overlay overlay = FullscreenActivity.mOverlay;

        // Focal length 10 frames more than the phone shows, so the preview is scaled by
        // getIndexScale below 1 and padded on both sides. The padding is hMargin = width/2 −
        // (int)(width · scale / 2); for example, width 1000 and scale 0.8 give 500 − 400 = 100.
        update(10);
        assertTrue(overlay.isOutOfBounds());
        float scale = overlay.getIndexScale();
        assertTrue(scale < 1);
        assertEquals(scale, overlay.visiblePreviewScale, 0f);
        int hMargin = overlay.pixelWidth / 2 - (int) (overlay.pixelWidth * scale / 2);
        assertEquals(hMargin, activity.findViewById(R.id.camera_preview).getPaddingLeft());
        assertEquals(hMargin, activity.findViewById(R.id.camera_preview_callback_image).getPaddingRight());
        assertEquals(overlay.sideMarg - 1, activity.findViewById(R.id.leftCrop).getLayoutParams().width);
        assertTrue(overlay.getTopLeftGuideXIndex() >= 0 && overlay.getTopLeftGuideXIndex() < 0.5f);

        update(50);                                   // fitting again undoes the padding
        assertEquals(0, activity.findViewById(R.id.camera_preview).getPaddingLeft());
        // Fitting again also hides the limited view group.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.limited_view_group).getVisibility());
    }

    @Test
    public void zoomTakesTheLargestRatioBelowTheFrame() {
        Camera.Parameters params = ViewfinderTestSupport.zoomingBackCamera();
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;

        update(60);                                   // wants about 1.8x: 1.5x is taken
        // The chosen index is written both to Preview's zoom factor and to the camera parameters.
        assertEquals(1, preview.getZoom_factor());
        assertEquals(1, params.getZoom());
        update(200);                                  // wants more than the largest ratio
        // A request beyond every ratio takes the last index, 3.
        assertEquals(3, preview.getZoom_factor());
        update(24);                                   // wants less than 1x
        assertEquals(0, preview.getZoom_factor());
        assertEquals(0, params.getZoom());
    }

    @Test
    public void updateLeavesTheGuidesAloneWhileTheAngleOrTheSensorRatioIsUnknown() {
        ViewfinderTestSupport.backCamera();
        FullscreenActivity activity = ViewfinderTestSupport.startViewfinder().get();

        // A fresh Overlay on the same frame gets a size but no angle, and its update leaves hShift
        // at 0. On the live overlay, a sensor ratio of 0 leaves the earlier hShift untouched.
        Overlay noAngleYet = new Overlay(activity, (FrameLayout) activity.findViewById(R.id.preview_with_overlays));
        noAngleYet.setPixelWidth(500);
        noAngleYet.setPixelHeight(300);
        noAngleYet.update(50, 18, 1.78, true);
        assertEquals(0, noAngleYet.getHShift());

        int hShift = FullscreenActivity.mOverlay.getHShift();
        FullscreenActivity.theCameraBody.setSensorAspectRatio(0);
        update(100);
        assertEquals(hShift, FullscreenActivity.mOverlay.getHShift());
    }
}
