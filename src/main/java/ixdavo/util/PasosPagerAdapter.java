/*
 * Builds the pages of a ViewPager, one per paso. instantiateItem inflates the pasoslista layout
 * and fills a new PasosViewHolder for the page. It then chooses the lights view and the image
 * loader by whether the paso is a PasoCristo; any other paso is cast to PasoPalio. Each image is
 * found by drawable name through getIdentifier and handed to a BitmapUtilAsyncTask with a 250x250
 * target size, and a missing part clears its view. The holder and abstractPaso fields are
 * overwritten on every page build, so the colocar methods must run right after the holder is
 * filled for that same page.
 */
package ixdavo.util;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ixdavo.android.R;
import ixdavo.model.AbstractPaso;
import ixdavo.model.PasoCristo;
import ixdavo.model.PasoPalio;

public class PasosPagerAdapter extends PagerAdapter{

	public ArrayList<AbstractPaso> pasos;
	/**
	 * Page count reported to the ViewPager. It must not exceed pasos.size(), because
	 * instantiateItem calls pasos.get(position) for every position below it.
	 */
	int size;
	int finalHeight = 0;
	int finalWidth = 0;
	public AbstractPaso abstractPaso;

	/**
	 * Points at the views of the page instantiated last. The image methods and
	 * comportamientoBoton1 read it instead of taking it as a parameter.
	 */
	public PasosViewHolder holder;


	/**
	 * contexto is not stored; image lookups use the ViewPager's own context instead.
	 */
	public PasosPagerAdapter(int size, ArrayList<AbstractPaso> pasos, Context contexto) {
		this.pasos = pasos;
		this.size = size;
        // fixed size used to decode the images
        finalWidth = 250;
        finalHeight= 250;
	}

	@Override
	public int getCount() {
		return size;
	}
	@Override
	public Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
		// A fresh holder for each page, so pages built earlier keep their own views after the
		// field moves on.
		holder = new PasosViewHolder();
		
		// Inflated with no parent; the view is attached to the pager by the addView call below, at
		// index 0.
		View view = inflater.inflate(R.layout.pasoslista, null);
		
		//Main layout, parent layout
		
		holder.mainlayout = (LinearLayout) view.findViewById(R.id.mainLayoutListaPasos);
		
		// Inner layout, child layout
		holder.innerlayout = (LinearLayout) holder.mainlayout.findViewById(R.id.innerLayoutListaPasos);
		
		holder.caidas = (ImageView) holder.innerlayout.findViewById(R.id.PhotoCaidas);
		holder.respiradero = (ImageView) holder.innerlayout.findViewById(R.id.PhotoRespiradero);
		holder.canastilla = (ImageView) holder.innerlayout.findViewById(R.id.PhotoCanastilla);
		holder.palio = (ImageView) holder.innerlayout.findViewById(R.id.PhotoPalio);
		holder.mesa = (ImageView) holder.innerlayout.findViewById(R.id.PhotoMesa);

		holder.boton1 = (Button) holder.innerlayout.findViewById(R.id.buttonIrAMontarPaso);
		
		abstractPaso = pasos.get(position);

		// Cristo and palio pages show lights in different views (PhotoLuces and PhotoLucesPalio).
		// A paso that is neither PasoCristo nor PasoPalio would fail the cast in the else branch.
		if (abstractPaso instanceof PasoCristo){
			holder.luces = (ImageView) holder.innerlayout.findViewById(R.id.PhotoLuces);

			// Sets only the caidas image, which both kinds of paso share; the kind-specific method
			// then fills the rest.
			colocarImagenesPaso(collection.getContext(), abstractPaso);
			colocarImagenesPasoCristo(collection.getContext(), (PasoCristo) abstractPaso);

		}else{
			holder.luces = (ImageView) holder.innerlayout.findViewById(R.id.PhotoLucesPalio);

			colocarImagenesPaso(collection.getContext(), abstractPaso);
			colocarImagenesPasoPalio(collection.getContext(), (PasoPalio) abstractPaso);
		}
		
		comportamientoBoton1();

		((ViewPager) collection).addView(view,0);
		// The returned view is the page's key object, which isViewFromObject matches by identity
		// and destroyItem removes.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==((View)object);
	}
	@Override
	public Parcelable saveState() {
		// Returns null, so the pager keeps no adapter state across a save and restore.
		return null;
	}
	

	public void comportamientoBoton1(){
		holder.boton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	
	private void colocarImagenesPaso(Context context, AbstractPaso abstractPaso){
		if (abstractPaso.getCaidas()!=null){
			// Looks the drawable up by the name stored in the part. For example, an imagen value
			// of "foo" resolves to the id of drawable foo, and the result is 0 when no drawable
			// has that name.
			int imageResource = context.getResources().getIdentifier("drawable/" + abstractPaso.getCaidas().getImagen() , "drawable", context.getPackageName());
			BitmapUtilAsyncTask task = new BitmapUtilAsyncTask(holder.caidas, context);
			// The arguments are passed in the order resource id, width, height.
			task.execute(imageResource, finalWidth, finalHeight);
		}else{
			// With no caidas the view is left empty rather than showing an image.
			holder.caidas.setImageDrawable(null);
		}
	}
	
	private void colocarImagenesPasoCristo(Context context, PasoCristo pasoCristo){
		// The table image is fixed for Cristo pasos (mesapaso), while palio pasos use
		// mesapasopalio.
		int imageResource = context.getResources().getIdentifier("drawable/mesapaso", "drawable", context.getPackageName());
		BitmapUtilAsyncTask task = new BitmapUtilAsyncTask(holder.mesa, context);
		task.execute(imageResource, finalWidth, finalHeight);
		
		if (pasoCristo.getCanastilla()!=null){
			imageResource = context.getResources().getIdentifier("drawable/" + pasoCristo.getCanastilla().getImagen(), "drawable", context.getPackageName());
			BitmapUtilAsyncTask task2 = new BitmapUtilAsyncTask(holder.canastilla, context);
			task2.execute(imageResource, finalWidth, finalHeight);
		}else{
			holder.canastilla.setImageDrawable(null);
		}

		if (pasoCristo.getRespiradero()!=null){
			imageResource = context.getResources().getIdentifier("drawable/" + pasoCristo.getRespiradero().getImagen() , "drawable", context.getPackageName());
			BitmapUtilAsyncTask task3 = new BitmapUtilAsyncTask(holder.respiradero, context);
			task3.execute(imageResource, finalWidth, finalHeight);
		}else{
			holder.respiradero.setImageDrawable(null);
		}

		// holder.luces was already resolved to the Cristo lights view in instantiateItem.
		if (pasoCristo.getLuces()!=null){
			imageResource = context.getResources().getIdentifier("drawable/" + pasoCristo.getLuces().getImagen() , "drawable", context.getPackageName());
			BitmapUtilAsyncTask task5 = new BitmapUtilAsyncTask(holder.luces, context);
			task5.execute(imageResource, finalWidth, finalHeight);
		}else{
			holder.luces.setImageDrawable(null);
		}
	}
	
	private void colocarImagenesPasoPalio(Context context, PasoPalio pasoPalio){
		// The fixed palio table image; the parts below follow the same null-or-load pattern as the
		// Cristo method.
		int imageResource = context.getResources().getIdentifier("drawable/mesapasopalio", "drawable", context.getPackageName());
		BitmapUtilAsyncTask task = new BitmapUtilAsyncTask(holder.mesa, context);
		task.execute(imageResource, finalWidth, finalHeight);
		
		if (pasoPalio.getPalio()!=null){
			imageResource = context.getResources().getIdentifier("drawable/" + pasoPalio.getPalio().getImagen(), "drawable", context.getPackageName());
			BitmapUtilAsyncTask task2 = new BitmapUtilAsyncTask(holder.palio, context);
			task2.execute(imageResource, finalWidth, finalHeight);
		}else{
			holder.palio.setImageDrawable(null);
		}

		if (pasoPalio.getRespiradero()!=null){
			imageResource = context.getResources().getIdentifier("drawable/" + pasoPalio.getRespiradero().getImagen() , "drawable", context.getPackageName());
			BitmapUtilAsyncTask task3 = new BitmapUtilAsyncTask(holder.respiradero, context);
			task3.execute(imageResource, finalWidth, finalHeight);
		}else{
			holder.respiradero.setImageDrawable(null);
		}

		if (pasoPalio.getLuces()!=null){
			imageResource = context.getResources().getIdentifier("drawable/" + pasoPalio.getLuces().getImagen() , "drawable", context.getPackageName());
			BitmapUtilAsyncTask task5 = new BitmapUtilAsyncTask(holder.luces, context);
			task5.execute(imageResource, finalWidth, finalHeight);
		}else{
			holder.luces.setImageDrawable(null);
		}
	}
}
