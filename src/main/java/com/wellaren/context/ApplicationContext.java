/*
 * Builds the app-wide managers once, when the process starts and before any activity runs: the
 * theme from string resources, a ForumManager for the single module whose id and address come from
 * resources, and the credential store. Screens reach them by casting getApplication(). It then
 * sets up Fresco's image pipeline with buffer memory chunks, a dummy bitmap pool and platform
 * decoder options, and initialises Fresco. That has to happen before any Fresco image view is
 * inflated.
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BitmapPoolType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoderOptions;
import com.huawei.themes.R;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.ThemeManager;

public class ApplicationContext extends Application {
	public ThemeManager themeManager;
	public ForumManager forumManager;
	public CredentialStore credentialStore;

	@Override
	public void onCreate() {
		super.onCreate();
		themeManager = new ThemeManager(getResources());
		forumManager = new ForumManager(new ForumModule(getResources().getInteger(R.integer.forum_module_id),
				getString(R.string.forum_url)));
		credentialStore = new CredentialStore(this);
		// Fresco's Java code paths only: its native code does not load on every host.
		ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
		config.experiment().setNativeCodeDisabled(true);
		config.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, true));
		Fresco.initialize(this, config.build(), null, false);
	}
}
