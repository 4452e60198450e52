/*
 * Launches MainActivity under Robolectric with native graphics and feeds one traffic report
 * through the SDK singleton. It then lays the window out at a fixed 1080 by 1920 pixels and prints
 * the text of every visible TextView, depth first. Finally it renders the same view tree into a
 * PNG file.
 */
package com.welvavel.vpn2020;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anchorfree.sdk.p5;
import com.welvavel.vpn2020.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: `mvn -q test -Dtest=AppStart` launches MainActivity, sends one traffic report,
 * prints the texts that its screen shows and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 2048 bytes down and 512 up per second, which the screen shows as 2.0 KB/s and 512 B/s.
        p5.a().reportTraffic(2048, 512);
        View screen = activity.getWindow().getDecorView();
        // Measure and layout must come before draw; otherwise the views have no size and the
        // bitmap stays empty.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    private static void printTexts(View view) {
        // The TextView check comes first, so buttons and edit fields print as text too. isShown
        // also skips views hidden by an ancestor. Empty text prints the hint in parentheses, or
        // "(null)" when there is none.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
