import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's start in Robolectric, its host (README: start.sh): the application class and the
 * launcher activity come from the manifest, the main looper runs as Android runs it, and each screen
 * the app opens is followed until the map shows its stations, then the map's menu opens the about-us
 * screen. Prints each screen and saves a PNG of it under target/screens. Its name keeps it out of a
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File screens = new File(System.getProperty("screens.dir", "target/screens"));
        screens.mkdirs();
        // The store's billing service is the host's to bind (the stand-in in stubs/ answers unpaid).
        com.branero.plantillaBikes.MapTestHelper.connectStore();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = null;
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            intent = null;
            // Run the main looper as Android would while the screen works, until it opens another
            // or, on the map, its stations show.
            for (int i = 0; i < 600 && intent == null && markers(activity) <= 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            System.out.println("Screen " + screen + ": " + type.getSimpleName() + describe(activity));
            save(activity, new File(screens, screen + "-" + type.getSimpleName() + ".png"));
            // From the map with its stations, the menu's "about" opens the about-us screen.
            if (intent == null && markers(activity) > 0) {
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier("about", "id", pkg));
                intent = shadowOf(activity).getNextStartedActivity();
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                intent = null;
                // Its app images come from the about data's server.
                for (int i = 0; i < 100 && loading(activity.getWindow().getDecorView(), activity.getResources().getIdentifier("progress", "id", pkg)); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                    Thread.sleep(20);
                }
                System.out.println("Screen " + (screen + 1) + ": " + activity.getClass().getSimpleName());
                save(activity, new File(screens, (screen + 1) + "-" + activity.getClass().getSimpleName() + ".png"));
            }
        }
    }

    /** Whether a progress view of a net image under the view still shows. */
    private static boolean loading(View view, int progress) {
        if (view.getId() == progress && view.isShown()) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (loading(((ViewGroup) view).getChildAt(i), progress)) return true;
        return false;
    }

    private static String describe(Activity activity) throws Exception {
        int markers = markers(activity);
        return markers < 0 ? "" : " (" + markers + " station markers on the map)";
    }

    /** The markers on the stand-in map of a screen that has one, else -1. */
    private static int markers(Activity activity) throws Exception {
        if (!(activity instanceof FragmentActivity)) return -1;
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(activity.getResources().getIdentifier("map", "id", activity.getPackageName()));
        if (!(fragment instanceof SupportMapFragment)) return -1;
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        return ((List<?>) markers.get(((SupportMapFragment) fragment).getMap())).size();
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
