/*
 * Pages through a list of Imagen items in a ViewPager, reusing the workshop page layout and its
 * holder but hiding the colour spinner. instantiateItem finds each view through the inner layout,
 * starts a background decode of the image at half the screen size, and fills in the text fields.
 * It then wires up the buy button of the page it has just built. Pages carry no tag, and saveState
 * returns null, so no pager state is kept.
 */
package ixdavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.model.Imagen;

/**
 * Gestion simple del viewpager para msotrar una serie de elementos
 * 
 * 
 */
public class ImagenPagerAdapter extends PagerAdapter {

  /**
   * This is the count given to the pager. Positions run from 0 to size - 1 and are used as indexes
   * into imagenes, so size must not exceed its length.
   */
  int size;
  public ArrayList<Imagen> imagenes;
  public Context context;
  public ElementoTallerViewHolder holder;
  int finalHeight = 0;
  int finalWidth = 0;

  public ImagenPagerAdapter(int size, ArrayList<Imagen> imagenes, Context context) {

    this.imagenes = imagenes;
    this.size = size;
    this.context = context;
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    this.finalWidth = display.getWidth() / 2; // ImageSize should be less than
                                              // screen size.
    this.finalHeight = display.getHeight() / 2;
  }

  @Override
  public int getCount() {
    return this.size;
  }

  @Override
  public Object instantiateItem(View collection, int position) {

    LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);

    holder = new ElementoTallerViewHolder();

    View pagView = inflater.inflate(R.layout.tallerlista, null);
    holder.mainlayout = (LinearLayout) pagView.findViewById(R.id.mainLayoutImaginero);
    // Views are looked up through mainlayout and then innerlayout, so each one must sit inside
    // innerLayoutImaginero in tallerlista, or the lookup returns null.
    holder.innerlayout = (LinearLayout) holder.mainlayout.findViewById(R.id.innerLayoutImaginero);

    holder.elemento = (ImageView) holder.innerlayout.findViewById(R.id.Photo);
    holder.imaginero = (TextView) holder.innerlayout.findViewById(R.id.imaginero);
    holder.anho = (TextView) holder.innerlayout.findViewById(R.id.anho);
    holder.precio = (TextView) holder.innerlayout.findViewById(R.id.precio);
    holder.nombre = (TextView) holder.innerlayout.findViewById(R.id.nombre);
    holder.boton1 = (Button) holder.innerlayout.findViewById(R.id.buttonComprar);
    holder.spinner1 = (Spinner) holder.innerlayout.findViewById(R.id.spinnerColoresEnser);
    // GONE also takes away the spinner's space in the layout, whereas INVISIBLE would keep it.
    holder.spinner1.setVisibility(View.GONE);

    Imagen elementoSeleccionado = imagenes.get(position);
    try {

      // Decoding is handed to BitmapUtilAsyncTask along with the target view and the context. It
      // then receives the resource id and the half-screen width and height.
      BitmapUtilAsyncTask bita = new BitmapUtilAsyncTask(holder.elemento, this.context);
      int resID = this.context.getResources().getIdentifier(
          "drawable/" + elementoSeleccionado.getImagen(), "drawable", this.context.getPackageName());
      bita.execute(resID, finalWidth, finalHeight);

    } catch (OutOfMemoryError e) {
      Toast toast1 = Toast
          .makeText(this.context,
              "Pasar tan r\u00e1pido los elementos puede provocar fallos en algunos m\u00f3viles",
              Toast.LENGTH_SHORT);
      toast1.show();
    }

    holder.anho.setText(elementoSeleccionado.getAnho() + "");
    holder.imaginero.setText(elementoSeleccionado.getTaller());
    holder.nombre.setText(elementoSeleccionado.getNombre());
    holder.precio.setText(elementoSeleccionado.getPrecio() + "");

    // This call must come after the holder setup above, because the listener is attached to
    // holder.boton1, which at this point is the button of the page being built.
    this.comportamientoBoton1();

    ((ViewPager) collection).addView(pagView, 0);

    return pagView;
  }

  public void comportamientoBoton1() {
    holder.boton1.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Every click shows a simple dialog with fixed text, no matter which page the button
        // belongs to.
        DialogUtil.dibujarDialogoSimple(ImagenPagerAdapter.this.context, "Hola que tal",
            "ImagenPagerAdapter");

      }
    });
  }

  @Override
  public void destroyItem(View collection, int position, Object object) {
    ((ViewPager) collection).removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == ((View) object);
  }

  @Override
  public Parcelable saveState() {
    // Returning null means the pager has no adapter state to restore.
    return null;
  }

  /**
   * This is the same weak-reference decoding task as in ElementoTallerPagerAdapter. doInBackground
   * reads the resource id, width and height by position, and onPostExecute sets the bitmap only
   * when both the result and the view are still present.
   */
  public class BitmapUtilAsynTask extends AsyncTask<Integer, Void, Bitmap> {

    private int data = 0;
    private final WeakReference<ImageView> imageViewReference;

    public BitmapUtilAsynTask(ImageView imageView2) {

      imageViewReference = new WeakReference<ImageView>(imageView2);
    }

    @Override
    protected void onPostExecute(Bitmap result) {

      if (imageViewReference != null && result != null) {
        final ImageView imageView = imageViewReference.get();
        if (imageView != null) {
          imageView.setImageBitmap(result);

        }
      }
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {

      int imageResID = params[0];
      int width = params[1];
      int height = params[2];

      return BitmapUtil.decodeSampledBitmapFromResource(ImagenPagerAdapter.this.context.getResources(),
          imageResID, width, height);
    }
  }

}
