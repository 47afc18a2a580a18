package ixdavo.util;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sprite of an image of a paso that follows the finger while it is dragged.
 */
public class ImagenPasoSprite extends Sprite {

	public ImagenPasoSprite(float x, float y, float w, float h, ITextureRegion region,
			VertexBufferObjectManager vbom) {
		super(x, y, w, h, region, vbom);
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		if (event.getAction() == TouchEvent.ACTION_MOVE) {
			// El centro del sprite queda bajo el dedo
			setPosition(event.getX() - getWidth() / 2, event.getY() - getHeight() / 2);
		}
		return true;
	}
}
