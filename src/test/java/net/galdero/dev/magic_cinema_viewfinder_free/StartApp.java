package net.galdero.dev.magic_cinema_viewfinder_free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as Android does (the launcher activity from the manifest),
 * does the host's part (camera permission, a back camera, the preview surface) and writes the
 * main screen to target/main-screen.png. Run it with the README's start command; the test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w731dp-h411dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Camera.Parameters params = ViewfinderTestSupport.backCamera();
        params.set("preview-size-values", "1920x1080,1280x720,640x480");
        params.set("picture-size-values", "4000x2250,1920x1080,640x480");
        ViewfinderTestSupport.grantCamera();

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        ViewfinderTestSupport.fireSurfaceCallbacks();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main screen written to " + out.getAbsolutePath());
    }
}
