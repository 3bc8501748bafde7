/* Stand-in for Fresco's controller builder under the shortened name the app calls; hands on to the real one. */
package com.facebook.drawee.a.a;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public final class c_2 {
	private final PipelineDraweeControllerBuilder builder;

	c_2(PipelineDraweeControllerBuilder builder) {
		this.builder = builder;
	}

	public c_2 a(ImageRequest request) {
		builder.setImageRequest(request);
		return this;
	}

	/** Whether animated images play by themselves. */
	public c_2 a(boolean autoPlay) {
		builder.setAutoPlayAnimations(autoPlay);
		return this;
	}

	/** The view's old controller, reused where it can be. */
	public c_2 a(DraweeController oldController) {
		builder.setOldController(oldController);
		return this;
	}

	public DraweeController c() {
		return builder.build();
	}
}
