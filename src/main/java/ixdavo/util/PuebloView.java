/*
 * A pan-and-zoom view that draws the pueblo1 picture with a route layered over it. redibujar
 * paints the points stored in itinerario as a green path on mBitmap, an editable copy of the
 * picture, and drawOnCanvas draws that copy over the base image. borrar swaps in a fresh copy, an
 * empty point list and a red paint. guardar writes listaPuntos through itinerarioDao, creating the
 * Itinerario on the first save and updating it afterwards. Only the one-argument constructor
 * creates mPaint, mPath and listaPuntos; the other constructors leave them null until borrar runs,
 * and itinerarioDao must be set before guardar is called.
 */
package ixdavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.model.Itinerario;

public class PuebloView extends PanZoomView {


	ArrayList<int[]> listaPuntos;
	Itinerario itinerario;
	
	private Path mPath;
	private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mBitmapPaint;
    Paint mPaint;
    
    private boolean pintar = false;
	
	ItinerarioDao itinerarioDao;

	
	public PuebloView(Context context) {
		super(context);
		 mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(5);
		
		mPath = new Path();
		listaPuntos = new ArrayList<int[]>();
	
	}
	

	public PuebloView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PuebloView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public int sampleDrawableId() {
		return 0;
	}
	
	@Override
	public void drawOnCanvas(Canvas canvas) {
				
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// pueblo1 is decoded again on every draw and placed at (0,0) in canvas coordinates.
		Bitmap mm = BitmapFactory.decodeResource(getResources(), R.drawable.pueblo1, options);
        
        canvas.drawBitmap(mm, 0, 0, null);
        // The route painted by redibujar lies on mBitmap, a copy of the picture
        if (mBitmap != null)
        	canvas.drawBitmap(mBitmap, 0, 0, null);
	}
	
	
	@Override
	public boolean supportsPan() {
		return true;
	}

	@Override
	public boolean supportsZoom() {
		return true;
	}

	@Override
	public boolean supportsScaleAtFocusPoint() {
		return true;
	}
	
	
	public void pintar(){
		pintar = true;
	}
	
	public void guardar (){
		// A null or empty list saves nothing; this also guarantees that get(0) below has an
		// element.
		if (listaPuntos != null && !listaPuntos.isEmpty()){
			if (itinerario == null){
				itinerario = new Itinerario();
				
				itinerario.setPuntosItinerario(listaPuntos);
				// Start and end are the first and the last recorded point.
				itinerario.setPuntoInicial(listaPuntos.get(0));
				itinerario.setPuntoFinal(listaPuntos.get(listaPuntos.size() - 1));
				
				// The DAO is opened and closed around each single write.
				itinerarioDao.open();
				itinerarioDao.crearItinerario(itinerario);
				itinerarioDao.close();
				
			}else{
				itinerario.setPuntosItinerario(listaPuntos);
				// Here the existing itinerario is updated in place, so the start and end points
				// follow the current list.
				itinerario.setPuntoInicial(listaPuntos.get(0));
				itinerario.setPuntoFinal(listaPuntos.get(listaPuntos.size() - 1));

				itinerarioDao.open();
				itinerarioDao.actualizarItinerario(itinerario);
				itinerarioDao.close();
			}
			
		}
	}
	
	/**
	 * Resets the path and builds mBitmap and mCanvas from pueblo1 at its own pixel size. The
	 * picture is decoded mutable, so the same-size scaling gives a copy a Canvas can draw on.
	 */
	private void limpiarCanvas(){
		 mPath.reset();
		 invalidate();
		 mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		 mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		 
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 options.inMutable = true;
		 Bitmap mm = BitmapFactory.decodeResource(getResources(), R.drawable.pueblo1, options);
			
			int wCanvas = mm.getWidth();
			int hCanvas = mm.getHeight();
	        
	        mBitmap = Bitmap.createScaledBitmap(mm, wCanvas, hCanvas, true);
			mCanvas = new Canvas(mBitmap);
	}
	

	
	/**
	 * Leaves itinerario untouched, so a later guardar updates the same route with the new points
	 * instead of creating another.
	 */
	public void borrar(){
		limpiarCanvas();
		
		  mPaint = new Paint();
		  
	        mPaint.setAntiAlias(true);
	        mPaint.setDither(true);
	        mPaint.setColor(0xFFFF0000);
	        mPaint.setStyle(Paint.Style.STROKE);
	        mPaint.setStrokeJoin(Paint.Join.ROUND);
	        mPaint.setStrokeWidth(5);
	        
	        mPath = new Path();
	        listaPuntos = new ArrayList<int[]>();
	}
	
	public void redibujar(){
		// Acts only on an itinerario with at least one point; otherwise mBitmap and mPath are left
		// as they were.
		if (this.itinerario!=null && itinerario.getPuntosItinerario()!=null){
			if (itinerario.getPuntosItinerario().size()>0){
				limpiarCanvas();
				
				mPath = new Path();
		        mPaint = new Paint();
		        mPaint.setAntiAlias(true);
		        mPaint.setDither(true);
		        mPaint.setColor(0xFF00FF00);
		        mPaint.setStyle(Paint.Style.STROKE);
		        mPaint.setStrokeJoin(Paint.Join.ROUND);
		        mPaint.setStrokeWidth(5);
		        
		        
		        mPath.reset();
				
				// Each point is an int array holding x at index 0 and y at index 1. The loop also
				// repeats the first point, so for (10,20),(30,40) the path is moveTo(10,20),
				// lineTo(10,20), lineTo(30,40).
				mPath.moveTo(itinerario.getPuntosItinerario().get(0)[0], itinerario.getPuntosItinerario().get(0)[1]);
				for (int[] puntos : itinerario.getPuntosItinerario()){
					mPath.lineTo(puntos[0], puntos[1]);
					// The growing path is redrawn on mBitmap after each point, so earlier segments
					// are painted again on each pass; the final bitmap holds the whole route.
					mCanvas.drawPath(mPath, mPaint);
				}
			}
		}
	}

}
