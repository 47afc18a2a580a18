/*
 * Lets the user arrange picture items over a fixed stack of decoration layers for one PasoTitular,
 * and saves both the arrangement and a PNG of the scene. The UI thread handles touches and the
 * public select, rotate, reorder and delete calls, which change listaImagenes and
 * indiceImagenSeleccionada. A MainThread started in surfaceCreated redraws the scene in a loop:
 * the items in ascending posicion order, then the layers from drawPaso. guardar only raises the
 * save flag. On its next pass the drawing thread renders the scene into fondo, stores it through
 * the DAOs and posts a dialog. setContext and setPasoTitular must run before the surface is
 * created, because every frame dereferences both.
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

public class MainGamePanelAltar extends SurfaceView implements
        SurfaceHolder.Callback {
    private static final String TAG = MainGamePanelAltar.class.getSimpleName();

    /**
     * Passed with TAMANHO_REF_PASO_Y as the requested width and height to
     * BitmapUtil.decodeSampledBitmapFromResource for every layer that drawPaso decodes.
     */
    private int TAMANHO_REF_PASO = 250;

    private int TAMANHO_REF_PASO_Y = 300;
    /**
     * The items in touch and selection order. Draw order comes from each item's posicion, which
     * must run from 0 to size-1 with no gaps or repeats for drawTodosElementos to find every slot.
     */
    private ArrayList<ImagenPasoBitmap> listaImagenes;
    private MainThread thread;
    /**
     * drawPaso reassigns these layer bitmaps on every frame, so only the latest decode is held
     * here when finalize releases them.
     */
    Bitmap bitmapMesaPaso;
    Bitmap bitmapCaidas;
    Bitmap bitmapLuces;
    Bitmap bitmapRespiradero;
    Bitmap bitmap3;
    Point size;
    /**
     * Counter kept beside listaImagenes: it goes up once per item added in setImagenes and down
     * once per removal.
     */
    private int numeroImagenes;
    private Context context;
    private PasoTitular pasoTitular;
    /**
     * The composite of the scene, built by the drawing thread when save is set and written to disk
     * by crearImagenPaso.
     */
    public Bitmap fondo;
    private boolean primero = true;
    private PasoTitularDao pasoTitularDao;
    /**
     * An index into listaImagenes, not a draw posicion.
     */
    private int indiceImagenSeleccionada;
    private int VIEW_WIDTH, VIEW_HEIGHT;
    private ImagenesPasoDao imagenPasoDao;
    /**
     * Volatile because guardar sets it on the caller's thread while the drawing loop reads and
     * clears it.
     */
    volatile boolean save = false;

    /**
     * Every constructor ends in init, so the view registers itself as its own holder callback
     * however it is created.
     */
    public MainGamePanelAltar(Context context) {
        super(context);
        init();

    }

    public MainGamePanelAltar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainGamePanelAltar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registering makes surfaceCreated and surfaceDestroyed start and stop the drawing thread.
        getHolder().addCallback(this);
        listaImagenes = new ArrayList<ImagenPasoBitmap>();
        setDrawingCacheEnabled(false);
        setFocusable(true);


    }

    /**
     * Appends to the current list rather than replacing it, so calling it twice doubles the items.
     * Null input adds nothing. Each item gets the current context, so setContext should come
     * first.
     */
    public void setImagenes(ArrayList<ImagenPaso> imagenes) {
        if (imagenes != null) {
            for (ImagenPaso imagenPaso : imagenes) {
                ImagenPasoBitmap imagenPasoBitmap = new ImagenPasoBitmap(imagenPaso, context, 100, 75);
                listaImagenes.add(imagenPasoBitmap);
                numeroImagenes++;
            }
        }

    }


    /**
     * Also builds both DAOs, which accionesGuardar needs when the drawing thread saves.
     */
    public void setContext(Context context) {
        this.context = context;
        this.imagenPasoDao = new ImagenesPasoDao(context);
        pasoTitularDao = new PasoTitularDao(context);
    }


    /**
     * drawPaso reads this on every frame without a null check, so it must be set before the
     * surface exists.
     */
    public void setPasoTitular(PasoTitular pasoTitular) {
        this.pasoTitular = pasoTitular;
    }


    /**
     * Stays 0 until a touch hits an image, and goes back to 0 after a removal.
     */
    public int obtenerIndiceImagenSeleccionada() {

        return indiceImagenSeleccionada;

    }

    /**
     * super.finalize runs first. After it, each of the five layer bitmaps that is still set is
     * recycled and cleared.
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
    }

    /**
     * Called from the drawing thread, so the dialog is posted and shown on the view's UI thread.
     */
    public void mostrarDialogoOk() {
        this.post(new Runnable() {
            public void run() {

                DialogUtil.dibujarDialogoSimple(context, "Paso Guardado", "El paso ha sido guardado");

            }
        });
    }

    /**
     * No work happens here. The drawing loop sees the flag on its next iteration, under the holder
     * lock.
     */
    public void guardar() {
        save = true;
    }

    /**
     * Runs on the drawing thread after fondo has just been rendered, and crearImagenPaso depends
     * on that. Any failure to delete the old image file, including a null path, is caught and
     * ignored.
     */
    public void accionesGuardar() {
        try {
            File fileToDelete = new File(pasoTitular.getRutaImagenPaso());
            fileToDelete.delete();
        } catch (Exception e) {

        }

        // The DAO is opened once around the whole loop, so each item is written on the same open
        // connection.
        imagenPasoDao.open();
        for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
            imagenPasoDao.crearOActualizarImagenPasoDao(pasoTitular.getPaso(), imagenPasoBitmap.getImagenPaso());
        }

        imagenPasoDao.close();

        // crearImagenPaso returns an empty string when writing fails, and that empty path is what
        // gets stored.
        String rutaImagen = crearImagenPaso();
        pasoTitular.setRutaImagenPaso(rutaImagen);
        pasoTitularDao.open();
        pasoTitularDao.crearOActualizarPasoTitular(pasoTitular);
        pasoTitularDao.close();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // The red fill shows only until the drawing loop posts its next frame. The new width and
        // height are not kept, because each frame reads the size from its canvas.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            Log.e(TAG, "Cannot draw onto the canvas as it's null");
        } else {
            // It's important to draw something, even if it's just a color.
            // If this
            // isn't done,
            // the parent's background will show through, which may have nasty
            // consequences.
            canvas.drawColor(Color.RED);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made on each creation, because a Thread that has finished cannot be
        // started again.
        thread = new MainThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Log.d(TAG, "Surface is being destroyed");
        // Wait for the drawing thread to finish.
        boolean retry = true;
        // join only returns once running is false, so the loop is stopped first. Interrupts are
        // swallowed and the join is retried.
        thread.stopRun();
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }

        Log.d(TAG, "Thread was shut down cleanly");
    }

    /**
     * Once the callback is removed, surfaceDestroyed no longer runs for this view, so nothing
     * joins the thread. The loop just ends at its next check of running.
     */
    public void quitarCallback() {
        getHolder().removeCallback(this);
        this.thread.stopRun();
        this.thread.interrupt();


    }


    /**
     * Returns the live list, so changes made by a caller show up in the next frame drawn.
     */
    public ArrayList<ImagenPasoBitmap> obtenerListaImagenes() {
        return listaImagenes;
    }

    /**
     * Sets the model's rotado flag, so the rotation is stored on save, and also rotates the shown
     * bitmap. With an empty list, get(0) throws IndexOutOfBoundsException.
     */
    public void rotarImagenSeleccionada() {
        listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().setRotado(true);
        listaImagenes.get(indiceImagenSeleccionada).rotarImagen();
    }

    /**
     * Swaps posicion with the item just below it. For example, with the selected item at 3 and
     * another at 2, they become 2 and 3. Each item is tested once against its value before any
     * change, so the two never swap back.
     */
    public void enviarAtrasImagenSeleccionada() {
        int posicionReferencia = listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().getPosicion();
        if (posicionReferencia == 0) {
            return;
        }
        for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
            if (imagenPasoBitmap.getImagenPaso().getPosicion() == posicionReferencia) {
                imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion() - 1);
            } else if (imagenPasoBitmap.getImagenPaso().getPosicion() == posicionReferencia - 1) {
                imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion() + 1);
            }
        }
    }


    /**
     * Removing an item shifts every higher posicion down by one, so the positions stay 0 to n-1.
     * For example, with positions 0,1,2,3, removing the item at 1 turns 2 into 1 and 3 into 2.
     */
    public void eliminarImagenSeleccionada() {

        // The drawing thread iterates the list while holding the holder, so the list changes
        // under the same lock.
        synchronized (getHolder()) {
            int posicionReferencia = listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().getPosicion();

            for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {

                if (imagenPasoBitmap.getImagenPaso().getPosicion() > posicionReferencia) {
                    imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion() - 1);
                }
            }
            listaImagenes.remove(indiceImagenSeleccionada);
            numeroImagenes--;
            indiceImagenSeleccionada = 0;
        }
    }


    /**
     * Picks the first hit in list order, not the item drawn on top. If nothing is hit, the
     * previous selection is kept.
     */
    private void handleActionImagenes(int eventX, int eventY) {
        for (int i = 0; i < listaImagenes.size(); i++) {
            if (listaImagenes.get(i).handleActionDown(eventX, eventY)) {
                indiceImagenSeleccionada = i;
                break;
            }
        }
    }


    /**
     * Every item still flagged by handleActionDown gets the raw touch coordinates as its x and y.
     */
    private void handleActionMoveImagenes(int eventX, int eventY) {
        for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
            if (imagenPasoBitmap.isTouched()) {
                imagenPasoBitmap.getImagenPaso().setX(eventX);
                imagenPasoBitmap.getImagenPaso().setY(eventY);
            }
        }
    }

    private void handleActionUpImagenes() {
        for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
            if (imagenPasoBitmap.isTouched()) {
                imagenPasoBitmap.setTouched(false);
            }
        }
    }


    /*
     * SurfaceView para poder detectar todos los touch
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs before the bottom-band check, so a touch within 50 px of the bottom
        // edge both selects an item and closes the activity.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleActionImagenes((int) event.getX(), (int) event.getY());
            if (event.getY() > getHeight() - 50) {
                // Stops the drawing loop before finish. The join then happens in surfaceDestroyed.
                thread.setRunning(false);
                ((Activity) getContext()).finish();
            } else {

                Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
            }
        }
        // getAction is compared whole, so pointer actions from a second finger match none of these
        // branches.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleActionMoveImagenes((int) event.getX(), (int) event.getY());

        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleActionUpImagenes();

        }

        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }


    /**
     * The drawing thread calls this directly with its locked canvas. The white fill erases the
     * last frame before the items and layers are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // make canvas white
        canvas.drawColor(Color.WHITE);

        drawTodosElementos(canvas);


        canvas.restore();

    }


    /**
     * For each draw slot from 0 to size-1, finds the list index whose posicion equals that slot,
     * so lower positions are painted first. For example, positions [2,0,1] draw list items 1, 2,
     * then 0. A missing slot leaves posicion at size, and get then throws. The layers from
     * drawPaso go over all the items.
     */
    public void drawTodosElementos(Canvas canvas) {

        int size = listaImagenes.size();

        for (int indice = 0; indice < size; indice++) {
            int posicion = 0;
            for (ImagenPasoBitmap imagenPasoBitmap : listaImagenes) {
                if (imagenPasoBitmap.getImagenPaso().getPosicion() == indice) {
                    break;
                }
                posicion++;
            }

            listaImagenes.get(posicion).draw(canvas);


        }

        drawPaso(canvas);
    }

    /**
     * Every layer is decoded again from resources on each call and anchored bottom-centre at x =
     * canvasWidth/2 - bitmapWidth/2 and y = canvasHeight - bitmapHeight. For example, a 250x300
     * bitmap on a 1080x1920 canvas lands at (415, 1620).
     */
    public void drawPaso(Canvas canvas) {


        int imgID;


        // Any paso that is not a PasoCristo gets the palio table.
        if (pasoTitular.getPaso() instanceof PasoCristo) {
            imgID = context.getResources().getIdentifier("drawable/mesapaso", "drawable", context.getPackageName());
            bitmapMesaPaso = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2 - bitmapMesaPaso.getWidth() / 2, canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
        } else {
            imgID = context.getResources().getIdentifier("drawable/mesapasopalio", "drawable", context.getPackageName());
            bitmapMesaPaso = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2 - bitmapMesaPaso.getWidth() / 2, canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
        }
        if (pasoTitular.getPaso().getCaidas() != null) {


            // The resource name comes from the model's getImagen value with a "drawable/" prefix.
            imgID = context.getResources().getIdentifier("drawable/" + pasoTitular.getPaso().getCaidas().getImagen(), "drawable", context.getPackageName());
            bitmapCaidas = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmapCaidas, canvas.getWidth() / 2 - bitmapCaidas.getWidth() / 2, canvas.getHeight() - bitmapCaidas.getHeight(), null);
        }

        // For a PasoCristo, the lights are drawn before the vent. For a PasoPalio, the vent comes
        // first and the lights follow at 415.
        if ((pasoTitular.getPaso() instanceof PasoCristo) && (((PasoCristo) pasoTitular.getPaso()).getLuces()) != null) {

            imgID = context.getResources().getIdentifier("drawable/" + ((PasoCristo) pasoTitular.getPaso()).getLuces().getImagen(), "drawable", context.getPackageName());
            bitmapLuces = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2, canvas.getHeight() - bitmapLuces.getHeight(), null);
        }
        if ((pasoTitular.getPaso() instanceof PasoCristo) && (((PasoCristo) pasoTitular.getPaso()).getRespiradero()) != null) {

            imgID = context.getResources().getIdentifier("drawable/" + ((PasoCristo) pasoTitular.getPaso()).getRespiradero().getImagen(), "drawable", context.getPackageName());
            bitmapRespiradero = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2 - bitmapRespiradero.getWidth() / 2, canvas.getHeight() - bitmapRespiradero.getHeight(), null);
        } else if ((pasoTitular.getPaso() instanceof PasoPalio) && (((PasoPalio) pasoTitular.getPaso()).getRespiradero()) != null) {
            imgID = context.getResources().getIdentifier("drawable/" + ((PasoPalio) pasoTitular.getPaso()).getRespiradero().getImagen(), "drawable", context.getPackageName());
            bitmapRespiradero = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);

            canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2 - bitmapRespiradero.getWidth() / 2, canvas.getHeight() - bitmapRespiradero.getHeight(), null);
        }

        if ((pasoTitular.getPaso() instanceof PasoPalio) && (((PasoPalio) pasoTitular.getPaso()).getLuces()) != null) {

            imgID = context.getResources().getIdentifier("drawable/" + ((PasoPalio) pasoTitular.getPaso()).getLuces().getImagen(), "drawable", context.getPackageName());
            bitmapLuces = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imgID, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2, canvas.getHeight() - bitmapLuces.getHeight(), null);
        }


        // Stays 0 when neither top layer applies. getIdentifier also returns 0 for an unknown
        // name, so the check at 434 skips the top layer in both cases.
        int identificador3 = 0;

        if ((pasoTitular.getPaso() instanceof PasoCristo) && (((PasoCristo) pasoTitular.getPaso()).getCanastilla()) != null) {

            identificador3 = context.getResources().getIdentifier("drawable/" + ((PasoCristo) pasoTitular.getPaso()).getCanastilla().getImagen(), "drawable", context.getPackageName());

        } else if ((pasoTitular.getPaso() instanceof PasoPalio) && (((PasoPalio) pasoTitular.getPaso()).getPalio()) != null) {
            identificador3 = context.getResources().getIdentifier("drawable/" + ((PasoPalio) pasoTitular.getPaso()).getPalio().getImagen(), "drawable", context.getPackageName());

        }

        if (identificador3 != 0) {

            bitmap3 = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identificador3, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
            canvas.drawBitmap(bitmap3, canvas.getWidth() / 2 - bitmap3.getWidth() / 2, canvas.getHeight() - bitmap3.getHeight(), null);
        }


    }

    /**
     * An inner class, so it reads save and fondo and calls accionesGuardar and mostrarDialogoOk on
     * the enclosing panel.
     */
    public class MainThread extends Thread {
        public void setRunning(boolean running) {
            this.running = running;
        }

        private SurfaceHolder surfaceHolder;
        private MainGamePanelAltar gamePanel;
        /**
         * Volatile so that stopRun and setRunning, called from the UI thread, are seen by the
         * loop.
         */
        private volatile boolean running;
        public Canvas canvas;

        public MainThread(SurfaceHolder surfaceHolder, MainGamePanelAltar gamePanel) {
            this.surfaceHolder = surfaceHolder;
            this.gamePanel = gamePanel;
        }

        public void stopRun() {
            this.running = false;
        }

        @Override
        public void run() {
            Log.d(TAG, "Starting game loop");

            // Each pass locks the canvas, draws or saves under the holder lock, and posts the
            // canvas in finally.
            while (running) {

                canvas = null;

                try {
                    canvas = this.surfaceHolder.lockCanvas();
                    // No canvas while the surface is not ready or already destroyed: skip the frame
                    if (canvas == null)
                        continue;
                    // only one thread can manipulate canvas at a time!
                    synchronized (surfaceHolder) {

                        if (save) {
                            // The flag is cleared before the slow work, so a guardar call made
                            // during the save triggers one more save on a later pass.
                            save = false;

                            // A new ARGB_8888 bitmap starts fully transparent and matches the
                            // surface size.
                            fondo = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                                    Bitmap.Config.ARGB_8888);


                            Canvas c = new Canvas(fondo);
                            Paint transPainter = new Paint();
                            transPainter.setXfermode(new PorterDuffXfermode(
                                    PorterDuff.Mode.CLEAR));


                            // Draws the same scene as onDraw but without the white fill, so the
                            // empty areas of the saved image stay transparent.
                            this.gamePanel.drawTodosElementos(c);

                            // CLEAR zeroes every destination pixel under the bitmap. fondo covers
                            // the whole surface, so this frame posts a cleared surface instead of
                            // the scene.
                            canvas.drawBitmap(fondo, 0, 0, transPainter);
                            // The file and database work runs while holding the holder lock, so
                            // eliminarImagenSeleccionada blocks until the save ends.
                            accionesGuardar();
                            mostrarDialogoOk();
                        } else {
                            this.gamePanel.onDraw(canvas);
                        }
                    }
                } finally {
                    // in case of an exception the surface is not left in
                    // an inconsistent state
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } // end finally
            }
        }
    }


    private String crearImagenPaso() {
        String ruta = "";

        // The name depends only on the titular's ID, so each save for the same titular overwrites
        // one file in the app's internal files directory.
        String tmpImg = String.format("paso_%s.png", pasoTitular.getTitular().getID());

        try {
            File file = new File(context.getFilesDir(), tmpImg);
            OutputStream os = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            fondo.compress(Bitmap.CompressFormat.PNG, 100, os);
            ruta = file.getAbsolutePath();
            if (os != null) {

                os.close();
            }
        } catch (final IOException e) {
            Log.e("combineImages", "problem combining images", e);
            // This runs on the drawing thread, so the toast is posted to the view's UI thread.
            this.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "problem combining images " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        return ruta;

    }

    /**
     * The result takes c's size. Both bitmaps are drawn at the origin, because w/2 - w/2 and h - h
     * are 0. For example, with c at 200x100 and s at 300x50, the result is 200x100 and s is
     * cropped to that area.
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

        cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, comboImage.getWidth() / 2 - c.getWidth() / 2, comboImage.getHeight() - c.getHeight(), null);

        comboImage.drawBitmap(s, comboImage.getWidth() / 2 - c.getWidth() / 2, comboImage.getHeight() - c.getHeight(), null);


        return cs;
    }

    /**
     * Same as the two-bitmap version, but s is placed at xpos and ypos. Any part of s outside c's
     * bounds is cut off.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s, int xpos, int ypos) {
        Bitmap cs = null;


        cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, comboImage.getWidth() / 2 - c.getWidth() / 2, comboImage.getHeight() - c.getHeight(), null);

        comboImage.drawBitmap(s, xpos, ypos, null);


        return cs;
    }


}
