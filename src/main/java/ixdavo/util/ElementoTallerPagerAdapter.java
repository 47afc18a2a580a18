/*
 * Supplies ViewPager pages for a list of workshop elements. Each page shows the element's image,
 * workshop, year, price and name, along with a colour spinner and two buttons. instantiateItem
 * inflates tallerlista, tags the page with "pos" plus its position, starts a background decode of
 * the element's drawable at half the screen size, and stores the pager. cambiarImagen later uses
 * that stored pager to find a page by its tag and swap its image. The holder field is replaced for
 * every page built, and the three comportamiento hooks run after it is filled, so they only ever
 * see the newest page.
 */
package ixdavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.model.AbstractElementoTaller;

/**
 * Gestion simple del viewpager para msotrar una serie de elementos
 * 
 * 
 */
public class ElementoTallerPagerAdapter extends PagerAdapter {

  /**
   * This is the page count reported to the pager. It is kept separately from enseres, so it must
   * not exceed enseres.size(), or instantiateItem fails when it calls get.
   */
  int size;
  public ArrayList<AbstractElementoTaller> enseres;
  public Context context;
  public ElementoTallerViewHolder holder;
  /** The pager the pages are built in, where cambiarImagen finds a page by its tag. */
  ViewPager pager;
  int finalHeight = 0;
  int finalWidth = 0;

  public ElementoTallerPagerAdapter(int size, ArrayList<AbstractElementoTaller> enseres,
      Context context) {

    this.enseres = enseres;
    this.size = size;
    this.context = context;
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    // Integer halving is used here, so a 1080 by 1920 screen gives a 540 by 960 target.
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
    holder.innerlayout = (LinearLayout) pagView.findViewById(R.id.innerLayoutImaginero);
    holder.elemento = (ImageView) pagView.findViewById(R.id.Photo);
    holder.imaginero = (TextView) pagView.findViewById(R.id.imaginero);
    holder.anho = (TextView) pagView.findViewById(R.id.anho);
    holder.precio = (TextView) pagView.findViewById(R.id.precio);
    holder.nombre = (TextView) pagView.findViewById(R.id.nombre);

    holder.spinner1 = (Spinner) pagView.findViewById(R.id.spinnerColoresEnser);
    holder.boton1 = (Button) pagView.findViewById(R.id.buttonComprar);
    holder.boton2 = (Button) pagView.findViewById(R.id.buttonVenderTaller);

    AbstractElementoTaller elementoSeleccionado = enseres.get(position);
    try {

      // The task holds the image view only weakly and decodes off the UI thread. The execute
      // arguments must stay in the order resource id, width, height, because that is how
      // doInBackground reads them.
      ElementoTallerPagerAdapter.BitmapUtilAsynTask bita = new BitmapUtilAsynTask(holder.elemento);

      // The drawable is looked up by name at run time, so getImagen must return the name of a
      // drawable resource.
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

    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.context,
        R.array.colores_enseres, R.layout.myspinner);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    holder.spinner1.setAdapter(adapter);
    // This tag is what lets cambiarImagen find the page later with findViewWithTag("pos" + index).
    pagView.setTag("pos" + position);
    holder.posicion = position;

    this.comportamientoBoton1();
    this.comportamientoBoton2();
    this.comportamientoSpinner1();

    // The pager is stored on every call, and cambiarImagen depends on it, so calling that method
    // before any page has been built hits a null pager.
    pager = (ViewPager) collection;
    ((ViewPager) collection).addView(pagView, 0);

    return pagView;
  }

  public void comportamientoSpinner1() {

  }

  public void comportamientoBoton1() {

  }

  public void comportamientoBoton2() {

  }

  @Override
  public void destroyItem(ViewGroup collection, int position, Object view) {

    ((ViewPager) collection).removeView((View) view);
    System.gc();

  }

  /**
   * Changes the image on the page at index, found by its "pos" tag. It decodes on the calling
   * thread.
   */
  public void cambiarImagen(String idImagen, int index) {
    // The page at index must currently be in the pager, because findViewWithTag returns null for a
    // page that was destroyed or never built.
    try {

      int resID = this.context.getResources().getIdentifier("drawable/" + idImagen, "drawable",
          this.context.getPackageName());
      // Decoding happens synchronously here, so an OutOfMemoryError raised while decoding reaches
      // the catch below and shows the toast instead of ending the app.
      Bitmap bp = BitmapUtil.decodeSampledBitmapFromResource(this.context.getResources(), resID,
          finalWidth, finalHeight);
      ((ImageView) pager.findViewWithTag("pos" + index).findViewById(R.id.Photo)).setImageBitmap(bp);

    } catch (OutOfMemoryError e) {
      Toast toast1 = Toast
          .makeText(this.context,
              "Pasar tan r\u00e1pido los elementos puede provocar fallos en algunos m\u00f3viles",
              Toast.LENGTH_SHORT);
      toast1.show();

    }

  }

  @Override
  public void destroyItem(View collection, int position, Object object) {

    // This overload only removes the page and, unlike the ViewGroup overload, does not request a
    // garbage collection.
    View view = (View) object;
    ImageView mImageView = (ImageView) view.findViewById(R.id.Photo);

    ((ViewPager) collection).removeView(view);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    // instantiateItem returns the page view itself as the key object, so an identity comparison is
    // enough.
    return view == ((View) object);
  }

  public class BitmapUtilAsynTask extends AsyncTask<Integer, Void, Bitmap> {

    private int data = 0;
    /**
     * The reference is weak so that a pending decode does not keep the ImageView of a destroyed
     * page alive.
     */
    private final WeakReference<ImageView> imageViewReference;

    public BitmapUtilAsynTask(ImageView imageView2) {

      imageViewReference = new WeakReference<ImageView>(imageView2);
    }

    @Override
    protected void onPostExecute(Bitmap result) {

      // This runs on the UI thread, and nothing is set when the result is null or the ImageView
      // has already been collected.
      if (imageViewReference != null && result != null) {
        final ImageView imageView = imageViewReference.get();
        if (imageView != null) {
          imageView.setImageBitmap(result);
        }
      }
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {

      // The parameters are read by position, so callers must pass exactly resource id, width and
      // height in that order. Passing fewer than three throws ArrayIndexOutOfBoundsException.
      int imageResID = params[0];
      int width = params[1];
      int height = params[2];
      return BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), imageResID, width,
          height);
    }
  }
}
