package ixdavo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.Serializable;

import ixdavo.util.BitmapUtil;

public class ImagenPasoBitmap implements Serializable {
  
   private boolean touched;
   private Bitmap bitmap;
   private ImagenPaso imagenPaso;
   
   /**
    * A null or empty archivoImagen loads the drawable named by getImagen().getImagen(). Otherwise
    * the image is decoded from that file path. Rotation is applied last, to whichever bitmap was
    * loaded.
    */
   public ImagenPasoBitmap(ImagenPaso imagenPaso, Context context, int maximoWidth, int maximoHeight)
   {
     this.imagenPaso = imagenPaso;

     // Miro si tengo un archivo sino cargo un archivo de drawable
     if(imagenPaso.getArchivoImagen() == null || imagenPaso.getArchivoImagen().compareTo("") == 0) 
     {
       // Obtengo el id del drawable que corresponde a DrawableElementoTaller por su nombre
       int resID = context.getResources().getIdentifier("drawable/" + imagenPaso.getImagen().getImagen(), "drawable", context.getPackageName());
       
       // Pongo la imagen que queremos para el canvas
       bitmap = BitmapUtil.decodeSampledBitmapFromResource(context.getResources(), resID, maximoWidth, maximoHeight);
     }
     else
     {
       // Cargo un bitmap a partir de un archivo de disco
       bitmap = BitmapUtil.decodeSampledBitmapFromFile(imagenPaso.getArchivoImagen(), maximoWidth, maximoHeight);
     }
     
     // Miro si lo tenemos que rotar y lo rotamos
     if(imagenPaso.isRotado())
       rotarImagen();
   }
   
   public void rotarImagen()
   {
     // Volteo horizontal
     Matrix matrix = new Matrix();
     // Mirrors left to right, so calling rotarImagen twice restores the original orientation.
     matrix.preScale(-1.0f, 1.0f);
     // createBitmap returns a new bitmap, which replaces the previous one in the field.
     bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
   }

   public Bitmap getBitmap() {
     return bitmap;
   }

   public void setBitmap(Bitmap bitmap) {
     this.bitmap = bitmap;
   }

   public boolean isTouched() {
     return touched;
   }

   public void setTouched(boolean touched) {
     this.touched = touched;
   }
   
   public void draw(Canvas canvas) 
   {
     // Se dibuja centrada en la posicion de la imagen, restando la mitad del ancho y del alto
     canvas.drawBitmap(bitmap, imagenPaso.getX() - bitmap.getWidth() / 2, imagenPaso.getY() - bitmap.getHeight()/2, null);
   }
   
   /**
    * Uses the same centred rectangle as draw, edges included. With an odd width, integer division
    * makes the half 50 for 101 pixels. touched is set on a hit and cleared on any miss.
    */
   public boolean handleActionDown(int eventX, int eventY) 
   {
     boolean resultado = false;

     // Si estoy dentro del cuadrado sensible, para que salga
     if (eventX >= (imagenPaso.getX()-bitmap.getWidth()/2) && eventX <= (imagenPaso.getX()+bitmap.getWidth()/2)) 
     {
         if (eventY >= (imagenPaso.getY()-bitmap.getHeight()/2) && eventY <= (imagenPaso.getY()+bitmap.getHeight()/2)) 
         {
           setTouched(true);
           resultado = true;
         } 
         else 
         {
             setTouched(false);
         }
     } 
     else 
     {
       setTouched(false);
     }     
     
     return resultado;
   }

   public ImagenPaso getImagenPaso() {
    return imagenPaso;
  }

  public void setImagenPaso(ImagenPaso imagenPaso) {
    this.imagenPaso = imagenPaso;
  }

}
