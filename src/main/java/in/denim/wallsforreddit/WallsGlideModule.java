/*
 * Glide module that makes decoding prefer ARGB_8888, at 4 bytes per pixel, for full-color bitmaps;
 * it registers no extra components.
 */
package in.denim.wallsforreddit;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class WallsGlideModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide registry) {

	}
}
