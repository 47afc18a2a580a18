/*
 * Keeps a pan offset (posX, posY) and a zoom factor (escala) and updates them from touch. One
 * pointer drags the offset and a pinch, read by a ScaleGestureDetector, rescales it within
 * MIN_ZOOM and MAX_ZOOM. onDraw translates and then scales the canvas by these values before
 * calling drawOnCanvas, so subclasses draw in their own unscaled coordinates. Subclasses change
 * the behaviour by overriding drawOnCanvas, sampleDrawableId or the three supports methods.
 */
package ixdavo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * View that pans with one finger and zooms with two, then lets subclasses draw their content in
 * drawOnCanvas on the moved and scaled canvas.
 */
public class PanZoomView extends View {

	private static final float MIN_ZOOM = 0.5f;
	private static final float MAX_ZOOM = 5f;

	private float escala = 1f;
	private float posX, posY, ultimoX, ultimoY;
	private int puntero = -1;
	private ScaleGestureDetector detector;

	public PanZoomView(Context context) {
		super(context);
		iniciar();
	}

	public PanZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniciar();
	}

	public PanZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iniciar();
	}

	private void iniciar() {
		detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamping the product keeps escala in range: escala 4 with factor 1.5 gives 6,
				// which is stored as 5.
				float nueva = Math.max(MIN_ZOOM, Math.min(escala * d.getScaleFactor(), MAX_ZOOM));
				// Example: focus x 100, posX 0 and escala going from 1 to 2 give posX -100, so
				// content x 100 still lands at -100 + 100 * 2 = 100.
				if (supportsScaleAtFocusPoint()) {
					// El punto bajo los dedos se queda donde está
					posX = d.getFocusX() - (d.getFocusX() - posX) * nueva / escala;
					posY = d.getFocusY() - (d.getFocusY() - posY) * nueva / escala;
				}
				escala = nueva;
				invalidate();
				return true;
			}
		});
	}

	/**
	 * Drawable drawn by the default drawOnCanvas; 0 for none.
	 */
	public int sampleDrawableId() {
		return 0;
	}

	public void drawOnCanvas(Canvas canvas) {
		if (sampleDrawableId() != 0) {
			Drawable d = getResources().getDrawable(sampleDrawableId());
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			d.draw(canvas);
		}
	}

	public boolean supportsPan() {
		return true;
	}

	public boolean supportsZoom() {
		return true;
	}

	public boolean supportsScaleAtFocusPoint() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event before the switch, so a pinch is tracked while the switch
		// also handles panning.
		if (supportsZoom())
			detector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			puntero = event.getPointerId(0);
			ultimoX = event.getX();
			ultimoY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int i = event.findPointerIndex(puntero);
			// A pointer that is not in the event, or -1 after UP, is ignored.
			if (i < 0)
				break;
			// Panning stops during a pinch so the fingers' moves don't also drag the content.
			// ultimoX and ultimoY still update, so panning resumes without a jump.
			if (supportsPan() && !detector.isInProgress()) {
				posX += event.getX(i) - ultimoX;
				posY += event.getY(i) - ultimoY;
				invalidate();
			}
			ultimoX = event.getX(i);
			ultimoY = event.getY(i);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Si se levanta el dedo que mueve, sigue otro
			int levantado = event.getActionIndex();
			if (event.getPointerId(levantado) == puntero) {
				// The replacement pointer is index 1 or 0, chosen from the first two pointers
				// only.
				int otro = levantado == 0 ? 1 : 0;
				puntero = event.getPointerId(otro);
				ultimoX = event.getX(otro);
				ultimoY = event.getY(otro);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			puntero = -1;
			break;
		}
		// Returning true claims the gesture, so its later events keep arriving here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore keep this translate and scale from reaching later drawing on the
		// canvas.
		canvas.save();
		// Translating before scaling keeps posX and posY in screen pixels, not scaled units.
		canvas.translate(posX, posY);
		canvas.scale(escala, escala);
		drawOnCanvas(canvas);
		canvas.restore();
	}
}
