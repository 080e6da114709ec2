/*
 * Run as a test, start() starts the server through AppRunner.startReddit and prints its address.
 * It then builds whichever activity the package's launcher intent names and waits until the
 * wallpaper list has items or the error view shows. Next it waits until no tile still holds a
 * ColorDrawable. Finally it prints the tab names, the selected tab and the item count, then draws
 * the decor view into one bitmap twice and writes the second frame as a PNG.
 */
package in.denim.wallsforreddit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the reddit stand-in, then the app as Android starts its
 * launcher; lets the first tab load, prints what the screen holds and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("reddit stand-in at " + AppRunner.startReddit());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so the manifest's launcher activity
        // starts rather than a fixed class; asSubclass throws ClassCastException if that class is
        // not an Activity.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_wallpaper);
        // Either outcome ends the wait, so a failed load still gets its screen printed and saved.
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        // Lets Glide fetch and show the first tiles.
        AppRunner.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each list child is cast to ImageView; a ColorDrawable still in place means that
                // tile's image has not arrived. An empty list passes at once.
                if (((ImageView) list.getChildAt(i)).getDrawable() instanceof ColorDrawable) return false;
            }
            return true;
        });

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The separator goes before every name but the first, e.g. three tabs give "a, b, c".
            names.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("tabs (" + tabs.getTabCount() + "): " + names);
        System.out.println("selected tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText()
                + ", wallpapers shown: " + list.getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout, so setup() must have measured it
        // first.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // a second frame, once the tiles' cross-fade has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist or FileOutputStream throws. PNG is lossless, so the quality value 100 is ignored.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
    }
}
