/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	Bitmap getBitmap();
}
