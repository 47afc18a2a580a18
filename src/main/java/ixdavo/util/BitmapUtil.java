package ixdavo.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Carga de bitmaps reducidos al tamaño en que se van a mostrar, para no
 * agotar la memoria con imágenes grandes.
 */
public class BitmapUtil {

	/**
	 * Decodifica un drawable reducido al tamaño pedido.
	 * 
	 * @return el bitmap, o null si no existe el recurso.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		// Primero sólo se leen las dimensiones
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calcularInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Decodifica un archivo de disco reducido al tamaño pedido.
	 * 
	 * @return el bitmap, o null si no se puede leer el archivo.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calcularInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Como decodeSampledBitmapFromFile, pero devuelve null si no hay ruta o el
	 * archivo no existe.
	 */
	public static Bitmap obtenerBitmapDesdeArchivo(String path, int reqWidth, int reqHeight) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
	}

	/**
	 * Mayor potencia de 2 que deja la imagen con ancho y alto no menores que los
	 * pedidos. Con un tamaño pedido de 0 o menos la imagen no se reduce.
	 */
	private static int calcularInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
