/*
 * Reads and writes rows of the Usuarios table through the database handle and the sdfUsuario date
 * formatter inherited from CofradiaDBCommon. insertarUsuario stores name, password and the
 * last-entry date as formatted text. getUsuario scans the whole table and converts rows with
 * cursorToUsuario. updateUltimaEntradaUsuario rewrites only the date of rows whose nombre matches.
 * Dates are written and parsed with the same formatter, so reading accepts what insertion wrote,
 * and it also accepts ten-character date-only values.
 */
package ixdavo.datos.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.ParseException;
import java.util.GregorianCalendar;

import ixdavo.database.CofradiaDBCommon;
import ixdavo.model.Usuario;

public class UsuarioDao extends CofradiaDBCommon {
  
  /**
   * The order of these columns sets the indexes that cursorToUsuario reads: 0 is nombre, 1 is
   * password and 2 is ultimaEntrada.
   */
  private String[] allColumnsUsuario = { "nombre" , "password", "ultimaEntrada"};
  
  public UsuarioDao(Context contexto)
  {
    super(contexto);
  }
  
  /*************************************************************************************************/
  /**
   * Crea un objeto usuario en la BBDD
   * 
   **/
  /*************************************************************************************************/
  public void insertarUsuario(Usuario usuarioProcesado) 
  {
    // Inserto un usuario nuevo la BBDD
    ContentValues values = new ContentValues();
    values.put("nombre", usuarioProcesado.getNombre());
    values.put("password", usuarioProcesado.getPassword());
    // getUltimaEntrada must not return null, because its Date is formatted into text before it is
    // stored.
    values.put("ultimaEntrada", sdfUsuario.format(usuarioProcesado.getUltimaEntrada().getTime()));
    database.insert("Usuarios" , null, values);
  }
  
  /*************************************************************************************************/
  /**
   * Devuelve el último usuario leído de la tabla en caso de ser más de uno
   * 
   **/
  /*************************************************************************************************/
  public Usuario getUsuario() 
  {
    Usuario usuario = null;
    
    // Ejecuto la select y devuelvo en la misma el valor
    Cursor cursor = database.query("Usuarios", allColumnsUsuario, null ,null, null, null, null);

    // With no rows the loop never runs and null is returned; with several rows each one overwrites
    // usuario, so the last row read is the one returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) 
    {
      usuario = cursorToUsuario(cursor);
      cursor.moveToNext();
    }
    
    cursor.close();
    
    return usuario;
  }

  /*************************************************************************************************/
  /**
   * Cursor to Usuario
   * 
   **/
  /*************************************************************************************************/
  private Usuario cursorToUsuario(Cursor cursor)
  {
    Usuario usuario = new Usuario();
    usuario.setNombre(cursor.getString(0));
    usuario.setPassword(cursor.getString(1));
    
    GregorianCalendar gc = new GregorianCalendar();
    try 
    {
      String dateFromDB = cursor.getString(2);
      // Fechas guardadas sin hora
      if(dateFromDB.length() == 10)
      {
        // A ten-character value is a stored date without a time; appending midnight lets the same
        // formatter that writes full timestamps parse it.
        dateFromDB += " 00:00:00";
      }
      
      gc.setTime(sdfUsuario.parse(dateFromDB));
      usuario.setUltimaEntrada(gc);
    } 
    catch (ParseException e) 
    {
      // When parsing fails the stack trace is printed and the user is still returned, with
      // ultimaEntrada left unset.
      e.printStackTrace();
    }
    return usuario;
  }
  
  /*************************************************************************************************/
  /**
   * Actualiza la hora actual cada vez que entras a la BBDD
   * 
   **/
  /*************************************************************************************************/
  public void updateUltimaEntradaUsuario(Usuario usuarioActualizar)
  {
    ContentValues values = new ContentValues();
    values.put("ultimaEntrada", sdfUsuario.format(usuarioActualizar.getUltimaEntrada().getTime()));

    String[] whereArgs = {usuarioActualizar.getNombre()+""};
    
    // The match is on nombre, so every row with that name gets the new date.
    database.update("Usuarios", values, "nombre=?", whereArgs);
  }
  
}
