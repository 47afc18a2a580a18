/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

/** Regions are decoded when they are created, so loading has nothing left to do. */
public class BitmapTextureAtlas {
	public BitmapTextureAtlas(TextureManager manager, int width, int height, TextureOptions options) {
	}

	public void load() {
	}
}
