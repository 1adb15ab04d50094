package com.mivanix.maiche.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivanix.maiche.dealer.utils.PreferenceTool;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start of the app (not a test: README's start command runs it by name). It starts the server
 * replacement, launches the app from its launcher intent, follows the screens it opens, prints the
 * visible text of the one it shows and saves a picture of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        while (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = next(screen);
        }
        waitUntil("the server's time", () -> PreferenceTool.get("lastGetServerTime", 0L) != 0L);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " (server " + server.baseUrl() + ", time difference "
                + PreferenceTool.get("Time_Difference", -1L) + " ms), visible text:");
        String text = visibleText(root);
        System.out.println(text.isEmpty() ? "(no text on this screen)" : text);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }
}
