/*
 * Runs once at application start: sets up Crashlytics crash reporting through Fabric and the
 * Colorful theme library, then passes the pro-unlock state to ArtSourceToggle.setArtSourceEnabled.
 */
package in.denim.wallsforreddit;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import in.denim.wallsforreddit.utils.ArtSourceToggle;
import in.denim.wallsforreddit.utils.ProUnlock;

import io.fabric.sdk.android.Fabric;

import org.polaric.colorful.Colorful;

public class WallsApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		Colorful.init(this);

		ArtSourceToggle.setArtSourceEnabled(this, ProUnlock.isProUnlocked(this));
	}
}
