package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class FullscreenActivityTest {

    @Test
    public void startOpensTheCameraSizesThePreviewAndAddsTheBanner() {
        ViewfinderTestSupport.backCamera();
        FullscreenActivity activity = ViewfinderTestSupport.startViewfinder().get();

        assertNotNull(FullscreenActivity.preview.getCamera());
        assertEquals(320, FullscreenActivity.preview.getActualPreviewWidth());
        assertTrue(FullscreenActivity.mOverlay.pixelWidth > 0);
        ViewGroup adLayout = activity.findViewById(R.id.adLayout);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(adLayout.getChildAt(adLayout.getChildCount() - 1) instanceof AdView);
    }
}
