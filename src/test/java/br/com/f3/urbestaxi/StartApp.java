/*
 * Runs the whole start for a person to look at rather than to assert on. The splash checks the
 * stubs/updates folder through a local UpdateServer, and MainActivity is built from the intent the
 * splash starts. The splash texts, the action bar's title and tab count, and every visible
 * non-empty text go to standard output, and the drawn screen is saved as a PNG. Native graphics
 * mode and the fixed 360 by 640 dp qualifier give a real rendering of a known size.
 */
package br.com.f3.urbestaxi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.R;
import updateserver.UpdateServer;

/**
 * The app's start in its host here, Robolectric (README: the start command): SplashActivity
 * against the stand-in update server serving stubs/updates, then the screen it hands over to,
 * whose texts are printed and whose picture goes to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/updates"), 0);
        List<String> splashTexts = new ArrayList<>();
        MainActivity main;
        try {
            // The server is needed only while the splash runs, so it stops once the hand-over is
            // done.
            main = Robolectric.buildActivity(MainActivity.class, App.runSplash(App.url(server), splashTexts)).setup().visible().get();
        } finally {
            server.stop();
        }
        App.list(main, R.id.lvi_linhas_todas);
        System.out.println("Splash: " + splashTexts);
        System.out.println("Title: " + main.getSupportActionBar().getTitle() + ", tabs: " + main.getSupportActionBar().getTabCount());
        printTexts(main.getWindow().getDecorView(), "");

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A view that was never laid out would
        // give zero sizes, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static void printTexts(View view, String indent) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The walk is depth first. Children of a ListView get two more spaces, so list
                // rows stand out from the rest of the screen.
                printTexts(((ViewGroup) view).getChildAt(i), view instanceof ListView ? indent + "  " : indent);
            }
        }
    }
}
