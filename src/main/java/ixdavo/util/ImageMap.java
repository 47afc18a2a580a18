package ixdavo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import ixdavo.model.AbstractSede;
import ixdavo.xml.LeerPueblosYtemplosDesdeXML;

/**
 * ImageView over the picture of a town. Its hotspots are the churches of that town in
 * R.xml.iglesias, each at its x, y pixel position on the picture, and the id of a hotspot is its
 * index in that list. A tap on a hotspot, or on the bubble shown for one, goes to the handlers.
 */
public class ImageMap extends ImageView {

	public interface OnImageMapClickedHandler {
		void onImageMapClicked(int id);

		void onBubbleClicked(int id);
	}

	private String mapName;
	private ArrayList<AbstractSede> iglesias = new ArrayList<AbstractSede>();
	private ArrayList<OnImageMapClickedHandler> handlers = new ArrayList<OnImageMapClickedHandler>();
	private int bubble = -1;
	private final RectF bubbleRect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Radio de cada punto, dibujado y para el toque */
	private final float radio;

	public ImageMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		float densidad = getResources().getDisplayMetrics().density;
		radio = 20 * densidad;
		paint.setTextSize(16 * densidad);
		paint.setStrokeWidth(2 * densidad);
	}

	public void setMapName(String nombre) {
		mapName = nombre;
	}

	/**
	 * Loads the churches of the town named by setMapName as hotspots and hides the bubble.
	 */
	public void reLoadAttributes() {
		iglesias = LeerPueblosYtemplosDesdeXML.obtenerIglesiasDesdeXml(getContext(), mapName);
		bubble = -1;
		invalidate();
	}

	public void addOnImageMapClickedHandler(OnImageMapClickedHandler handler) {
		handlers.add(handler);
	}

	public void showBubble(int id) {
		bubble = id;
		invalidate();
	}

	public String getName(int id) {
		return iglesias.get(id).getNombre();
	}

	/**
	 * Position on the view of a hotspot: its pixel on the picture through the image's scaling.
	 */
	private float[] posicion(int id) {
		float[] p = { iglesias.get(id).getX(), iglesias.get(id).getY() };
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			Rect b = d.getBounds();
			p[0] = b.left + p[0] * b.width() / d.getIntrinsicWidth();
			p[1] = b.top + p[1] * b.height() / d.getIntrinsicHeight();
			getImageMatrix().mapPoints(p);
		}
		p[0] += getPaddingLeft();
		p[1] += getPaddingTop();
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < iglesias.size(); i++) {
			float[] p = posicion(i);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xAAD32F2F);
			canvas.drawCircle(p[0], p[1], radio, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p[0], p[1], radio, paint);
		}
		if (bubble >= 0 && bubble < iglesias.size()) {
			// Bocadillo con el nombre encima del punto (debajo si no cabe)
			float[] p = posicion(bubble);
			String nombre = getName(bubble);
			float margen = radio / 2;
			float ancho = paint.measureText(nombre) + 2 * margen;
			float alto = paint.descent() - paint.ascent() + 2 * margen;
			float izquierda = Math.max(0, Math.min(p[0] - ancho / 2, getWidth() - ancho));
			float arriba = p[1] - radio - alto;
			if (arriba < 0)
				arriba = p[1] + radio;
			bubbleRect.set(izquierda, arriba, izquierda + ancho, arriba + alto);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(bubbleRect, margen, margen, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			canvas.drawRoundRect(bubbleRect, margen, margen, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			canvas.drawText(nombre, izquierda + margen, arriba + margen - paint.ascent(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX(), y = event.getY();
			if (bubble >= 0 && bubbleRect.contains(x, y)) {
				int id = bubble;
				for (OnImageMapClickedHandler h : handlers)
					h.onBubbleClicked(id);
			} else {
				// El punto más cercano dentro de su radio
				int id = -1;
				float mejor = radio * radio;
				for (int i = 0; i < iglesias.size(); i++) {
					float[] p = posicion(i);
					float d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
					if (d <= mejor) {
						mejor = d;
						id = i;
					}
				}
				if (id >= 0)
					for (OnImageMapClickedHandler h : handlers)
						h.onImageMapClicked(id);
			}
		}
		return true;
	}
}
