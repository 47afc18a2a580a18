package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.AbstractElementoTaller;
import ixdavo.model.Tramo;

/**
 * Data access for the Tramos table. The "nombre" column holds the tramo number (getIdTramo), not a
 * text name, so every lookup by number filters on nombre.
 */
public class TramoDao extends CofradiaDBCommon{
  
  // Campos de la Tabla de Tramos, para hacer los SELECT
  private String[] columnasTramo = { "_id",
      "nombre" , "elementoId", "tipo"};
  
   public TramoDao(Context contexto) {
    super(contexto);
    
  }
   
   /*************************************************************************************************/
   /**
    * Devuelve si existe ya un tramo con ese identificador de tramo
    * 
    **/
   /*************************************************************************************************/
   public boolean existeTramo(Tramo tramoProcesado) 
   {
     // Ejecuto un sql para ver si ya existe un tramo con ese número
     return this.existeTramoPorId(tramoProcesado.getIdTramo());
   }
   
   /*************************************************************************************************/
   /**
    * Devuelve si existe ya un tramo con ese identificador de tramo
    * 
    **/
   /*************************************************************************************************/
   public boolean existeTramoPorId(int identificadorTramo) 
   {
     String[] whereValues = {identificadorTramo + ""};
     
     // Ejecuto un sql para ver si ya existe un el tramo
     Cursor cursor = database.rawQuery("Select count(*) from Tramos where nombre=?", whereValues);
     // count(*) always yields exactly one row, even when nothing matches, so moveToFirst always
     // lands on a row here.
     cursor.moveToFirst();
     
     boolean existe = (cursor.getInt(0) == 0) ? false : true;
     cursor.close();
     return existe;
   }

   /*************************************************************************************************/
   /**
    * Elimina un tramo a partir de su identificador de tramo
    * 
    **/
   /*************************************************************************************************/
   public void eliminarTramoPorId(int identificadorTramo) 
   {
     // The existence check only skips the delete call. A delete with no matching row would remove
     // nothing anyway. Every row sharing the number is removed.
     if(existeTramoPorId(identificadorTramo))
     {
       String [] whereArgs = {identificadorTramo + ""};
       
       // Borro el tramo con ese número
       database.delete("Tramos", "nombre=?", whereArgs);
     }
   }
   
   /*************************************************************************************************/
   /**
    * Indica si algún elemento de taller está usado en algún tramo del día
    * 
    **/
   /*************************************************************************************************/
   public boolean insigniaUsadaEnTramo(AbstractElementoTaller elementoTaller) 
   {
     // Matches any tramo whose elementoId equals the element's ID, whatever its tipo.
     String[] whereValues = {elementoTaller.getID() + ""};
     
     // Ejecuto un sql para ver si algún tramo usa el elemento
     Cursor cursor = database.rawQuery("Select count(*) from Tramos where elementoId=?", whereValues);
     cursor.moveToFirst();
     
     boolean usada = (cursor.getInt(0) == 0) ? false : true;
     cursor.close();
     return usada;
   }
  
   /*************************************************************************************************/
   /**
    * Crea un objeto tramo en la BBDD o lo actualiza si ya existe
    * 
    **/
   /*************************************************************************************************/
   public void crearOActualizarTramo(Tramo tramoProcesado) 
   {
     // Decides by tramo number. A new number inserts a row. A known one rewrites elementoId and
     // tipo on every row with that number.
     if(!existeTramo(tramoProcesado))
     {
       crearTramo(tramoProcesado);
     }
     else
     {
       actualizarTramo(tramoProcesado);
     }
   }

   /*************************************************************************************************/
   /**
    * Crea un objeto tramo en la BBDD
    * 
    **/
   /*************************************************************************************************/
   public void crearTramo(Tramo tramoProcesado) 
   {
     // Inserto un tramo nuevo la BBDD
     ContentValues valuesTramo = new ContentValues();
     // _id is not supplied, so nombre, elementoId and tipo are the only columns written.
     valuesTramo.put("nombre", tramoProcesado.getIdTramo());
     valuesTramo.put("elementoId", tramoProcesado.getElementoID());
     valuesTramo.put("tipo", tramoProcesado.getTipo());
     
     database.insert("Tramos" , null, valuesTramo);
   }
  
   /*************************************************************************************************/
   /**
    * Obtiene todos los tramos de la BBDD 
    * 
    **/
   /*************************************************************************************************/
   public ArrayList<Tramo> obtenerTramos() 
   {
     // Returns an empty list, never null, when the table has no rows.
     ArrayList<Tramo> listaTramos = new ArrayList<Tramo>();
     
     Cursor cursor = database.query("Tramos",
         this.columnasTramo, null, null, null, null, null);
     
     cursor.moveToFirst();
     while (!cursor.isAfterLast()) {
         Tramo tramo = cursorToTramo(cursor);
         listaTramos.add(tramo);
         cursor.moveToNext();
     }
     
     // Make sure to close the cursor
     cursor.close();
     
     return listaTramos;
   }

   /*************************************************************************************************/
   /**
    * Obtiene el tramo por su id de tramo
    * 
    **/
   /*************************************************************************************************/
   public Tramo obtenerTramoPorIdTramo(int idTramo) 
   {
     Tramo tramoEncontrado = null;
     String[] whereArgs = {idTramo + ""};
     
     Cursor cursor = database.query("Tramos",
         this.columnasTramo, "nombre=?", whereArgs, null, null, null);
     
     // If several rows share the number, the last one read wins. With none, null is returned.
     cursor.moveToFirst();
     while (!cursor.isAfterLast()) {
       tramoEncontrado = cursorToTramo(cursor);
         cursor.moveToNext();
     }
     
     // Make sure to close the cursor
     cursor.close();
     
     return tramoEncontrado;
   }

   /*************************************************************************************************/
   /**
    * Actualiza un tramo existente, a partir del objetoTramo que le pasemos
    * 
    **/
   /*************************************************************************************************/
   public void actualizarTramo(Tramo tramoActualizar)
   {
     ContentValues values = new ContentValues();
     values.put("elementoId", tramoActualizar.getElementoID());
     values.put("tipo", tramoActualizar.getTipo());

     // nombre and _id are left unchanged, and the number only selects which rows to update.
     String[] whereArgs = {tramoActualizar.getIdTramo()+""};
     
     database.update("Tramos", values, "nombre=?", whereArgs);
   }
   
   /*************************************************************************************************/
   /**
    * Cursor a tramo
    * 
    **/
   /*************************************************************************************************/
   private Tramo cursorToTramo(Cursor cursor) 
   {
    // Indexes 0 to 3 follow the order of columnasTramo (_id, nombre, elementoId, tipo). Reordering
    // that array breaks this mapping.
    Tramo tramo = new Tramo();
    tramo.setID(cursor.getInt(0));
    tramo.setIdTramo(cursor.getInt(1));
    tramo.setElementoID(cursor.getInt(2));
    tramo.setTipo(cursor.getInt(3));
    
    return tramo;
  }
  
}
