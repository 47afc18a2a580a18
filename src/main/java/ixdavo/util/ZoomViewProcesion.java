/*
 * Shows a town map bitmap stretched to fill the view, with the procession route as a red path, a
 * dot for the sede and a moving dot for the procession. Pinch zoom and one-finger drag pan the
 * map, and the pan is clamped in onDraw so the map edges stay inside the view. Salir starts a
 * frame loop in which each onDraw moves the procession one route point and saves that index
 * through ItinerarioDao, so a reopened view resumes where it stopped. When the points run out a
 * dialog is shown, and Recogerse resets the saved index and scores the procession into the stored
 * cofradia. onSizeChanged must run before the first onDraw, because it builds mBitmap, mPath and
 * mPaint.
 */
package ixdavo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import ixdavo.android.GlobalProperties;
import ixdavo.datos.daos.CofradiaDao;
import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.datos.daos.PapeletasDao;
import ixdavo.model.AbstractSede;
import ixdavo.model.Cofradia;
import ixdavo.model.Itinerario;
import ixdavo.model.Papeletas;

public class ZoomViewProcesion extends View {

	private static float MIN_ZOOM = 1f;
	private static float MAX_ZOOM = 5f;
	private static int NONE = 0;
	private static int DRAG = 1;
	private static int ZOOM = 2;
	private static int PUNTOS = 200;
	
	/**
	 * Static, so it is shared by every instance. It is set when a stored procession is resumed or
	 * Salir is called, and cleared by Recogerse.
	 */
	public static boolean salir = false;
    
	private AbstractSede Sede;
	Itinerario itinerario;
	
	private float scaleFactor = 1.f;
	private ScaleGestureDetector detector;
	private GestureDetector doubleDetector;
	
	private int mode;
	/**
	 * Seconds added to horaSimulada on every drawn frame.
	 */
	private int _segundosPorPunto = 0;
	private float startX = 0.f;
	private float startY = 0.f;
	private float translateX = 0.f;
	private float translateY = 0.f;
	private float esquinaX = 0.f;
	private float esquinaY = 0.f;
	private boolean dragged = false;
	/**
	 * While true, each onDraw advances one route point and schedules the next frame.
	 */
	private boolean pintar = false;
	private int totalPuntos = 0;
	private float previousTranslateX = 0f;
	private float previousTranslateY = 0f;

	
	private float displayWidth;
	private float displayHeight;
	
	int probabilidadLluvia = 0;
	
	/**
	 * Index of the next route point to draw, restored from the itinerario's saved position.
	 */
	private int elementoItinerario = 0;

	Bitmap  mBitmap;
	Paint   mBitmapPaint;
    Path mPath;
    Paint mPaint;
    
    int wCanvas,hCanvas;
    float propX;
    float propY;
    
    ItinerarioDao itinerarioDao;
    CofradiaDao cofradiaDao;
    PapeletasDao papeletasDao;
    
    Cofradia cofradia;
    
    /**
     * Created by Salir and advanced in onDraw, so it stays null until a procession starts.
     */
    public static GregorianCalendar horaSimulada;
    
	public ZoomViewProcesion(Context context, AbstractSede sede, Itinerario camino) {
		super(context);
		Sede =  sede;
		itinerario=camino;
		detector = new ScaleGestureDetector(getContext(), new ScaleListener());
		doubleDetector = new GestureDetector(getContext(), new GestureListener());
		probabilidadLluvia = GlobalProperties.getPronostico().getProbabilidadLluvia();
		
		itinerarioDao=new ItinerarioDao(context);
		cofradiaDao=new CofradiaDao(context);
		papeletasDao = new PapeletasDao(context);
		
		// The point count is read here, so itinerario and its point list must be non-null when the
		// view is built.
		totalPuntos = itinerario.getPuntosItinerario().size();
		
		// A nonzero saved index means a procession was left running. Only salir is set here, so
		// the dot stays still until Salir turns pintar on.
		if(itinerario.getPuntoActualProcesion()!=0){
			salir=true;
			elementoItinerario=itinerario.getPuntoActualProcesion();
		}
		
		cofradiaDao.open();
		cofradia = cofradiaDao.obtenerCofradia();
		cofradiaDao.close();
		
		postInvalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);

	    // The size has to be stored before redibujar, because inicializarVista scales the bitmap
	    // to it and derives propX and propY from it.
	    displayWidth = w;
	    displayHeight = h;
	    redibujar();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			mode=DRAG;
			// The start point is the finger position minus the pan so far, so a move gives the old
			// pan plus the finger's travel. For example, with a previous pan of -100 and a touch
			// at 300, startX is 400, and moving to 250 gives translateX -150.
			startX = event.getX() - previousTranslateX;
			startY = event.getY() - previousTranslateY;
			if(startX<0)startX=0;
			if(startY<0)startY=0;
			break;
		case MotionEvent.ACTION_UP:
			
			mode=NONE;
			dragged=false;
			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode=DRAG;
			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		case MotionEvent.ACTION_MOVE:
			translateX = event.getX() - startX;
			translateY = event.getY() - startY;
			
			// startX + previousTranslateX is the touch-down point, so any movement away from it
			// marks the gesture as a drag.
			double distance = Math.sqrt(Math.pow(event.getX() - (startX + previousTranslateX), 2) + Math.pow(event.getY() - (startY + previousTranslateY), 2));
			Log.w("distance", distance+" "+"startX:"+startX+" startY:"+startY);
			if(distance > 0)dragged = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			break;
		}
			
		detector.onTouchEvent(event);

		// At scale 1 the clamp in onDraw pins the pan to 0, so dragging then is not redrawn.
		if((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM){
			invalidate();
		}
		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// This runs on every redraw, including those caused by touch, and not only on animation
		// frames.
		if(horaSimulada!=null)horaSimulada.add(GregorianCalendar.SECOND, _segundosPorPunto);
		
		canvas.save();
		canvas.scale(scaleFactor, scaleFactor);
		
		// The pan must stay between (1 - scale) * size and 0. For example, at scale 2 on a width
		// of 1000, translateX is held within -1000..0, which keeps the right edge of the zoomed
		// map at the view's edge.
		if((translateX * -1) < 0) {
			translateX = 0;
		} else if((translateX * -1) > (scaleFactor - 1) * displayWidth) {
			translateX = (1 - scaleFactor) * displayWidth;
		}
		
		if((translateY * -1) < 0) {
			translateY = 0;
		} else if((translateY * -1) > (scaleFactor - 1) * displayHeight) {
			translateY = (1 - scaleFactor) * displayHeight;
		}
		// The canvas is already scaled, so the pan is divided by the scale to move in screen
		// pixels.
		canvas.translate(translateX / scaleFactor, translateY / scaleFactor);
		esquinaX = translateX / scaleFactor;
		esquinaY = translateY / scaleFactor;
		
		Log.e("esquinaX",""+esquinaX);
		Log.e("esquinaY",""+esquinaY);

        canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);
		
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath( mPath, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		// Sede coordinates are in original image pixels, so they are multiplied by the
		// bitmap-to-view ratio.
		canvas.drawCircle(Sede.getX()*propX, Sede.getY()*propY,10, mPaint);
		
		// Only the current point is drawn, since each frame redraws the whole canvas. The index is
		// saved after each step. On the pass that finds no points left, a redraw is still posted,
		// but that draw sees pintar false and the loop ends.
		if(pintar){
			if(elementoItinerario<totalPuntos){
				int[] p = itinerario.getPuntosItinerario().get(elementoItinerario);
				elementoItinerario++;
				itinerario.setPuntoActualProcesion(elementoItinerario); 
				itinerarioDao.open();
				itinerarioDao.actualizarPuntoActualItinerario(itinerario);
				itinerarioDao.close();
				 canvas.drawCircle(p[0], p[1],10, mPaint);
			}else{
				 mostrarMensajePrevioRecogida();//Mostrar mensaje que tiene que ir a recogerse
				 pintar=false;//Desactivamos la invalidación y el pintado manual
			}
			postInvalidateDelayed(16);
		}
		canvas.restore();
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The scale is cumulative across gestures and clamped to 1..5. For example, 4 × 1.5 =
			// 6 becomes 5.
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
			return true;
		}
	}

	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event){
			mode = DRAG;
			previousTranslateX = translateX;
			previousTranslateY = translateY;
			return dragged;
		}
	}
	
	private void mostrarMensajePrevioRecogida(){
		DialogUtil.dibujarDialogoSimple(getContext(), "De recogida", 
				"La cofradía está en la puerta del templo. Debes recoger ya la cofradía");
	}
	
    /**
     * Ticket money is price × forecast for candles plus price × forecast for insignias, or 0 when
     * no Papeletas row exists. Every branch writes the updated cofradia to the database and to
     * GlobalProperties.
     */
    private void mostrarResumenProcesion(int tipo) {
		AlertDialog alertDialog = new AlertDialog.Builder( getContext() ).create();
        alertDialog.setTitle( "Resultados procesión" );
        
        String message="";
        int puntos = 0;
        int dineroAdicional = 0;
        
        papeletasDao.open();
	    Papeletas papeletas = papeletasDao.obtenerPapeletas();
	    if (papeletas!=null){
	    	dineroAdicional=(papeletas.getPrecioCirio()*papeletas.getPrevisionCirio())+(papeletas.getPrecioInsignia()*papeletas.getPrevisionInsignia()); 
	    }
	    papeletasDao.close();
        
        Random aleatorio = new Random( (new Date()).getTime() );
        // Rain happens when a random 0..10 plus probability/10 exceeds 10. At 50% this needs a
        // roll of 6 or more, which is 5 of 11 values; at 0% it never happens. Rain costs PUNTOS
        // points and 1500 money, whatever the tipo.
        int tiempoDelayLluvia = aleatorio.nextInt(10+1);
        boolean ha_llovido = (tiempoDelayLluvia + (probabilidadLluvia/10)>10)?true:false;
        
        if(ha_llovido){
    		puntos-=PUNTOS;
        	message = String.format("Ha llovido durante la procesión y se han estropeado algunos enseres.\nPuntos perdidos: %d\nDinero perdido por daños: %d\nDinero obtenido por papeletas: %d",PUNTOS,1500,dineroAdicional);

        	cofradia.sumarPuntos(puntos);
        	cofradia.sumarDinero(-1500);
        	cofradia.sumarDinero(dineroAdicional);
            
            cofradiaDao.open();
            cofradiaDao.actualizarCofradia(cofradia);
            cofradiaDao.close();
            GlobalProperties.setCofradia(cofradia);
        }else{
    		// tipo 1 (late) and tipo 2 (early) each cost 50 points, and any other value earns
    		// PUNTOS.
    		if(tipo==1){
    			message = String.format("Has recogido la cofradía con mucho tiempo de retraso. Los hermanos están descontentos.\nPuntos perdidos: %d\nDinero obtenido por papeletas: %d",50,dineroAdicional);
    			puntos-=50;
    		}else if(tipo==2){
    			message = String.format("Has recogido la cofradía demasiado pronto. Los hermanos están descontentos.\nPuntos perdidos: %d\nDinero obtenido por papeletas: %d",50,dineroAdicional);
    			puntos-=50;
    		}else{
    			message = String.format("La procesión se ha desarrollado correctamente.\nPuntos ganados: %d\nDinero obtenido por papeletas: %d",PUNTOS, dineroAdicional);
    			puntos+=PUNTOS;
    		}
    		
    		cofradia.sumarPuntos(puntos);
        	cofradia.sumarDinero(dineroAdicional);
        	
            cofradiaDao.open();
            cofradiaDao.actualizarCofradia(cofradia);
            cofradiaDao.close();
            GlobalProperties.setCofradia(cofradia);
        }
        
        alertDialog.setMessage(message);
        alertDialog.setButton( DialogInterface.BUTTON_POSITIVE, "Aceptar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int id ) {
                        dialog.dismiss();
                    }
        });
        alertDialog.show();
    }

	public void redibujar(){
		if(itinerario!=null && itinerario.getPuntosItinerario()!=null && itinerario.getPuntosItinerario().size()>0){
			inicializarVista();
			
			// This replaces the paint just set up in inicializarVista, so the route and markers
			// use this red paint.
			mPath = new Path();
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(0xFFFF0000);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(5);
			
            mPath.reset();
            // The path starts at the first point, and the loop then draws a line to every point,
            // the first one included.
            mPath.moveTo(itinerario.getPuntosItinerario().get(0)[0], itinerario.getPuntosItinerario().get(0)[1]);
            for (int[] punto : itinerario.getPuntosItinerario())
				mPath.lineTo(punto[0], punto[1]);
			invalidate();
		}else{
			// The map and the sede are still shown, with no route
			inicializarVista();
			mPath = new Path();
			DialogUtil.dibujarDialogoSimple(getContext(), "Atención", "No hay itinerarios almacenados");
		}
		
	}
	
	private void inicializarVista(){
		
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		
		 mPaint = new Paint();
         mPaint.setAntiAlias(true);
         mPaint.setDither(true);
         mPaint.setColor(0xFF00FF00);
         mPaint.setStyle(Paint.Style.STROKE);
         mPaint.setStrokeJoin(Paint.Join.ROUND);
         mPaint.setStrokeWidth(5);
		
       //Obtenemos el Bitmap del pueblo desde un recurso
       	BitmapFactory.Options opts = new BitmapFactory.Options();
       	// The map image is looked up by resource name, taken from the sede's town.
       	int idImagen = getContext().getResources().getIdentifier("drawable/"+Sede.getPueblo().getImagen(), "drawable", getContext().getPackageName());
        Bitmap mm=BitmapFactory.decodeResource(getResources(), idImagen,opts);
        //Proporcion entre el tamaño de la imagen y tamaño del dispositivo
        	
        wCanvas = mm.getWidth();
        hCanvas = mm.getHeight();
        
        // These ratios map image pixels to view pixels. For example, a 540-pixel-wide image on a
        // 1080-pixel view gives propX = 2.
        propX = displayWidth/wCanvas;
        propY = displayHeight/hCanvas;
        Log.e("wCanvas",""+wCanvas);
        Log.e("hCanvas",""+hCanvas);
        // The bitmap is stretched to the view size, so at scale 1 the map fills the view exactly.
        mBitmap = Bitmap.createScaledBitmap(mm, (int)displayWidth, (int)displayHeight, true);
	}
	
	/**
	 * The saved index is reset to 0 so the next procession starts at the first point. The
	 * animation stops before the summary dialog scores the result.
	 */
	public void Recogerse(int tipo){
		itinerario.setPuntoActualProcesion(0); //Al finalizar recogermos el valor a 0
		elementoItinerario=0;
		itinerarioDao.open();
		itinerarioDao.actualizarPuntoActualItinerario(itinerario);
		itinerarioDao.close();
		salir=false;
		pintar=false;
		mostrarResumenProcesion(tipo);
	}
	
	/**
	 * elementoItinerario is not reset here, so a resumed procession continues from its saved
	 * point. The simulated clock starts at the current time, and invalidate starts the frame loop
	 * in onDraw.
	 */
	public void Salir(int segundosPorPuntos){
		salir=true;
		pintar=true; 
		_segundosPorPunto = segundosPorPuntos;
		horaSimulada= new GregorianCalendar();
		invalidate();
	}
	
}
