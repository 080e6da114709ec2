/*
 * Process-wide singleton that maps cache keys to file paths in an LruCache; default sizing counts
 * each entry as one, so the bound is 3,145,728 entries.
 */
package in.denim.wallsforreddit.model;

import android.util.LruCache;

public class WallpaperCache {

	private static WallpaperCache instance = new WallpaperCache();

	public static WallpaperCache getInstance() {
		return instance;
	}

	private LruCache<String, String> cache;

	private WallpaperCache() {
		cache = new LruCache<>(3 * 1024 * 1024);
	}

	public void put(String cacheKey, String filePath) {
		cache.put(cacheKey, filePath);
	}

	public String get(String cacheKey) {
		return cache.get(cacheKey);
	}
}
