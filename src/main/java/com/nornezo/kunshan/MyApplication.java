/*
 * On start, records the screen's size and densities in Constants and sets up Fresco's image
 * pipeline. It also keeps the application context in a static field for code that has no context
 * of its own, such as toasts and StoragePreference.
 */
package com.nornezo.kunshan;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nornezo.kunshan.utils.Constants;

public class MyApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.screen_width = dm.widthPixels;
		Constants.screen_height = dm.heightPixels;
		Constants.density = dm.density;
		Constants.scaledDensity = dm.scaledDensity;
		// Images load through Fresco's Java code: its native libraries are not loaded.
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.experiment().setNativeCodeDisabled(true)
				.build();
		// Fresco must be initialized here, before any SimpleDraweeView is inflated.
		Fresco.initialize(this, config, null, false);
	}
}
