package in.denim.wallsforreddit;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.DecodeFormat;

public class WallsGlideModule implements com.bumptech.glide.e.a_2 {

	@Override
	public void a(Context context, h_2 builder) {
		// Decodes images with full 32-bit colour rather than the smaller default format.
		builder.a(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void a(Context context, g_2 registry) {

	}
}
