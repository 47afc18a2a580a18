/* Plain stand-in for the AndEngine library, not the library: only what this project calls. */
package org.andengine.entity.scene;

import android.graphics.Canvas;

import java.util.ArrayList;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class Scene {
	private Background background;
	private final ArrayList<Sprite> children = new ArrayList<Sprite>();
	private final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>();
	private boolean binding;
	private ITouchArea bound;

	public void setBackground(Background background) {
		this.background = background;
	}

	public void attachChild(Sprite child) {
		children.add(child);
	}

	public void registerTouchArea(ITouchArea area) {
		touchAreas.add(area);
	}

	/** When set, the area hit on ACTION_DOWN keeps receiving the events until the finger lifts. */
	public void setTouchAreaBindingOnActionDownEnabled(boolean enabled) {
		binding = enabled;
	}

	/** Draws the background and the children in the order they were attached. */
	public void draw(Canvas canvas) {
		if (background != null)
			canvas.drawColor(background.getColor());
		for (Sprite child : children)
			child.draw(canvas);
	}

	/** Hands a touch in scene coordinates to the bound area, or to the topmost area hit. */
	public boolean onSceneTouchEvent(TouchEvent event) {
		int action = event.getAction();
		if (bound != null && action != TouchEvent.ACTION_DOWN) {
			ITouchArea area = bound;
			if (action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL)
				bound = null;
			return touch(area, event);
		}
		bound = null;
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			ITouchArea area = touchAreas.get(i);
			if (area.contains(event.getX(), event.getY()) && touch(area, event)) {
				if (binding && action == TouchEvent.ACTION_DOWN)
					bound = area;
				return true;
			}
		}
		return false;
	}

	private static boolean touch(ITouchArea area, TouchEvent event) {
		float[] local = area.convertSceneToLocalCoordinates(event.getX(), event.getY());
		return area.onAreaTouched(event, local[0], local[1]);
	}
}
