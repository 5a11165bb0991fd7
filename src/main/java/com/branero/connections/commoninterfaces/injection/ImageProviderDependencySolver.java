/*
 * Static holder for the one ImagesProvider in use. setImagesProvider must be called before any
 * getImagesProvider call, because getImagesProvider throws an Error while the holder is unset.
 */
package com.branero.connections.commoninterfaces.injection;

import com.branero.connections.commoninterfaces.ImagesProvider;

public class ImageProviderDependencySolver {

	private static ImagesProvider imagesProvider = null;
	
	public static void setImagesProvider(ImagesProvider imagesProviderImplementation){
		// A second set throws an Error, but a null argument leaves the holder unset, so a later
		// set still succeeds.
		if (isInjected())
			throw new java.lang.Error("Provider only can be injected once");
		imagesProvider = imagesProviderImplementation;
	}
	
	public static ImagesProvider getImagesProvider(){
		if (imagesProvider == null)
			throw new java.lang.Error("Images provider implementation must be injected by set");
		return imagesProvider;
	}

	public static boolean isInjected() {
		return imagesProvider != null;
	}
	
}
