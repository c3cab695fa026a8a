/*
 * Opens LoginMobileActivity on a 360 by 640 dp xhdpi screen against SurveyServer, lets the main
 * looper settle, draws the window's decor view into a bitmap and writes it out as a PNG.
 */
package com.melvanex.answerlite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melvanex.answerlite.login.LoginMobileActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The host's part of the start command: opens the launcher against the stand-in server and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        LoginMobileActivity activity = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        // One idle pass of the main looper handles posted work, such as layout, before the window
        // is drawn.
        await(() -> true);
        View view = activity.getWindow().getDecorView();
        // The qualifier's 360 by 640 dp at xhdpi's factor of two gives a 720 by 1280 pixel screen.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The folder is created first because FileOutputStream does not create missing
        // directories.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
