/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.engine.options.resolutionpolicy;

/** The stand-in's view always keeps the camera's ratio, so nothing is stored here. */
public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float width, float height) {
	}
}
