/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.region.ITextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	/** The region is the bitmap of the drawable resource; the atlas position is not used. */
	public static ITextureRegion createFromResource(BitmapTextureAtlas atlas, Context context,
			int drawableId, int x, int y) {
		final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		return new ITextureRegion() {
			public float getWidth() {
				return bitmap.getWidth();
			}

			public float getHeight() {
				return bitmap.getHeight();
			}

			public Bitmap getBitmap() {
				return bitmap;
			}
		};
	}
}
