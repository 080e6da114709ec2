package in.denim.wallsforreddit;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.google.android.apps.muzei.api.internal.ProtocolConstants;
import com.google.android.apps.muzei.api.internal.SourceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Muzei's part for the art source, and no more: finds the source as Muzei does (an enabled
 * service answering Muzei's action), subscribes to it, asks for the next artwork and prints what
 * the source publishes and when it schedules its next update. The source is enabled only when pro
 * is unlocked; this example unlocks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MuzeiExample {

    /**
     * Named as the subscriber; the source publishes its state to this component, and only those
     * publishes are read.
     */
    private static final ComponentName MUZEI = new ComponentName("net.nurik.roman.muzei", "net.nurik.roman.muzei.SourceSubscriber");

    /** The artwork published for "next artwork", or null when no source is to be found. */
    public static Artwork run() throws Exception {
        AppRunner.startReddit();
        if (!askForNextArtwork()) return null;
        Artwork artwork = published();
        System.out.println("title: " + artwork.getTitle());
        System.out.println("byline: " + artwork.getByline());
        System.out.println("image: " + artwork.getImageUri());
        System.out.println("view: " + artwork.getViewIntent().getAction() + " " + artwork.getViewIntent().getDataString());
        // Rounded to whole minutes, e.g. 179.9 prints 180.
        System.out.println("next update in " + Math.round((nextUpdate() - System.currentTimeMillis()) / 60_000.0) + " minutes");
        return artwork;
    }

    /** Finds the source, subscribes to it and asks for its next artwork; false when none is found. */
    public static boolean askForNextArtwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only this app's package is queried, and a disabled component is not returned.
        List<ResolveInfo> sources = app.getPackageManager()
                .queryIntentServices(new Intent(MuzeiArtSource.ACTION_MUZEI_ART_SOURCE).setPackage(app.getPackageName()), 0);
        if (sources.isEmpty()) {
            System.out.println("No art source: its component is disabled while pro is locked.");
            return false;
        }
        ComponentName source = new ComponentName(app, sources.get(0).serviceInfo.name);
        // Subscribes as Muzei would, naming itself and giving a token; start id 1.
        ServiceController<? extends MuzeiArtSource> controller = Robolectric.buildService(
                Class.forName(source.getClassName()).asSubclass(MuzeiArtSource.class),
                new Intent(ProtocolConstants.ACTION_SUBSCRIBE).setComponent(source)
                        .putExtra(ProtocolConstants.EXTRA_SUBSCRIBER_COMPONENT, MUZEI)
                        .putExtra(ProtocolConstants.EXTRA_TOKEN, "token")).create().startCommand(0, 1);
        // The next-artwork command goes to the same service instance, start id 2.
        controller.withIntent(new Intent(ProtocolConstants.ACTION_HANDLE_COMMAND).setComponent(source)
                .putExtra(ProtocolConstants.EXTRA_COMMAND_ID, MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK)).startCommand(0, 2);
        return true;
    }

    /** Waits for the source to publish an artwork to Muzei. */
    public static Artwork published() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Artwork[] published = new Artwork[1];
        AppRunner.idleUntil(() -> {
            // Drains every started service; other starts are skipped and the last publish to Muzei
            // wins.
            for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
                if (ProtocolConstants.ACTION_PUBLISH_STATE.equals(sent.getAction()) && MUZEI.equals(sent.getComponent())) {
                    published[0] = SourceState.fromBundle(sent.getBundleExtra(ProtocolConstants.EXTRA_STATE)).getCurrentArtwork();
                }
            }
            return published[0] != null;
        });
        return published[0];
    }

    /** When the source asked to be woken for its next update. */
    public static long nextUpdate() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Waits until the source has set an alarm, which may come after background work.
        AppRunner.idleUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        return alarm.getTriggerAtMs();
    }

    @Test
    public void example() throws Exception {
        run();
    }
}
