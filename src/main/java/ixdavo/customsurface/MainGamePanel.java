/*
 * Composes a paso in an editor on a SurfaceView: draggable ImagenPasoBitmap figures are drawn in
 * the order of their posicion, and the paso's fixed layers (mesa, caidas, luces, respiradero,
 * canastilla or palio) are drawn bottom-centred on top of them. A MainThread is started in
 * surfaceCreated and joined in surfaceDestroyed; each frame it locks the canvas and calls onDraw.
 * The first onDraw decodes the layer bitmaps through loadPaso, so setContext and setPasoTitular
 * must be called before the surface appears. Touch events on the UI thread select, drag and
 * release figures. guardar only raises a flag; the render thread then paints the scene into fondo,
 * writes it as a PNG and stores the figures and the PasoTitular through the two DAOs.
 */
package ixdavo.customsurface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import ixdavo.datos.daos.ImagenesPasoDao;
import ixdavo.datos.daos.PasoTitularDao;
import ixdavo.model.ImagenPaso;
import ixdavo.model.ImagenPasoBitmap;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;
import ixdavo.model.PasoTitular;
import ixdavo.util.BitmapUtil;
import ixdavo.util.DialogUtil;

public class MainGamePanel extends SurfaceView implements
		SurfaceHolder.Callback {
	
	/**
	 * Log tag, taken from the class's simple name.
	 */
	private static final String TAG = MainGamePanel.class.getSimpleName();
	
	/**
	 * Set only by setContext, not by the constructors. Resources, DAOs, files, dialogs and toasts
	 * all read this field, so it must be set before the first frame and before any save.
	 */
	private Context context;
	
	/**
	 * Replaced by a new thread on every surfaceCreated, because a Java Thread cannot be started a
	 * second time.
	 */
	private MainThread thread;

	private PasoTitularDao pasoTitularDao;
	private ImagenesPasoDao imagenPasoDao;
	
	private PasoTitular pasoTitular;
	
	/**
	 * Index into listaImagenes, not a posicion value. It starts at 0, follows the last figure hit
	 * by a touch, and goes back to 0 after a deletion.
	 */
	private int indiceImagenSeleccionada;

	/**
	 * Requested width and height passed to BitmapUtil.decodeSampledBitmapFromResource for every
	 * paso layer.
	 */
	private int TAMANHO_REF_PASO = 250;
	private int TAMANHO_REF_PASO_Y = 300;

	// Imagenes
	private ArrayList<ImagenPasoBitmap> listaImagenes;
	/**
	 * Counted up by setImagenes and down on deletion, in step with the list. Drawing goes by the
	 * list size, not by this count.
	 */
	private int numeroImagenes;
	
	/**
	 * Top layer: the canastilla for a PasoCristo or the palio for a PasoPalio.
	 */
	Bitmap bitmap3;
	Bitmap bitmapCaidas;
	Bitmap bitmapLuces;
	Bitmap bitmapRespiradero;

	/**
	 * Decoded once in loadPaso and redrawn by drawPaso on every frame.
	 */
	Bitmap bitmapMesaPaso;
		
	/**
	 * Full-canvas snapshot taken on the render thread while saving; crearImagenPaso compresses it
	 * to disk.
	 */
	public Bitmap fondo;

	private int VIEW_WIDTH;
	private int VIEW_HEIGHT;
	
	Point size;

	/**
	 * Stays true until the first onDraw, so loadPaso decodes the layers exactly once, at a point
	 * where a canvas exists and pasoTitular has already been set.
	 */
	private boolean primero = true;

	/**
	 * Recycles every layer bitmap and every figure bitmap and clears the references.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (bitmap3 != null) {
			bitmap3.recycle();
			bitmap3 = null;
		}
		if (bitmapCaidas != null) {
			bitmapCaidas.recycle();
			bitmapCaidas = null;
		}
		if (bitmapLuces != null) {
			bitmapLuces.recycle();
			bitmapLuces = null;
		}
		if (bitmapMesaPaso != null) {
			bitmapMesaPaso.recycle();
			bitmapMesaPaso = null;
		}
		if (bitmapRespiradero != null) {
			bitmapRespiradero.recycle();
			bitmapRespiradero = null;
		}

		for (ImagenPasoBitmap bitmapImagen : listaImagenes) {
			if (bitmapImagen.getBitmap() != null) {
				bitmapImagen.getBitmap().recycle();
				bitmapImagen.setBitmap(null);
			}
		}

	}
		
	/**
	 * Called from the render thread after a save, so the dialog is posted to run on the UI thread.
	 */
	public void mostrarDialogoOk() {
        post(new Runnable() {
             @Override
             public void run() {
                 DialogUtil.dibujarDialogoSimple(context,"Paso Guardado","El paso ha sido guardado");
             }
        });
	}
	
	/**
	 * Written by the UI thread through guardar and read and cleared by the render loop. It is
	 * volatile so that the loop sees the change on its next frame.
	 */
	volatile boolean save = false;
	public void guardar() {
		save = true;
	}
	
	/**
	 * Runs on the render thread while it holds the holder lock, so no frame is drawn and no figure
	 * can be deleted until it finishes. The steps must stay in this order. First the old PNG is
	 * deleted. Then, for an existing paso, all its stored images are erased, so figures removed in
	 * the editor do not survive. Next the current figures are written. Finally the new PNG path is
	 * set on pasoTitular before that object is stored. A failing delete, such as new File on a
	 * null path, is swallowed.
	 */
	public void accionesGuardar() {

		try {
			File fileToDelete = new File(pasoTitular.getRutaImagenPaso());
			fileToDelete.delete();
		} catch (Exception ex) {
		}

		// Comprobar si ya existe el pasoTitular
		pasoTitularDao.open();
		boolean existePaso = pasoTitularDao.existePasoTitular(pasoTitular);
		pasoTitularDao.close();

		if (existePaso) {
			// Borrar todas las imagenes existentes
			imagenPasoDao.open();
			imagenPasoDao.eliminarTodasImagenesPaso(pasoTitular.getPaso());
			imagenPasoDao.close();
		}

		imagenPasoDao.open();
		// Crear o actualizar todas las imagenPaso
		for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
			imagenPasoDao.crearOActualizarImagenPasoDao(pasoTitular.getPaso(),
					imagenPasoBitmap.getImagenPaso());
		}
		imagenPasoDao.close();

		// Guardar el fondo capturado como imagen del paso
		String rutaImagen = crearImagenPaso();
		pasoTitular.setRutaImagenPaso(rutaImagen);

		// Actualizar el pasoTitular
		pasoTitularDao.open();
		pasoTitularDao.crearOActualizarPasoTitular(pasoTitular);
		pasoTitularDao.close();
	}
		
	/**
	 * Locks the canvas and posts it straight back without drawing; all drawing is left to the
	 * render loop.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Canvas canvas;
		canvas = holder.lockCanvas();
		
		if (canvas == null)
			Log.e(TAG, "Cannot draw onto the canvas as it's null");
		else
			holder.unlockCanvasAndPost(canvas);
		
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "Surface creating");
		// The thread draws through this panel's onDraw and drawTodosElementos and shares save,
		// fondo and the figure list with it.
		thread = new MainThread(getHolder(), this);
		thread.setRunning(true);
		thread.start();
		Log.d(TAG, "Surface is created");
	}
	
	/**
	 * Render loop. It runs until running turns false and draws one frame per iteration, or
	 * performs the save when one is pending.
	 */
	public class MainThread extends Thread {
		
		/**
		 * Volatile so that stopRun or setRunning called from the UI thread stops the loop.
		 */
		private volatile boolean running;

		public void setRunning(boolean running) {
			this.running = running;
		}

		private SurfaceHolder surfaceHolder;
		private MainGamePanel gamePanel;
		public Canvas canvas;
						
		public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
			super();
			this.surfaceHolder = surfaceHolder;
			this.gamePanel = gamePanel;
		}

		public void stopRun() {
			running = false;
		}
		
		@Override
		public void run() {
			Log.d(TAG, "Starting game loop");
			while (running) {

				canvas = null;
				try {
					canvas = surfaceHolder.lockCanvas();
					// No canvas while the surface is not ready or already destroyed: skip the frame
					if (canvas == null)
						continue;
					// Same lock as eliminarImagenSeleccionada, so the figure list never changes
					// during a frame or a save.
					synchronized (surfaceHolder) {					
						// The flag is cleared before saving, so a single guardar produces a single
						// save. The snapshot is drawn without the white background, so uncovered
						// pixels stay transparent in the new ARGB_8888 bitmap.
						if(save) {
							save = false;
							// Grabbing the whole screen
							fondo = Bitmap.createBitmap(canvas.getWidth(),
									canvas.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(fondo);
							Paint transPainter = new Paint();
							transPainter.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.CLEAR));

							gamePanel.drawTodosElementos(c);

							canvas.drawBitmap(fondo, 0, 0,
									transPainter);
							accionesGuardar();
							mostrarDialogoOk();
						}
						else
							// Draw your content
							gamePanel.onDraw(canvas);
					}
				} finally {
					// The canvas is posted only when the lock succeeded, including when the frame
					// was skipped with continue.
					if (canvas != null)
						surfaceHolder.unlockCanvasAndPost(canvas);
				}

			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "Surface is being destroyed");
		// The surface becomes unusable after this method returns, so it blocks until the render
		// thread has ended. An interrupted join is retried rather than abandoned.
		boolean retry = true;
		while (retry) {
			try {
				thread.stopRun();
				thread.join();
				retry = false;
			} catch (Exception ex) {

			}
		}
		Log.d(TAG, "Thread was shut down cleanly");
	}

	public MainGamePanel(Context context) {
		super(context);
		init();
	}

	public MainGamePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainGamePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Registers this panel as the holder callback, which is what makes surfaceCreated start the
	 * render thread. It also gives the panel an empty figure list before any setImagenes call.
	 */
	private void init() {
		getHolder().addCallback(this);
		listaImagenes = new ArrayList<ImagenPasoBitmap>();
		this.setDrawingCacheEnabled(false);
		setFocusable(true);
	}

	/**
	 * A null argument leaves the current figures untouched. Otherwise every ImagenPaso is wrapped
	 * (with 100 and 75 passed to the wrapper) into a new list that replaces the old one, and the
	 * count restarts from 0.
	 */
	public void setImagenes(ArrayList<ImagenPaso> imagenes) {
		if (imagenes == null)
			return;

		this.numeroImagenes = 0;
		listaImagenes = new ArrayList<ImagenPasoBitmap>();

		for (ImagenPaso imagenPaso : imagenes) {
			ImagenPasoBitmap imagenPasoBitmap = new ImagenPasoBitmap(
					imagenPaso, this.context, 100, 75);
			listaImagenes.add(imagenPasoBitmap);
			numeroImagenes++;
		}
	}

	/**
	 * Both DAOs are built from this context, so saving needs this call first.
	 */
	public void setContext(Context context) {
		this.context = context;

		imagenPasoDao = new ImagenesPasoDao(context);
		pasoTitularDao = new PasoTitularDao(context);
	}
	

	public void setPasoTitular(PasoTitular pasoTitular) {
		this.pasoTitular = pasoTitular;
	}

	/**
	 * With the callback removed, later surface events no longer start or join a thread, so this
	 * method stops and interrupts the thread itself and drops the reference.
	 */
	public void quitarCallback() {
	    getHolder().removeCallback(this);
        if(thread!=null)
        {
        	thread.stopRun();
            thread.interrupt();
            thread = null;
        }
	}

	public int obtenerIndiceImagenSeleccionada() {
		return indiceImagenSeleccionada;
	}


	public ArrayList<ImagenPasoBitmap> obtenerListaImagenes() {
		return listaImagenes;
	}
	
	/**
	 * Throws if the list is empty, because the selected index is used without a check.
	 */
	public void rotarImagenSeleccionada() {
		ImagenPaso imagenPaso = listaImagenes.get(indiceImagenSeleccionada).getImagenPaso();
		// Each call mirrors the picture again, so the flag follows it.
		imagenPaso.setRotado(!imagenPaso.isRotado());
		listaImagenes.get(indiceImagenSeleccionada).rotarImagen();
	}

	/**
	 * Swaps the selected figure one step back in drawing order with its neighbour. For example,
	 * with the selected figure at 3, it moves to 2 and the figure at 2 moves to 3. A figure
	 * already at 0 stays put. Each figure is visited once and tested on its current value, so the
	 * swapped neighbour is not moved again.
	 */
	public void enviarAtrasImagenSeleccionada() {
		int posicionReferencia = listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().getPosicion();
		// Mover atras la referencia, mover alante el anterior
		if(posicionReferencia == 0)
			return;
		
		for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
			if (imagenPasoBitmap.getImagenPaso().getPosicion() == posicionReferencia)
				imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion() - 1);
			else if (imagenPasoBitmap.getImagenPaso().getPosicion() == posicionReferencia - 1)
				imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion() + 1);
		}		
	}
	
	/**
	 * Closes the gap in posicion left by the removed figure. For positions 0,1,2,3 with 1 removed,
	 * 2 becomes 1 and 3 becomes 2, so later figures keep their relative order. The bitmap is
	 * recycled before its wrapper leaves the list.
	 */
	public void eliminarImagenSeleccionada() {
		// The render thread draws the list while holding the holder, so the list changes under the
		// same lock and never in the middle of a frame.
		synchronized (getHolder()) {
			int posicionReferencia = listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().getPosicion();
			
			for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
				if (imagenPasoBitmap.getImagenPaso().getPosicion() > posicionReferencia)
					imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion() - 1);
			}
			listaImagenes.get(indiceImagenSeleccionada).getBitmap().recycle();
			listaImagenes.remove(indiceImagenSeleccionada);
			numeroImagenes--;
			// The main titular is selected again, as when the editor opens
			indiceImagenSeleccionada = 0;
		}
	}
	
	/**
	 * Goes through the list in index order and stops at the first figure whose handleActionDown
	 * reports a hit, so later figures are not asked. On a miss the previous selection is kept.
	 */
	private void handleActionImagenes(int eventX, int eventY) {
		for(int i=0; i < listaImagenes.size();  i++) 
			if(listaImagenes.get(i).handleActionDown(eventX, eventY)) {
				indiceImagenSeleccionada = i;
				break;
			}
	}
	
	/**
	 * Moves every figure still marked as touched so that its stored x and y equal the touch point.
	 */
	private void handleActionMoveImagenes(int eventX, int eventY)
	{
		for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
			if (imagenPasoBitmap.isTouched()) {
				imagenPasoBitmap.getImagenPaso().setX(eventX);
				imagenPasoBitmap.getImagenPaso().setY(eventY);
			}
		}
	}
	
	/**
	 * Releases every figure, so the next move event drags nothing until a new down event.
	 */
	private void handleActionUpImagenes() {
		for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
			if (imagenPasoBitmap.isTouched()) {
				imagenPasoBitmap.setTouched(false);
			}
		}
	}
	
	/**
	 * A down event within the bottom 50 pixels stops the render loop and finishes the hosting
	 * Activity; this relies on getContext() being an Activity. Returning true keeps the move and
	 * up events of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	handleActionImagenes((int)event.getX(), (int)event.getY());
			if (event.getY() > getHeight() - 50) {
				thread.setRunning(false);
				((Activity) getContext()).finish();
			} else {
				Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			handleActionMoveImagenes((int)event.getX(), (int)event.getY());
		}
        if(event.getAction() == MotionEvent.ACTION_UP) {
        	handleActionUpImagenes();
        }
		return true;
	}
	
	/**
	 * The canvas is filled white before the figures and the paso are drawn; the save and restore
	 * wrap that drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(primero) {
			loadPaso(canvas);
			primero = false;			
		}
				
		canvas.save();
		canvas.drawColor(Color.WHITE);
		drawTodosElementos(canvas);
		
		canvas.restore();
	}
	
	/**
	 * For each drawing slot from 0 to size-1, it looks for the first figure whose posicion matches
	 * the slot, so lower posicion values are painted first and sit underneath. If no figure has
	 * that posicion, the last figure in the list is drawn instead. For example, with positions {0,
	 * 2} slot 0 draws the first figure and slot 1 draws the last one. drawPaso runs last, so the
	 * paso layers cover the figures.
	 */
	public void drawTodosElementos(Canvas canvas) {
		// Mostar todas las imagenes
		int size = listaImagenes.size();
		
		for (int indice = 0; indice < size; indice++) {
			// Obtener la imagen con indice
			int posicion = 0;
			for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
				if(imagenPasoBitmap.getImagenPaso().getPosicion() == indice)
					break;
				posicion++;
			}
			
			if(posicion < size)
				listaImagenes.get(posicion).draw(canvas);
			else
				listaImagenes.get(size-1).draw(canvas);
		}
		drawPaso(canvas);
	}
	
	/**
	 * Each layer is looked up by the name "drawable/" plus its imagen; getIdentifier returns 0 for
	 * an unknown name. The layer is then decoded and drawn centred horizontally and resting on the
	 * bottom edge. For example, an 800x1200 canvas and a 250x300 bitmap give x = 400 - 125 = 275
	 * and y = 1200 - 300 = 900. Layer order: mesa, caidas, then luces over respiradero for a
	 * Cristo or respiradero then luces for a Palio, and the canastilla or palio last.
	 */
	public void loadPaso(Canvas canvas) {
		
		// Y sobre este la mesapaso;
		int identifierMesaPaso;
		if(pasoTitular.getPaso() instanceof PasoCristo)  {
			identifierMesaPaso = context.getResources().getIdentifier("drawable/mesapaso","drawable", context.getPackageName());
			bitmapMesaPaso = BitmapUtil.decodeSampledBitmapFromResource(
					context.getResources(),
					identifierMesaPaso, TAMANHO_REF_PASO,
					TAMANHO_REF_PASO_Y);
			canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2
					- bitmapMesaPaso.getWidth() / 2,
					canvas.getHeight() - bitmapMesaPaso.getHeight(), null);			
		}
		else {
			identifierMesaPaso  = context.getResources().getIdentifier("drawable/mesapasopalio","drawable", context.getPackageName());
			bitmapMesaPaso = BitmapUtil.decodeSampledBitmapFromResource(
					context.getResources(), identifierMesaPaso,
					TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
			canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2
					- bitmapMesaPaso.getWidth() / 2,
					canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
		}
		
		// Y sobre este las caidas;
		int identifierCaidas;
		if (pasoTitular.getPaso().getCaidas() != null) {
			identifierCaidas = context.getResources()
					.getIdentifier(
							"drawable/"
									+ pasoTitular.getPaso()
											.getCaidas()
											.getImagen(),
							"drawable",
							context.getPackageName());
			bitmapCaidas = BitmapUtil.decodeSampledBitmapFromResource(
					context.getResources(), identifierCaidas,
					TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
			canvas.drawBitmap(bitmapCaidas,
					canvas.getWidth() / 2 - bitmapCaidas.getWidth() / 2,
					canvas.getHeight() - bitmapCaidas.getHeight(), null);
		}

		int identifierLuces, identifierRespiraderos, identifier3;

		if(pasoTitular.getPaso() instanceof PasoCristo) {
			if (((PasoCristo) pasoTitular.getPaso()).getLuces() != null) {
				identifierLuces = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoCristo) pasoTitular.getPaso()).getLuces()
												.getImagen(), "drawable",
								context.getPackageName());
				bitmapLuces = BitmapUtil.decodeSampledBitmapFromResource(
						context.getResources(), identifierLuces,
						TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
				canvas.drawBitmap(bitmapLuces,
						canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2,
						canvas.getHeight() - bitmapLuces.getHeight(), null);
			}
			
			if (((PasoCristo) pasoTitular.getPaso()).getRespiradero() != null) {
				identifierRespiraderos = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoCristo) pasoTitular.getPaso())
												.getRespiradero().getImagen(),
								"drawable", context.getPackageName());
				bitmapRespiradero = BitmapUtil
						.decodeSampledBitmapFromResource(context.getResources(),
								identifierRespiraderos, TAMANHO_REF_PASO,
								TAMANHO_REF_PASO_Y);
				canvas.drawBitmap(
						bitmapRespiradero,
						canvas.getWidth() / 2 - bitmapRespiradero.getWidth()
								/ 2,
						canvas.getHeight() - bitmapRespiradero.getHeight(),
						null);
			}
		}
		else if(pasoTitular.getPaso() instanceof PasoPalio) {			
			if (((PasoPalio) pasoTitular.getPaso()).getRespiradero() != null) {
				identifierRespiraderos = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoPalio) pasoTitular.getPaso())
												.getRespiradero().getImagen(),
								"drawable", context.getPackageName());
				bitmapRespiradero = BitmapUtil
						.decodeSampledBitmapFromResource(context.getResources(),
								identifierRespiraderos, TAMANHO_REF_PASO,
								TAMANHO_REF_PASO_Y);
				canvas.drawBitmap(
						bitmapRespiradero,
						canvas.getWidth() / 2 - bitmapRespiradero.getWidth()
								/ 2,
						canvas.getHeight() - bitmapRespiradero.getHeight(),
						null);
			}
			
			if (((PasoPalio) pasoTitular.getPaso()).getLuces() != null) {
				identifierLuces = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoPalio) pasoTitular.getPaso()).getLuces()
												.getImagen(), "drawable",
								context.getPackageName());
				bitmapLuces = BitmapUtil.decodeSampledBitmapFromResource(
						context.getResources(), identifierLuces,
						TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
				canvas.drawBitmap(bitmapLuces,
						canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2,
						canvas.getHeight() - bitmapLuces.getHeight(), null);
			}
		}		
		
		// Zero means neither a canastilla nor a palio applies, so bitmap3 is neither decoded nor
		// drawn.
		identifier3 = 0;
		if(pasoTitular.getPaso() instanceof PasoCristo) {
			if (((PasoCristo) pasoTitular.getPaso()).getCanastilla() != null) {
				identifier3 = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoCristo) pasoTitular.getPaso())
												.getCanastilla().getImagen(), "drawable",
								context.getPackageName());
			}
		}
		
		else if(pasoTitular.getPaso() instanceof PasoPalio) {
			if (((PasoPalio) pasoTitular.getPaso()).getPalio() != null) {
				identifier3 = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoPalio) pasoTitular.getPaso())
												.getPalio().getImagen(), "drawable",
								context.getPackageName());
			}
		}
		// Por ultimo la canastilla o el palio
		if (identifier3 != 0) {
			bitmap3 = BitmapUtil
					.decodeSampledBitmapFromResource(context.getResources(),
							identifier3, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
			canvas.drawBitmap(bitmap3,
					canvas.getWidth() / 2 - bitmap3.getWidth() / 2,
					canvas.getHeight() - bitmap3.getHeight(), null);
		}
	}
	
	/**
	 * Redraws on each frame the bitmaps that loadPaso decoded, under the same null checks and in
	 * the same order, so it must not run before loadPaso. The canastilla or palio identifier is
	 * looked up again only to decide whether bitmap3 is drawn.
	 */
	public void drawPaso(Canvas canvas) {
		// Y sobre este la mesapaso;
		int identifier;
		if(pasoTitular.getPaso() instanceof PasoCristo)  {
			canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2
					- bitmapMesaPaso.getWidth() / 2,
					canvas.getHeight() - bitmapMesaPaso.getHeight(), null);			
		}
		else {
			canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2
					- bitmapMesaPaso.getWidth() / 2,
					canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
		}
		
		// Y sobre este las caidas;
		if (pasoTitular.getPaso().getCaidas() != null) {
			canvas.drawBitmap(bitmapCaidas, canvas.getWidth() / 2
					- bitmapCaidas.getWidth() / 2,
					canvas.getHeight() - bitmapCaidas.getHeight(), null);
		}

		if(pasoTitular.getPaso() instanceof PasoCristo) {			
			if (((PasoCristo) pasoTitular.getPaso()).getLuces() != null) {
				canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2
						- bitmapLuces.getWidth() / 2,
						canvas.getHeight() - bitmapLuces.getHeight(), null);
			}
			if (((PasoCristo) pasoTitular.getPaso()).getRespiradero() != null) {
				canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2
						- bitmapRespiradero.getWidth() / 2, canvas.getHeight()
						- bitmapRespiradero.getHeight(), null);
			}
		}
		else if(pasoTitular.getPaso() instanceof PasoPalio) {			
			if (((PasoPalio) pasoTitular.getPaso()).getRespiradero() != null) {
				canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2
						- bitmapRespiradero.getWidth() / 2, canvas.getHeight()
						- bitmapRespiradero.getHeight(), null);
			}
			
			if (((PasoPalio) pasoTitular.getPaso()).getLuces() != null) {
				canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2
						- bitmapLuces.getWidth() / 2,
						canvas.getHeight() - bitmapLuces.getHeight(), null);
			}
		}		
		
		identifier = 0;
		if(pasoTitular.getPaso() instanceof PasoCristo) {
			if (((PasoCristo) pasoTitular.getPaso()).getCanastilla() != null) {
				identifier = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoCristo) pasoTitular.getPaso())
												.getCanastilla().getImagen(), "drawable",
								context.getPackageName());
			}
		}
		
		else if(pasoTitular.getPaso() instanceof PasoPalio) {
			if (((PasoPalio) pasoTitular.getPaso()).getPalio() != null) {
				identifier = context
						.getResources()
						.getIdentifier(
								"drawable/"
										+ ((PasoPalio) pasoTitular.getPaso())
												.getPalio().getImagen(), "drawable",
								context.getPackageName());
			}
		}
		// Por ultimo la canastilla o el palio
		if (identifier != 0)
			canvas.drawBitmap(bitmap3, canvas.getWidth() / 2
					- bitmap3.getWidth() / 2,
					canvas.getHeight() - bitmap3.getHeight(), null);	
	}
	
	/**
	 * The file name comes from the titular's ID and sits in the app's internal files directory, so
	 * each save of the same titular overwrites the same file. On an IOException the path stays "",
	 * which accionesGuardar then stores, and a toast is posted to the UI thread. The PNG format is
	 * lossless, so the quality value 100 has no effect.
	 */
	private String crearImagenPaso() {
		String ruta = "";
		String tmpImg = String.format("paso_%s.png", pasoTitular
				.getTitular().getID());

		OutputStream os = null;
		try {
			File file = new File(context.getFilesDir(), tmpImg);
			os = new FileOutputStream(file);
			fondo.compress(Bitmap.CompressFormat.PNG, 100, os);
			ruta = file.getAbsolutePath();
			if (os != null) {
				os.close();
			}

		} catch (final IOException e) {
			Log.e("combineImages", "problem combining images", e);
			// This runs on the render thread, so the toast is posted to the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,
							"problem combining images " + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		return ruta;
	}

	/**
	 * The result has c's size, and both offsets are computed from c against a canvas of that same
	 * size, so each comes out as 0. For example, for a 7-pixel-wide c the x offset is 3 - 3 = 0.
	 * Both bitmaps are therefore drawn at the top-left corner, with s drawn over c and clipped to
	 * c's bounds.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
		Bitmap cs = null;
		int width, height = 0;

		if (c.getWidth() > s.getWidth()) {
			width = c.getWidth();
			height = c.getHeight() + s.getHeight();
		} else {
			width = s.getWidth();
			height = c.getHeight() + s.getHeight();
		}

		cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(cs);

		comboImage.drawBitmap(c, comboImage.getWidth() / 2 - c.getWidth() / 2,
				comboImage.getHeight() - c.getHeight(), null);
		comboImage.drawBitmap(s, comboImage.getWidth() / 2 - c.getWidth() / 2,
				comboImage.getHeight() - c.getHeight(), null);

		return cs;
	}
	
	/**
	 * The result has c's size, with c drawn at the origin and s drawn over it at (xpos, ypos). Any
	 * part of s outside c's bounds is clipped.
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s, int xpos, int ypos) {
		Bitmap cs = null;

		cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas comboImage = new Canvas(cs);

		comboImage.drawBitmap(c, comboImage.getWidth() / 2 - c.getWidth() / 2,
				comboImage.getHeight() - c.getHeight(), null);
		
		comboImage.drawBitmap(s, xpos, ypos, null);

		return cs;
	}

}
