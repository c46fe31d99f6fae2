/*
 * Launches the app's launcher activity against a fresh BackendServer, as the class comment says.
 * It then keeps building the next activity that the current one started until one starts nothing.
 * It draws that last screen into a bitmap, saves it as a PNG and prints the screen's name. NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.valtebex.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the app as a device would (README: the start command): launches the manifest's launcher
 * activity against the backend stand-in, follows the screens it opens, then prints the screen it
 * reached and writes its screenshot to target/screen.png. Not a test: surefire runs it only when
 * named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // AppLauncher doesn't extend AppTest, so it starts its own server here; no customer API
        // key is stored first, so the start chain does that.
        BackendServer server = AppHost.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is taken from the manifest's launch intent, so a change of launcher
        // activity needs no change here.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppHost.drain();
        // Each pass asks the newest activity what it started; the loop ends when next returns
        // null.
        for (Activity next = AppHost.next(activity); next != null; next = AppHost.next(activity)) {
            activity = next;
        }
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which must contain target/.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " (screenshot: target/screen.png)");
        server.stop();
    }
}
