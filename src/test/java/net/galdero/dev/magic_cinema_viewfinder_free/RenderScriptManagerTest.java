/*
 * Checks colour grading under Robolectric: still images graded through Preview.applyLUT2Bitmap,
 * and camera frames graded through RenderScriptManager into the callback ImageView. The first two
 * tests set up a back camera, start the viewfinder with ViewfinderTestSupport and use the shared
 * static FullscreenActivity.preview. The third test builds the activity without a camera or
 * surface callbacks.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderScriptManagerTest {

    @Test
    public void stillImagesAreGradedOnlyWithALook() {
        ViewfinderTestSupport.backCamera();
        ViewfinderTestSupport.startViewfinder();
        Preview preview = FullscreenActivity.preview;
        Bitmap orange = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        orange.eraseColor(Color.rgb(230, 120, 30));

        preview.setLUTid(0);
        // With LUT id 0 the same bitmap object comes back, so no copy is made and no grading is
        // done.
        assertSame(orange, preview.applyLUT2Bitmap(orange));

        preview.setLUTid(2);                                 // black and white contrast
        int graded = preview.applyLUT2Bitmap(orange).getPixel(3, 3);
        // Red within 2 of blue means the orange input came out as a grey tone.
        assertEquals(Color.red(graded), Color.blue(graded), 2);
        assertNotEquals(Color.rgb(230, 120, 30), graded);
        // The source pixel is still orange, so grading wrote into another bitmap.
        assertEquals(Color.rgb(230, 120, 30), orange.getPixel(3, 3));
    }

    /**
     * Builds an NV21 frame: width*height luma bytes set to brightness, then width*height/2 chroma
     * bytes of 128, so colour is neutral; 320x240 gives 76800 + 38400 = 115200 bytes.
     */
    private static byte[] greyFrame(int width, int height, int brightness) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) brightness);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void aFrameThatFailsToGradeDoesNotStopLaterFrames() {
        ViewfinderTestSupport.backCamera();
        FullscreenActivity activity = ViewfinderTestSupport.startViewfinder().get();
        // Runs AsyncTask work on the calling thread, so each frame is graded before the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Preview preview = FullscreenActivity.preview;
        preview.setLUTid(0);
        ImageView graded = activity.findViewById(R.id.camera_preview_callback_image);

        // a frame of the old, smaller size fails; the three buffers then take a frame each
        for (byte[] frame : new byte[][] {greyFrame(160, 120, 40), greyFrame(320, 240, 40),
                greyFrame(320, 240, 40), greyFrame(320, 240, 220)}) {
            shadowOf(preview.getCamera()).invokePreviewCallback(frame);
            ShadowLooper.idleMainLooper();
        }
        // Only the last frame passes: luma 220 with neutral chroma gives (298*204+128)>>8 = 237
        // per channel, while luma 40 gives (298*24+128)>>8 = 28.
        int pixel = ((BitmapDrawable) graded.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Color.green(pixel) > 200);
    }

    @Test
    public void framesBeforeThePreviewSizeIsKnownAreSkipped() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Grading is switched on directly because no LUT was chosen through setLUTid and the
        // preview size was never set.
        FullscreenActivity.preview.isLUTon = true;

        // The frame has the right byte count for 320x240, yet nothing is drawn, since no preview
        // size is known yet.
        RenderScriptManager.getInstance(activity, FullscreenActivity.preview).loadIn(new byte[320 * 240 * 3 / 2]);
        ShadowLooper.idleMainLooper();
        assertNull(((ImageView) activity.findViewById(R.id.camera_preview_callback_image)).getDrawable());
    }
}
