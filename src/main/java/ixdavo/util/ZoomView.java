package ixdavo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

import ixdavo.datos.daos.ItinerarioDao;
import ixdavo.model.AbstractSede;
import ixdavo.model.Itinerario;

/**
 * Custom Class para la Vista
 * 
 * */
public class ZoomView extends View {

	private float scaleFactor = 1.f;

	// Modo pintar: bloquea el gesto de zoom y permite dibujar el recorrido
	private boolean pintar = false;


	// Inicial x
	private float startX = 0f;

	// Inicial y
	private float startY = 0f;

	private Path mPath;
	private Paint mPaint;
	private Paint mBitmapPaint;
	private Bitmap mBitmap;

	// Coordenadas inicio Scroll
	private float translateX = 0f;
	private float translateY = 0f;

	// Precision para evitar sitios donde no se puede pintar
	private static final float PATH_TOLERANCE = 20f;

	// PUNTO IZQUIERDA ARRIBA LA VISTA
	private float esquinaX = 0f;
	private float esquinaY = 0f;

	// Gesture detector
	private ScaleGestureDetector detector;
	private GestureDetector doubleDetector;

	// Allows us to check the "state" of the gesture.
	private boolean dragged = false;

	// On the first touch event previous translate x and y should be 0,
	// after that they should be values of translate x and y of the previous
	// touch event.
	private float previousTranslateX = 0f;
	private float previousTranslateY = 0f;

	private static float MIN_ZOOM = 1f;
	private static float MAX_ZOOM = 5f;

	// We can be in one of these 3 states
	private static int NONE = 0;
	private static int DRAG = 1;
	private static int ZOOM = 2;
	private int mode;

	// Acceso a los itinerarios almacenados
	ItinerarioDao itinerarioDao;
	Itinerario itinerario;
	
	//Tamaño de la pantalla
	private float displayWidth;
	private float displayHeight;
	
	// Lista Puntos Pinchados
	ArrayList<int[]> listaPuntos;
	private float lastX;
	private float lastY;
	
	//Sede que se marca en el mapa
	private AbstractSede Sede;
	
	//proporcion entre la pantalla y la imagen del mapa
	float propX;
	float propY;
	
	//Tamaño Imagen real del mapa
	int wCanvas ;
	int hCanvas ;
	
	/**
	 * Constructor de la Clase
	 * 
	 * @param context
	 */
	public ZoomView(Context context,AbstractSede p) {
		super(context);
		this.itinerarioDao = new ItinerarioDao(context);
		Sede = p;
		
		
		
		
		this.detector = new ScaleGestureDetector(this.getContext(),
				new ScaleListener());
		this.doubleDetector = new GestureDetector(this.getContext(),
				new GestureListener());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every size change reinitialises the view, which discards the drawn route and
		// listaPuntos.
		super.onSizeChanged(w, h, oldw, oldh);
		displayWidth = w;
		displayHeight = h;
		inicializarVista();
	}

	/**
	 * @param event
	 * @return
	 * 
	 *         Control de los gestos tactiles para poder cambiar de Zona Vista
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches outside the bitmap's bounds are ignored but still consumed. mBitmap must already
		// be set by onSizeChanged.
		if (!(event.getY() < 0 || event.getY() > mBitmap.getHeight())
				&& !(event.getX() < 0 || event.getX() > mBitmap.getWidth())) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Acciones tactiles
			case MotionEvent.ACTION_DOWN:
				this.mode = DRAG;
				// Subtracts the saved offset so that translateX = x - startX in ACTION_MOVE
				// continues from where the last drag ended. With previousTranslateX -100, a touch
				// at 50 gives startX 150, and moving to 30 gives translateX -120.
				startX = event.getX() - previousTranslateX;
				startY = event.getY() - previousTranslateY;
				if (startX < 0)
					startX = 0;
				if(startY < 0)
					startY = 0;
				break;
			// Saves the offset when a finger lifts, so the remaining finger's drag continues from
			// the current position.
			case MotionEvent.ACTION_POINTER_UP:
				mode = DRAG;
				previousTranslateX = translateX;
				previousTranslateY = translateY;
				break;
			case MotionEvent.ACTION_UP:
				mode = NONE;
				dragged = false;
				previousTranslateX = translateX;
				previousTranslateY = translateY;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pintar) {

					// Dibujando el path

					// Nuevas coordenadas de la vista
					float[] coor = getAbsolutePositionCoordinates(event.getX(),
							event.getY());

					int color = mBitmap.getPixel((int)coor[0], (int)coor[1]);

					Log.d("", " Color: " + color + " x " + coor[0] + " y "
							+ coor[1]);
					Log.w("", "" + lastX+ " "+coor[0]+" "+lastY+" "
							+coor[1]);
					boolean enElCamino = estaCerca(lastX, coor[0], lastY, coor[1]);
					
					// A point is added only if it is near the last accepted point and the pixel
					// under it has one of these three colours. A rejected move leaves lastX/lastY
					// unchanged, so the path cannot jump across other areas.
					if ( enElCamino &&
							(color == -6710887 || color == Color.GREEN || color == -6514020)) {
						// Ruta valida
						
						if (enElCamino &&
								(color == -6710887 || color == Color.GREEN || color == -6514020)) {
						Log.e("", "PINTANDO");
						mPath.lineTo(coor[0], coor[1]);
						lastX = coor[0];
						lastY = coor[1];
						int[] puntos = new int[2];
						puntos[0] = (int) lastX;
						puntos[1] = (int) lastY;
						listaPuntos.add(puntos);
						}

					} else {
						Log.e("", "NO SE PUEDE PINTAR");
					}

				} else {
					// Kept within the range onDraw allows, since at zoom 1 no redraw follows the
					// drag and drawing mode converts touches with these offsets.
					translateX = Math.max((1 - scaleFactor) * displayWidth, Math.min(0, event.getX() - startX));
					translateY = Math.max((1 - scaleFactor) * displayHeight, Math.min(0, event.getY() - startY));

					double distance = Math.sqrt(Math.pow(event.getX()
							- (previousTranslateX + startX), 2)
							+ Math.pow(event.getY()
									- (previousTranslateY + startY), 2));
					Log.w("distance", distance + " " + "startX:" + startX
 							+ " startY:" + startY);
					if (distance > 0) {
						dragged = true;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;
				break;
			}
			
			// In paint mode the scale detector gets no events, so zoom stays fixed while drawing.
			if (!pintar)
				this.detector.onTouchEvent(event);
			
			
			if ((mode == DRAG && scaleFactor != 1f && dragged)
					|| mode == ZOOM || pintar) {
				invalidate();
			}
		}
		return true;
	}

	/**
	 * Algoritmo para pintar por zonas validas
	 * **/

	private boolean estaCerca(float xm, float xf, float ym, float yf) {

		boolean entre0, entre1, entre2, entre3;

		// The tolerance grows with zoom: at scale 2 the new point may be up to 40 bitmap pixels
		// from the last one on each axis.
		entre0 = xm <= xf + ((PATH_TOLERANCE) * scaleFactor * 1);
		entre1 = xm >= xf - ((PATH_TOLERANCE) * scaleFactor * 1);
		entre2 = ym <= yf + ((PATH_TOLERANCE) * scaleFactor * 1);
		entre3 = ym >= yf - ((PATH_TOLERANCE) * scaleFactor * 1);

		Log.w("", "" + entre0 + " " + entre1 + " " + entre2 + " " + entre3);

		return entre0 && entre1 && entre2 && entre3;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		canvas.scale(scaleFactor, scaleFactor);
		// Keeps the zoomed map covering the view: translateX stays within [(1 - scaleFactor) *
		// displayWidth, 0]. With scale 2 and width 1080 that is [-1080, 0]; at scale 1 it is
		// forced to 0.
		if ((translateX * -1) < 0) {
			translateX = 0;
		} else if ((translateX * -1) > (scaleFactor - 1) * displayWidth) {
			translateX = (1 - scaleFactor) * displayWidth;
		}

		if (translateY * -1 < 0) {
			translateY = 0;
		} else if ((translateY * -1) > (scaleFactor - 1) * displayHeight) {
			translateY = (1 - scaleFactor) * displayHeight;
		}

		// The translate comes after the scale, so dividing by scaleFactor makes the on-screen
		// shift equal translateX.
		canvas.translate(translateX / scaleFactor, translateY / scaleFactor);
		// Obtenemos el primer punto.
		esquinaX = (translateX / scaleFactor);
		esquinaY = (translateY / scaleFactor);

		Log.e("esquinaX", "" + esquinaX);
		Log.e("esquinaY", "" + esquinaY);
		
		//CAPAS
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

		//PATH
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(mPath, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		// The sede position is in map-image coordinates, so it is scaled by propX/propY to fit the
		// display-sized bitmap.
		canvas.drawCircle(Sede.getX()*propX, Sede.getY()*propY, 10, mPaint);
		

		canvas.restore();
	}

	/**
	 * @param Ax
	 * @param Ay
	 * @return
	 * 
	 *         Method to transform absolute coordinates to relative one (on
	 *         scaled and translated canvas). This is needed in order to draw on
	 *         canvas after it was scaled or translated. It is also needed to
	 *         determine on what exactly place on canvas user touched the
	 *         screen(if it's drawing mode on).
	 */
	private float[] getAbsolutePositionCoordinates(float Ax, float Ay) {
		// Inverse of the transform in onDraw: screen point to scaled-bitmap coordinates. With
		// scaleFactor 2 and translateX -200, a touch at x 300 maps to (300 + 200) / 2 = 250.
		float x = (Ax - translateX) / scaleFactor;
		float y = (Ay - translateY) / scaleFactor;

		float[] result;
		result = new float[2];
		result[0] = x;
		result[1] = y;

		return result;
	}

	/**
	 * Metodo para establecer la vista en el canvas
	 * **/
	public void redibujar() {
		pintar = false;
		itinerarioDao.open();
		itinerario =  itinerarioDao.obtenerItinerario();
		itinerarioDao.close();
		if(itinerario != null && 
				itinerario.getPuntosItinerario() != null 
				&& itinerario.getPuntosItinerario().size() > 0){
			// This resets listaPuntos to the sede point. The stored route is only displayed, in
			// red, and is not appended to the list.
			inicializarVista();
			mPath = new Path();

			
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(Color.RED);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeWidth(5);
			mPath.reset();
			// Starts at the first stored point. The loop then draws a zero-length segment to that
			// same point before continuing.
			mPath.moveTo(itinerario.getPuntosItinerario().get(0)[0], itinerario.getPuntosItinerario().get(0)[1]);
			for (int[] puntos : itinerario.getPuntosItinerario()) {
				mPath.lineTo(puntos[0], puntos[1]);
			}
			invalidate();
			pintar = false;
		}else{
			DialogUtil.dibujarDialogoSimple(getContext(), "Atención", "No hay itinerarios almacenados");
		}
		

	}

	/**
	 * Toggles between drawing the route and panning/zooming.
	 */
	public void pintar() {
		this.pintar = !pintar;
	}
	
	public boolean itinerarioCerrado(){
		int[] puntoA; 
		int[] puntoB;
		// Requires a non-empty list. The route counts as closed when its last point lies within
		// ±10 pixels of the first on both axes.
		puntoA =  listaPuntos.get(0);
		puntoB =  listaPuntos.get(listaPuntos.size()-1);
		int tolerancia = 10;
		boolean entre0, entre1, entre2, entre3;

		entre0 = puntoA[0] <= puntoB[0]+tolerancia;
		entre1 = puntoA[0] >= puntoB[0]-tolerancia;
		entre2 = puntoA[1] <= puntoB[1]+tolerancia;
		entre3 = puntoA[1] >= puntoB[1]-tolerancia;

		Log.w("", "" + entre0 + " " + entre1 + " " + entre2 + " " + entre3);

		return entre0 && entre1 && entre2 && entre3;
	}
	
	

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			detector.getScaleFactor();
			scaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));

			return true;
		}

	}

	private class GestureListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mode = DRAG;
			previousTranslateX = translateX;
			previousTranslateY = translateY;

			return dragged;
		}

	}
	
	/**
	 * Metodo para almacenar el recorrido realizado
	 * */
	public void guardar(){
		if(listaPuntos != null){
			
			// A single point is only the sede itself, so at least one drawn segment is required.
			if(listaPuntos.size() > 1 && itinerarioCerrado()){	
				AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
				alertDialog.setTitle("Guardar Itinerario");
				alertDialog.setMessage(String.format("El itinerario tiene una longitud total de %d metros. ¿Desea guardarlo?", calcularDistancia()));
		
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() { 
			         public void onClick(DialogInterface dialog, int which) { 
			        	if(itinerario == null){
			        
							itinerario = new Itinerario();
							itinerario.setPuntosItinerario(listaPuntos);
							itinerario.setPuntoInicial(listaPuntos.get(0));
							itinerario.setPuntoFinal(listaPuntos.get(0));
							itinerarioDao.open();
							itinerarioDao.crearItinerario(itinerario);
							itinerarioDao.close();
							DialogUtil.dibujarDialogoSimple(getContext(), "Itinerario", "El itinerario ha sido guardado");
							
			        	}else{
			        	
							itinerario.setPuntosItinerario(listaPuntos);
							itinerario.setPuntoInicial(listaPuntos.get(0));
							itinerario.setPuntoFinal(listaPuntos.get(0));
							itinerarioDao.open();
							itinerarioDao.actualizarItinerario(itinerario);
							itinerarioDao.close();
							DialogUtil.dibujarDialogoSimple(getContext(), "Itinerario", "El itinerario ha sido actualizado");
			        	}
			        } 
			       });
		
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {   
			         public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();                      
			         }  
			      });
			      
			      alertDialog.show();
			}else{
				 DialogUtil.dibujarDialogoSimple(getContext(), "Imposible guardar", "Debe finalizar el itinerario en su sede");
			}		
			
        }else{
        	 DialogUtil.dibujarDialogoSimple(getContext(), "Imposible guardar", "Debe dibujar un itinerario para poder guardarlo");
        }
	}
	
	/**
	 * Metodo para iniciar la vista
	 * */
	private void inicializarVista(){
		mPath = new Path();

		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(5);

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// Looks up the map image by resource name. Sede must be non-null when the constructor
		// runs, since this method dereferences it.
		int img = getContext()
		          .getResources()
		          .getIdentifier("drawable/"+Sede.getPueblo().getImagen(), "drawable", getContext().getPackageName());
		Bitmap mm = BitmapFactory.decodeResource(getResources(),
				img, bmOptions);

		 wCanvas = mm.getWidth();
		 hCanvas = mm.getHeight();
		// Ratio from the map image to the view. With an image 2000 wide and a view 1000 wide,
		// propX is 0.5, and a sede at x 800 is drawn at 400.
		propX = displayWidth / wCanvas;
		propY = displayHeight / hCanvas;

		lastX = Sede.getX()* propX;
		lastY = Sede.getY()* propY;
		Log.e("wCanvas",""+ wCanvas);
		Log.e("hCanvas",""+ hCanvas);


		// After this, bitmap pixels match unzoomed view pixels, so path points, listaPuntos and
		// getPixel all use one coordinate space.
		mm = Bitmap.createScaledBitmap(mm, (int) (displayWidth),
				(int) (displayHeight), true);
		mBitmap = mm;
		mPath.moveTo(Sede.getX()* propX,Sede.getY()* propY);
	
		// The list always starts with the sede point, so it is never empty after initialisation.
		listaPuntos = new ArrayList<int[]>();
		listaPuntos.add(new int[] { (int)(Sede.getX()* propX),(int)(Sede.getY()* propY) });
	}
	
	/**
	 * 
	 * Metodo para borrar la vista y empezar de cero 
	 * */
	
	public void borrar(){
		mPath.reset();
		invalidate();
		inicializarVista();
	}
	
	/**
	 * Metodo para calcular la distancia total del itinerario pintado
	 * */
	
	public int calcularDistancia(){
		double distancia = 0;
		for(int i = 0, j = i+1; i < listaPuntos.size() -1 ;i++, j=i+1){
			// The sum keeps the fractions and is truncated once at the end: segments of 3.6 and
			// 3.6 give 7. Lengths are in scaled-bitmap pixels.
			distancia+= Math.sqrt( Math.pow((listaPuntos.get(j)[0]-listaPuntos.get(i)[0]), 2) + Math.pow((listaPuntos.get(j)[1]-listaPuntos.get(i)[1]), 2)  );
		}
		return (int)distancia;
	}
}
