package ixdavo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Tarea asíncrona que decodifica un drawable y lo pone en un ImageView.
 * Parámetros de execute: id del recurso, ancho y alto.
 */
public class BitmapUtilAsyncTask extends AsyncTask<Integer, Void, Bitmap> {

	/**
	 * Referencia débil para no retener la vista si se destruye antes de acabar.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private final Context context;

	public BitmapUtilAsyncTask(ImageView imageView, Context context) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		int resId = params[0];
		int reqWidth = params[1];
		int reqHeight = params[2];
		return BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), resId, reqWidth, reqHeight);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			final ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
