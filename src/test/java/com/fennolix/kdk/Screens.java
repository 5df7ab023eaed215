/*
 * Renders a view tree to a PNG. shot lets the main looper run 200 ms, draws, clears every
 * animation in the tree, runs the looper again and draws a second time. It then writes
 * target/screens/<name>.png and prints its path.
 */
package com.fennolix.kdk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Writes what a window shows as a PNG into target/screens/ (needs @GraphicsMode(NATIVE)).
 */
public final class Screens {
    private Screens() {
    }

    public static File shot(View decorView, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Both sizes are at least 1, since createBitmap rejects a zero size, as on a view not yet
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decorView.getWidth()), Math.max(1, decorView.getHeight()),
                Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        stopAnimations(decorView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The second draw paints over the first with the animations cleared.
        decorView.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getPath());
        return png;
    }

    /** Only a manual draw renders here, so animations would stay at their first frame. */
    private static void stopAnimations(View view) {
        // Recurses through every child so no animation anywhere in the tree survives.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
