package com.evbetor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import apistub.ApiStubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: starts the API stand-in, launches the manifest's
 * launcher activity, lets the main looper run until the main screen settles, prints its visible
 * text and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    public static void main(String[] args) {
        // The exit code is 0 only when the test passed.
        System.exit(JUnitCore.runClasses(StartScreen.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServer() {
        // Set before the test's application is created.
        System.setProperty("app.api.url", ApiStubServer.start().baseUrl());
    }

    @Test
    public void start() throws Exception {
        // With null, it waits for the text to stop changing.
        Activity screen = AppStart.toMainScreen(null);
        View root = screen.getWindow().getDecorView();
        System.out.println(screen.getClass().getSimpleName() + ":\n" + AppStart.visibleText(root, new StringBuilder()));
        // The decor view must be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes the drawing produce real pixels.
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        // The path is relative to the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
