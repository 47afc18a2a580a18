/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.engine;

import org.andengine.entity.util.FPSLogger;

public class Engine {
	/** The stand-in has no frame loop, so update handlers are never run. */
	public void registerUpdateHandler(FPSLogger handler) {
	}
}
