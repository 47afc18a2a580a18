/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.entity.scene.background;

import android.graphics.Color;

public class Background {
	private final int color;

	public Background(float red, float green, float blue) {
		color = Color.rgb((int) (red * 255), (int) (green * 255), (int) (blue * 255));
	}

	public int getColor() {
		return color;
	}
}
