/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.entity.sprite;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A texture region drawn at a position (top left corner) and size, scaled about its centre. */
public class Sprite implements ITouchArea {
	private float x, y, scale = 1f;
	private final float width, height;
	private final ITextureRegion region;

	/**
	 * The vertex buffer manager is ignored here, while AndEngine uses it to build the sprite's
	 * OpenGL vertex buffer; this stub paints on an Android Canvas in draw instead.
	 */
	public Sprite(float x, float y, float width, float height, ITextureRegion region,
			VertexBufferObjectManager vbom) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.region = region;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		canvas.scale(scale, scale, x + width / 2, y + height / 2);
		canvas.drawBitmap(region.getBitmap(), null, new RectF(x, y, x + width, y + height), null);
		canvas.restore();
	}

	public float[] convertSceneToLocalCoordinates(float sceneX, float sceneY) {
		return new float[] { (sceneX - x - width / 2) / scale + width / 2,
				(sceneY - y - height / 2) / scale + height / 2 };
	}

	public boolean contains(float sceneX, float sceneY) {
		float[] local = convertSceneToLocalCoordinates(sceneX, sceneY);
		return local[0] >= 0 && local[0] <= width && local[1] >= 0 && local[1] <= height;
	}

	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		return false;
	}
}
