package com.peldavel.vippass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: mvn -B -ntp test -Dtest=StartApp
 * It writes a picture of the window to target/start.png and prints which screen shows.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets main-looper work posted with up to 800 ms of delay run before the window is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        View window = activity.getWindow().getDecorView();
        // setup() has laid out the window. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or the
        // stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        View home = activity.mNavController.getRootFragment().getView();
        System.out.println("Screen: " + activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass().getSimpleName()
                + (home.findViewById(R.id.home_startview).getVisibility() == View.VISIBLE ? " with its intro overlay" : "")
                + (home.findViewById(R.id.home_loginview).getVisibility() == View.VISIBLE ? ", signed out" : ", signed in")
                + "; picture: target/start.png");
    }
}
