/*
 * Resolves a drawable from its resource name. It returns null when getIdentifier finds no such
 * resource, which getIdentifier signals by returning 0.
 */
package ixdavo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ImagenesUtil {

  public static Drawable obtenerDrawable(Context context, String idImagen) {

    int resID = context.getResources().getIdentifier("drawable/" + idImagen, "drawable",
        context.getPackageName());
    if (resID == 0) {

      return null;
    }
    return context.getResources().getDrawable(resID);
  }

}
