/*
 * Runs the app's launch on the JVM. Robolectric's package manager resolves the launcher activity,
 * setup() drives that activity to its resumed, visible state, and native graphics mode makes
 * draw() paint real pixels into the bitmap that gets saved.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): does the host's part for the app. Starts the manifest's launcher activity in
 * Robolectric as the launcher would, saves its screen as target/home-screen.png and prints the path.
 * Run it with: mvn test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name because the intent carries only the component's class name;
        // this cast is the unchecked one suppressed above.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create through visible, so the decor view is attached and laid out, with a
        // real size, before the bitmap is made from it.
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, which is the module root under Maven;
        // FileOutputStream throws if target does not exist.
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved to " + png);
    }
}
