/*
 * A SurfaceView editor in which the user drags, reorders, rotates and deletes the images of a paso
 * over a picture of the paso built from drawable layers, and can then save the arrangement.
 * Callers hand it a context, the PasoTitular and the ImagenPaso list through the setters. Touch
 * events hit-test and move the images, and each change redraws synchronously through updateCanvas,
 * which calls onDraw. The first draw runs loadPaso to decode and cache the layer bitmaps that
 * drawPaso reuses, painting the paso over the images sorted by their posicion. accionesGuardar
 * replaces the stored images, writes the fondo bitmap to a PNG and updates the PasoTitular record.
 */
package ixdavo.customsurface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.util.LruCache;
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

/**
 * Surface that responds to touch input, lets the user arrange the images of
 * the paso and draws them together with the paso itself.
 */

public class MainGamePanel2 extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = MainGamePanel2.class.getSimpleName();

    /**
     * Count of images, raised in setImagenes and lowered in eliminarImagenSeleccionada, so it
     * matches listaImagenes.size() only while those two methods are the ones changing the list.
     */
    private int numeroImagenes;
    /**
     * Images in insertion order. Hit-testing walks this order, while drawing order comes from each
     * ImagenPaso's posicion, which the reorder and delete methods keep as 0..n-1.
     */
    private ArrayList<ImagenPasoBitmap> listaImagenes;
    /**
     * Index into listaImagenes, 0 until a touch hits an image. The rotate, send-back and delete
     * actions act on it, and with an empty list their get call throws.
     */
    private int indiceImagenSeleccionada;
    private Context context;
    private ImagenesPasoDao imagenPasoDao;
    private PasoTitularDao pasoTitularDao;
    private PasoTitular pasoTitular;

    private int VIEW_WIDTH;
    private int VIEW_HEIGHT;

    /**
     * Requested width and height passed to BitmapUtil.decodeSampledBitmapFromResource for every
     * paso layer.
     */
    private int TAMANHO_REF_PASO = 250;
    private int TAMANHO_REF_PASO_Y = 300;

    /**
     * crearImagenPaso compresses this bitmap into the saved PNG; within this class it is only
     * read.
     */
    public Bitmap fondo;
    /**
     * Per-view cache of decoded layer bitmaps keyed by layer name, filled by loadPaso.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Layer bitmaps stored by loadPaso and redrawn by drawPaso; bitmap3 holds the canastilla or
     * palio layer.
     */
    Bitmap bitmapMesaPaso;
    Bitmap bitmapCaidas;
    Bitmap bitmapLuces;
    Bitmap bitmap3;
    Bitmap bitmapRespiradero;
    Point size;

    // Booleano que controla:
    // - la primera vez que se pinta el paso
    private boolean primero=true;

    // - guardado de imagen
    boolean save = false;

    /**
     * Every constructor ends in init, so the cache, the surface callback and the image list exist
     * whichever constructor the framework uses.
     */
    public MainGamePanel2(Context context) {
        super(context);
        init();
    }

    public MainGamePanel2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainGamePanel2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    private void init() {

        // The budget is an eighth of the heap limit in KB. Because sizeOf charges a flat 1024 per
        // entry whatever the bitmap's size, a 256 MB limit gives 262144 / 8 = 32768 units, room
        // for 32 entries before the least recently used one is evicted.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return 1024;
            }
        };

        // Registers this view for surface lifecycle callbacks; surfaceCreated triggers the first
        // draw.
        getHolder().addCallback(this);
        listaImagenes = new ArrayList<ImagenPasoBitmap>();

        setDrawingCacheEnabled(false);
        setFocusable(true);

    }

    /**
     * Wraps each ImagenPaso in an ImagenPasoBitmap built with the context stored by setContext,
     * which is null if setContext has not run yet. A null list adds nothing, and repeated calls
     * append rather than replace.
     */
    public void setImagenes(ArrayList<ImagenPaso> imagenes){
        if(imagenes!=null){
            for(ImagenPaso im:imagenes){
                ImagenPasoBitmap imagenPasoBitmap = new ImagenPasoBitmap(im, context,100, 75);
                listaImagenes.add(imagenPasoBitmap);
                numeroImagenes++;
            }
        }
    }

    /**
     * Besides storing the context, builds both DAOs from it; loadPaso, drawPaso and
     * accionesGuardar all rely on this having run.
     */
    public void setContext(Context context){
        this.context=context;
        this.imagenPasoDao = new ImagenesPasoDao(context);
        this.pasoTitularDao = new PasoTitularDao(context);
    }

    /**
     * Must be set before the surface is created, because the first draw reads its paso in loadPaso
     * and drawPaso.
     */
    public void setPasoTitular(PasoTitular pasoTitular) {
        this.pasoTitular = pasoTitular;
    }

    public int obtenerIndiceImagenSeleccionada() {
        return this.indiceImagenSeleccionada;
    }

    /**
     * Recycles each layer bitmap and each image bitmap when the view is finalized, nulling every
     * reference it recycles.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(bitmap3!=null) {
            bitmap3.recycle();
            bitmap3=null;
        }

        if(bitmapCaidas!=null) {
            bitmapCaidas.recycle();
            bitmapCaidas=null;
        }

        if(bitmapLuces!=null) {
            bitmapLuces.recycle();
            bitmapLuces=null;
        }

        if(bitmapMesaPaso!=null) {
            bitmapMesaPaso.recycle();
            bitmapMesaPaso=null;
        }

        if(bitmapRespiradero!=null) {
            bitmapRespiradero.recycle();
            bitmapRespiradero=null;
        }

        for(ImagenPasoBitmap bitmapImagen: listaImagenes){
            if(bitmapImagen.getBitmap()!=null){
                bitmapImagen.getBitmap().recycle();
                bitmapImagen.setBitmap(null);
            }
        }
    }

    /**
     * Posts to the view's message queue, so the dialog is shown on the UI thread even when this is
     * called from another thread.
     */
    public void mostrarDialogoOk(){
        post(new Runnable() {
            public void run() {
                DialogUtil.dibujarDialogoSimple(context, "Paso Guardado", "El paso ha sido guardado");
            }
        });
    }

    /**
     * Only sets the save flag; it writes nothing itself.
     */
    public void guardar(){
        this.save=true;
    }

    /**
     * Saves in a fixed order: the old PNG is removed, stored images are cleared if the paso
     * already exists, the current images are written, the new PNG is rendered, and the PasoTitular
     * is upserted last so its record carries the new image path. Each DAO is opened and closed
     * around its own calls.
     */
    public void accionesGuardar(){

        // -- Eliminamos la antigua imagen del paso si existe
        try{
            // Any exception, such as a null path before the first save, is swallowed so saving
            // goes on; File.delete just returns false when the file is absent.
            File fileToDelete = new File(pasoTitular.getRutaImagenPaso());
            fileToDelete.delete();
        }catch (Exception e){

        }

        // -- Comprobamos si ya existen en la base de datos las imagenes del paso y si es asi las eliminamos
        pasoTitularDao.open();
        boolean existePaso=pasoTitularDao.existePasoTitular(pasoTitular);
        pasoTitularDao.close();
        if(existePaso){
            //-- Existe el paso asi que lo eliminamos para unos datos completamente nuevos, incluso posiciones
            imagenPasoDao.open();
            imagenPasoDao.eliminarTodasImagenesPaso(pasoTitular.getPaso());
            imagenPasoDao.close();
        }

        imagenPasoDao.open();
        // Persists every ImagenPaso in list order. Because this runs after the delete above,
        // images removed in this session are not written again.
        for(ImagenPasoBitmap imagenPasoBitmap:listaImagenes){
            this.imagenPasoDao.crearOActualizarImagenPasoDao(pasoTitular.getPaso(),imagenPasoBitmap.getImagenPaso());
        }
        imagenPasoDao.close();

        // Generamos la imagen del paso, la guardamos en un fichero y la ruta en pasotitular
        String rutaImagen = crearImagenPaso();
        // If crearImagenPaso failed, the path is the empty string, and that is what gets stored.
        pasoTitular.setRutaImagenPaso(rutaImagen);

        // -- Actualizamos o creamos el paso titular
        pasoTitularDao.open();
        pasoTitularDao.crearOActualizarPasoTitular(pasoTitular);
        pasoTitularDao.close();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first canvas becomes available here, so this is where the initial draw happens, and
        // loadPaso with it.
        updateCanvas();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Returns the live list rather than a new one, so changes made by callers show on the next
     * redraw.
     */
    public ArrayList<ImagenPasoBitmap> obtenerListaImagenes(){
        return listaImagenes;
    }

    public void rotarImagenSeleccionada(){
        // Sets rotado on the model and, separately, rotates the bitmap held by the wrapper before
        // redrawing.
        listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().setRotado(true);
        listaImagenes.get(indiceImagenSeleccionada).rotarImagen();
        updateCanvas();
    }

    public void enviarAtrasImagenSeleccionada(){
        // Swaps the selected image's posicion with the one just below it, moving it one step back
        // in drawing order: selected at 2 and another at 1 become 1 and 2. At 0 nothing changes
        // but the redraw.
        int posicionReferencia=listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().getPosicion();
        if(posicionReferencia!=0){
            for(ImagenPasoBitmap imagenPasoBitmap:listaImagenes){
                if(imagenPasoBitmap.getImagenPaso().getPosicion()==posicionReferencia){
                    imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion()-1);
                }else if(imagenPasoBitmap.getImagenPaso().getPosicion()==posicionReferencia-1){
                    imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion()+1);
                }
            }
        }
        updateCanvas();
    }

    public void eliminarImagenSeleccionada(){
        // Closes the gap left by the removed image by lowering every posicion above it by one:
        // with positions 0,1,2 and the image at 1 removed, the one at 2 becomes 1.
        int posicionReferencia=listaImagenes.get(indiceImagenSeleccionada).getImagenPaso().getPosicion();
        for(ImagenPasoBitmap imagenPasoBitmap:listaImagenes){
            if(imagenPasoBitmap.getImagenPaso().getPosicion()>posicionReferencia){
                imagenPasoBitmap.getImagenPaso().setPosicion(imagenPasoBitmap.getImagenPaso().getPosicion()-1);
            }
        }
        // Recycles the bitmap before dropping the wrapper, then resets the selection to 0, since
        // the old index may now point past the end or at another image.
        listaImagenes.get(indiceImagenSeleccionada).getBitmap().recycle();
        listaImagenes.remove(indiceImagenSeleccionada);
        numeroImagenes--;
        indiceImagenSeleccionada = 0;
        updateCanvas();
    }

    private void handleActionImagenes(int eventX, int eventY) {
        // Picks the first image in list order whose handleActionDown accepts the point, not the
        // topmost one drawn. With no hit, the previous selection stays.
        for(int i=0;i<listaImagenes.size();i++){
            if(listaImagenes.get(i).handleActionDown(eventX, eventY)){
                indiceImagenSeleccionada=i;
                break;
            }
        }
    }

    private void handleActionMoveImagenes(int eventX, int eventY){
        // Moves each image flagged as touched to the raw touch point, so its ImagenPaso x and y
        // follow the finger.
        for(ImagenPasoBitmap imagenPasoBitmap:listaImagenes){
            if(imagenPasoBitmap.isTouched()){
                imagenPasoBitmap.getImagenPaso().setX(eventX);
                imagenPasoBitmap.getImagenPaso().setY(eventY);
            }
        }
    }

    private void handleActionUpImagenes(){
        // Clears the touched flag on release, so later move events no longer drag the image.
        for(ImagenPasoBitmap imagenPasoBitmap:listaImagenes){
            if(imagenPasoBitmap.isTouched()){
                imagenPasoBitmap.setTouched(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit-testing runs before the exit check, so a tap in the bottom 50 pixels both selects
        // any image there and finishes the hosting Activity; getContext() must be an Activity for
        // the cast.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Check imagenes
            handleActionImagenes((int) event.getX(), (int) event.getY());

            if (event.getY() > getHeight() - 50) {
                ((Activity)getContext()).finish();
            }else{
                Log.d(TAG, "Coords: x=" + event.getX() + ",y=" + event.getY());
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            handleActionMoveImagenes((int) event.getX(), (int) event.getY());
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleActionUpImagenes();
        }

        // Every event, including ones no branch handles, triggers a full synchronous redraw;
        // returning true keeps the gesture's later events coming to this view.
        updateCanvas();
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // loadPaso runs once per view and fills the layer fields that drawPaso needs; whatever it
        // paints here is covered by the white fill below.
        if(primero){
            loadPaso(canvas);
            primero=false;
        }

        canvas.save();

        canvas.drawColor(Color.WHITE);

        drawTodosElementos(canvas);

        canvas.restore();
    }

    public void drawTodosElementos(Canvas canvas){
        // Draws images back to front by posicion: for each value 0..n-1 the inner loop finds the
        // first image holding it, so positions [1,0] draw index 1 and then index 0. Positions must
        // be exactly 0..n-1; if a value is missing, posicion reaches the list size and get throws.
        for(int indice=0; indice<listaImagenes.size();indice++){
            int posicion=0;
            for(ImagenPasoBitmap imagenPasoBitmap:listaImagenes){
                if(imagenPasoBitmap.getImagenPaso().getPosicion()!=indice){
                    posicion++;
                }else{
                    break;
                }
            }
            this.listaImagenes.get(posicion).draw(canvas);
        }

        /* Dibujamos el paso */
        this.drawPaso(canvas);
    }

    private void updateCanvas() {
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas(null);
            // No canvas while the surface is not ready or already destroyed: nothing to draw on
            if (canvas == null)
                return;
            // Drawing under the holder's lock, on the calling thread, keeps onDraw from
            // overlapping any other draw that locks the same holder.
            synchronized (getHolder()) {
                onDraw(canvas);
            }
        } finally {
            // do this in a finally so that if an exception is thrown
            // during the above, we don't leave the Surface in an
            // inconsistent state
            if (canvas != null) {
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Decodes each layer the paso has, caches it under a fixed key per layer, keeps it in its
     * field and draws it centred horizontally on the bottom edge: a 200-pixel-wide bitmap on a
     * 480-pixel canvas lands at x = 240 - 100 = 140, y = canvas height minus bitmap height. Keys
     * leave out the resource name, so each layer is decoded at most once while it stays in this
     * view's cache.
     */
    public void loadPaso(Canvas canvas) {
        // -- MESA PASO
        if (pasoTitular.getPaso() instanceof PasoCristo) {
            bitmapMesaPaso = mMemoryCache.get("bitmapMesaPaso");
            if (bitmapMesaPaso == null) {
                // A PasoCristo uses the mesapaso drawable; any other paso uses mesapasopalio.
                int identifier = context.getResources().getIdentifier("drawable/" + "mesapaso", "drawable", context.getPackageName());
                bitmapMesaPaso = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                mMemoryCache.put("bitmapMesaPaso", bitmapMesaPaso);
            }
            if (bitmapMesaPaso != null)
                canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2 - bitmapMesaPaso.getWidth() / 2, canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
        } else {
            bitmapMesaPaso = mMemoryCache.get("bitmapMesaPaso");
            if (bitmapMesaPaso == null) {
                int identifier = context.getResources().getIdentifier("drawable/" + "mesapasopalio", "drawable", context.getPackageName());
                bitmapMesaPaso = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                mMemoryCache.put("bitmapMesaPaso", bitmapMesaPaso);
            }
            if (bitmapMesaPaso != null)
                canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2 - bitmapMesaPaso.getWidth() / 2, canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
        }


        if (pasoTitular.getPaso().getCaidas() != null) {
            bitmapCaidas = mMemoryCache.get("bitmapCaidas");
            if (bitmapCaidas == null) {
                int identifier = context.getResources().getIdentifier("drawable/" + pasoTitular.getPaso().getCaidas().getImagen(), "drawable", context.getPackageName());
                bitmapCaidas = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                mMemoryCache.put("bitmapCaidas", bitmapCaidas);
            }
            if (bitmapCaidas != null)
                canvas.drawBitmap(bitmapCaidas, canvas.getWidth() / 2 - bitmapCaidas.getWidth() / 2, canvas.getHeight() - bitmapCaidas.getHeight(), null);
        }

        // Layer order differs by type: for a PasoCristo the luces come before the respiradero, for
        // a PasoPalio after it, so which layer covers the other differs.
        if (pasoTitular.getPaso() instanceof PasoCristo) {
            if (((PasoCristo) pasoTitular.getPaso()).getLuces() != null) {
                bitmapLuces = mMemoryCache.get("bitmapLuces");
                if (bitmapLuces == null) {
                    int identifier = context.getResources().getIdentifier("drawable/" + ((PasoCristo) pasoTitular.getPaso()).getLuces().getImagen(), "drawable", context.getPackageName());
                    bitmapLuces = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                    mMemoryCache.put("bitmapLuces", bitmapLuces);
                }
                if (bitmapLuces != null)
                    canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2, canvas.getHeight() - bitmapLuces.getHeight(), null);
            }
        }

        if (pasoTitular.getPaso() instanceof PasoCristo) {
            if (((PasoCristo) pasoTitular.getPaso()).getRespiradero() != null) {
                bitmapRespiradero = mMemoryCache.get("bitmapRespiradero");
                if (bitmapRespiradero == null) {
                    int identifierRespiraderos = context.getResources().getIdentifier("drawable/" + ((PasoCristo) pasoTitular.getPaso()).getRespiradero().getImagen(), "drawable", context.getPackageName());
                    bitmapRespiradero = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifierRespiraderos, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                    mMemoryCache.put("bitmapRespiradero", bitmapRespiradero);
                }
                if (bitmapRespiradero != null) {
                    canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2 - bitmapRespiradero.getWidth() / 2, canvas.getHeight() - bitmapRespiradero.getHeight(), null);
                }
            }
        } else if (pasoTitular.getPaso() instanceof PasoPalio) {
            if (((PasoPalio) pasoTitular.getPaso()).getRespiradero() != null) {
                bitmapRespiradero = mMemoryCache.get("bitmapRespiradero");
                if (bitmapRespiradero == null) {
                    int identifierRespiraderos = context.getResources().getIdentifier("drawable/" + ((PasoPalio) pasoTitular.getPaso()).getRespiradero().getImagen(), "drawable", context.getPackageName());
                    bitmapRespiradero = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifierRespiraderos, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                    mMemoryCache.put("bitmapRespiradero", bitmapRespiradero);
                }
                if (bitmapRespiradero != null) {
                    canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2 - bitmapRespiradero.getWidth() / 2, canvas.getHeight() - bitmapRespiradero.getHeight(), null);
                }
            }
        }

        if (pasoTitular.getPaso() instanceof PasoPalio) {
            if (((PasoPalio) pasoTitular.getPaso()).getLuces() != null) {
                bitmapLuces = mMemoryCache.get("bitmapLuces");
                if (bitmapLuces == null) {
                    int identifier = context.getResources().getIdentifier("drawable/" + ((PasoPalio) pasoTitular.getPaso()).getLuces().getImagen(), "drawable", context.getPackageName());
                    bitmapLuces = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                    mMemoryCache.put("bitmapLuces", bitmapLuces);
                }
                if (bitmapLuces != null)
                    canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2, canvas.getHeight() - bitmapLuces.getHeight(), null);
            }
        }

        /*Canastilla o Palio */
        String nombreRecurso = "";
        int identifier3 = 0;

        if (pasoTitular.getPaso() instanceof PasoCristo) {
            if (((PasoCristo) pasoTitular.getPaso()).getCanastilla() != null) {
                nombreRecurso = ((PasoCristo) pasoTitular.getPaso()).getCanastilla().getImagen();
                identifier3 = context.getResources().getIdentifier("drawable/" + nombreRecurso, "drawable", context.getPackageName());
            }
        } else if (pasoTitular.getPaso() instanceof PasoPalio) {
            if (((PasoPalio) pasoTitular.getPaso()).getPalio() != null) {
                nombreRecurso = ((PasoPalio) pasoTitular.getPaso()).getPalio().getImagen();
                identifier3 = context.getResources().getIdentifier("drawable/" + nombreRecurso, "drawable", context.getPackageName());
            }
        }

        // getIdentifier returns 0 when no drawable has the name, so a null canastilla or palio, or
        // an unknown name, leaves identifier3 at 0 and the layer is skipped.
        if (identifier3 != 0) {
            bitmap3 = mMemoryCache.get("bitmap3");
            if (bitmap3 == null) {
                bitmap3 = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), identifier3, TAMANHO_REF_PASO, TAMANHO_REF_PASO_Y);
                mMemoryCache.put("bitmap3", bitmap3);
            }
            if (bitmap3 != null)
                canvas.drawBitmap(bitmap3, canvas.getWidth() / 2 - bitmap3.getWidth() / 2, canvas.getHeight() - bitmap3.getHeight(), null);
        }
    }

    /**
     * Redraws the layers from the fields in the same order as loadPaso, with no null checks, so
     * each layer the paso has must already have been decoded by loadPaso. The mesa is drawn for
     * any paso type.
     */
    public void drawPaso(Canvas canvas){

        if (pasoTitular.getPaso() instanceof PasoCristo) {
            canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2 - bitmapMesaPaso.getWidth() / 2, canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
        } else {
            canvas.drawBitmap(bitmapMesaPaso, canvas.getWidth() / 2 - bitmapMesaPaso.getWidth() / 2, canvas.getHeight() - bitmapMesaPaso.getHeight(), null);
        }

        if(pasoTitular.getPaso().getCaidas() != null) {
            canvas.drawBitmap(bitmapCaidas, canvas.getWidth() / 2 - bitmapCaidas.getWidth() / 2, canvas.getHeight() - bitmapCaidas.getHeight(), null);
        }

        if (pasoTitular.getPaso() instanceof PasoCristo) {
            if(((PasoCristo)pasoTitular.getPaso()).getLuces()!=null) {
                canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2, canvas.getHeight() - bitmapLuces.getHeight(), null);
            }
        }

        if (pasoTitular.getPaso() instanceof PasoCristo) {
            if(((PasoCristo)pasoTitular.getPaso()).getRespiradero()!=null) {
                canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2 - bitmapRespiradero.getWidth() / 2, canvas.getHeight() - bitmapRespiradero.getHeight(), null);
            }
        } else if(pasoTitular.getPaso() instanceof PasoPalio) {
        if(((PasoPalio)pasoTitular.getPaso()).getRespiradero()!=null) {
            canvas.drawBitmap(bitmapRespiradero, canvas.getWidth() / 2 - bitmapRespiradero.getWidth() / 2, canvas.getHeight() - bitmapRespiradero.getHeight(), null);
        }
    }

        if (pasoTitular.getPaso() instanceof PasoPalio) {
            if(((PasoPalio)pasoTitular.getPaso()).getLuces()!=null) {
                canvas.drawBitmap(bitmapLuces, canvas.getWidth() / 2 - bitmapLuces.getWidth() / 2, canvas.getHeight() - bitmapLuces.getHeight(), null);
            }
        }

        String nombreRecurso="";
        int identifier3=0;

        if(pasoTitular.getPaso() instanceof PasoCristo){
            if(((PasoCristo) pasoTitular.getPaso()).getCanastilla()!=null){
                nombreRecurso=((PasoCristo) pasoTitular.getPaso()).getCanastilla().getImagen();
                identifier3 = context.getResources().getIdentifier("drawable/"+nombreRecurso, "drawable",context.getPackageName());
            }
        }else if(pasoTitular.getPaso() instanceof PasoPalio){
            if(((PasoPalio) pasoTitular.getPaso()).getPalio()!=null) {
                nombreRecurso = ((PasoPalio) pasoTitular.getPaso()).getPalio().getImagen();
                identifier3 = context.getResources().getIdentifier("drawable/"+nombreRecurso, "drawable",context.getPackageName());
            }
        }

        // The canastilla or palio identifier is resolved again here only to decide whether bitmap3
        // is drawn.
        if(identifier3!=0){
            canvas.drawBitmap(bitmap3, canvas.getWidth() / 2 - bitmap3.getWidth() / 2, canvas.getHeight() - bitmap3.getHeight(), null);
        }
    }

    /**
     * Writes fondo as a full-quality PNG into the app's private files directory, named from the
     * titular's ID (ID 7 gives paso_7.png, replacing any earlier file with that name), and returns
     * its absolute path. On IOException it logs, shows a toast and returns the empty string.
     */
    private String crearImagenPaso(){
        String ruta= "";
        String tmpImg = String.format("paso_%s.png", pasoTitular.getTitular().getID());
        OutputStream os = null;
        try {
            File file = new File(context.getFilesDir(), tmpImg);
            os = new FileOutputStream(file);
            this.fondo.compress(Bitmap.CompressFormat.PNG, 100, os);
            ruta=file.getAbsolutePath();
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            Log.e("combineImages", "problem combining images", e);
            Toast.makeText(context,"problem combining images "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return ruta;
    }

    /**
     * Renders onto a new ARGB_8888 bitmap the size of c. Both offsets reduce to 0, since width/2 -
     * width/2 and height - height are zero for c's own size, so c and s are both drawn at the
     * origin and s is clipped to c's bounds.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s) {

        Bitmap cs = null;

        int width, height = 0;

        if(c.getWidth() > s.getWidth()) {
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
     * Builds the same c-sized result with c at the origin, but places s at xpos, ypos; any part of
     * s outside c's bounds is clipped.
     */
    public Bitmap combineImages(Bitmap c, Bitmap s, int xpos, int ypos) {

        Bitmap cs = null;

        cs = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, comboImage.getWidth() / 2 - c.getWidth() / 2, comboImage.getHeight() - c.getHeight(), null);
        comboImage.drawBitmap(s, xpos , ypos, null);

        return cs;
    }

}
