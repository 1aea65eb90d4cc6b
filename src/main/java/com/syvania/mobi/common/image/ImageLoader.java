/*
 * Thin wrapper over Universal Image Loader. init configures the library's singleton with five
 * worker threads, a last-in-first-out queue, a 2 MB frequency-limited memory cache, and 5 s
 * connect and 30 s read timeouts. load then shows a remote or local path in an ImageView. Display
 * options are built once per placeholder resource and then reused from a static map. init must run
 * before load.
 */
package com.syvania.mobi.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ImageLoader {
	/**
	 * Keyed by placeholder resource id, where 0 means no placeholder; each id gets exactly one
	 * options object.
	 */
	private static Map<Integer, DisplayImageOptions> optionMap = new HashMap<Integer, DisplayImageOptions>();

	public static void init(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(800, 800)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		// The memory cache keeps one size per image (multiple sizes denied) and caps decoded
		// images at 800×800.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				config);
	}

	private static DisplayImageOptions findOptions(int placeholder) {
		DisplayImageOptions options = optionMap.get(placeholder);
		if (options == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565);
			// With placeholder 0, no loading, empty or failure image is set, so the view keeps
			// whatever it showed before.
			if (placeholder != 0) {
				builder.showImageOnLoading(placeholder)
						.showImageForEmptyUri(placeholder)
						.showImageOnFail(placeholder);
			}
			options = builder.build();
			optionMap.put(placeholder, options);
		}
		return options;
	}

	public static void load(Context context, String path, ImageView iv,
			int placeholder) {
		DisplayImageOptions options = findOptions(placeholder);
		// A null or blank path bypasses the library entirely; the placeholder is shown directly,
		// or the view is left unchanged when the placeholder is 0.
		if (StringUtils.isBlank(path)) {
			if (placeholder != 0) {
				iv.setImageResource(placeholder);
			}
			return;
		}

		if (path.startsWith("http")) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(path, iv, options);
		} else {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(Uri.fromFile(new File(path)).toString(), iv,
							options);
		}
	}
	
}
