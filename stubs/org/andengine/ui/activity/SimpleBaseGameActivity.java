/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Builds the options, the resources and the scene in that order, then shows the scene in a plain
 * View that keeps the camera's ratio and hands it the touches in camera coordinates.
 */
public abstract class SimpleBaseGameActivity extends Activity {
	protected Engine mEngine;
	private final TextureManager textureManager = new TextureManager();
	private final VertexBufferObjectManager vbom = new VertexBufferObjectManager();

	public abstract EngineOptions onCreateEngineOptions();

	public abstract void onCreateResources();

	public abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the camera is kept from the options; AndEngine also applies the fullscreen flag,
		// orientation and resolution policy, which this stub ignores.
		Camera camera = onCreateEngineOptions().getCamera();
		mEngine = new Engine();
		onCreateResources();
		// A plain View paints the scene through Canvas calls, in place of AndEngine's OpenGL
		// render surface and its frame loop.
		setContentView(new SceneView(this, camera, onCreateScene()));
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return vbom;
	}

	private static class SceneView extends View {
		private final Camera camera;
		private final Scene scene;
		private float scale, offsetX, offsetY;

		SceneView(Context context, Camera camera, Scene scene) {
			super(context);
			this.camera = camera;
			this.scene = scene;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			scale = Math.min(w / camera.getWidth(), h / camera.getHeight());
			offsetX = (w - camera.getWidth() * scale) / 2;
			offsetY = (h - camera.getHeight() * scale) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			canvas.translate(offsetX, offsetY);
			canvas.scale(scale, scale);
			canvas.clipRect(0, 0, camera.getWidth(), camera.getHeight());
			canvas.translate(-camera.getXMin(), -camera.getYMin());
			scene.draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = (event.getX() - offsetX) / scale + camera.getXMin();
			float y = (event.getY() - offsetY) / scale + camera.getYMin();
			scene.onSceneTouchEvent(new TouchEvent(event.getActionMasked(), x, y));
			invalidate();
			return true;
		}
	}
}
