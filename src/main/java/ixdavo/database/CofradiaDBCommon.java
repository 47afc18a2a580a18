/*
 * Wraps the app's SQLite database for subclasses. The constructor builds a CofradiaSQLiteHelper
 * with a fixed file name and schema version, and open() stores the writable handle in the
 * protected database field. The other methods run statements through that handle. destroyAll() and
 * createAll() drop and recreate the same 24 tables from the SQL strings the helper exposes, so
 * calling them in that order resets all stored data. open() must run before close(), destroyAll()
 * or createAll(), since each of them reads database.
 */
package ixdavo.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;

public class CofradiaDBCommon 
{
	//DATABASE
	private static final String DATABASE_NAME = "MyCofradia2DB";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a file at version 2
	 * opened with 3 makes the helper's onUpgrade run once, after which the file records 3.
	 */
	private static final int DATABASE_VERSION = 3;	   
    /**
     * Set only by open(); subclasses run their queries on it.
     */
    protected SQLiteDatabase database;
    private CofradiaSQLiteHelper sqliteHelper;
    //UTILITIES
    protected SimpleDateFormat sdf;
    protected SimpleDateFormat sdfUsuario;
	//=====================================================//
	public CofradiaDBCommon(Context contexto)
	{
		sqliteHelper = new CofradiaSQLiteHelper(contexto, DATABASE_NAME, null, DATABASE_VERSION);
		// Day-first, date-only pattern; sdfUsuario adds the time with 24-hour HH, so five in the
		// afternoon formats as 17:00:00.
		sdf = new SimpleDateFormat("dd/MM/yyyy");
		sdfUsuario = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}
	//=====================================================//
    public void open() throws SQLException 
    {
        // The first call creates the file through onCreate or upgrades it through onUpgrade before
        // returning, so schema changes take effect here; a failure surfaces as an SQLException.
        database = sqliteHelper.getWritableDatabase();
    }
    //=====================================================//
    public void close()
    {
    	// Closing goes through the helper, which closes the database it handed out; database must
    	// already have been set by open().
    	if(database.isOpen() == true)
    	{
        sqliteHelper.close();
    	}
    }
    //=====================================================//
    public void destroyAll()
    {
    	// Every statement is DROP TABLE IF EXISTS, so a table that is already missing is skipped
    	// without error, and all rows are lost. This list must stay in step with createAll() and
    	// with the helper's onCreate().
    	database.execSQL(sqliteHelper.sqlDeleteCofradias);
		database.execSQL(sqliteHelper.sqlDeleteImagenes);
		database.execSQL(sqliteHelper.sqlDeleteCapas);
		database.execSQL(sqliteHelper.sqlDeleteRopas);
		database.execSQL(sqliteHelper.sqlDeleteOrfebreria);
		database.execSQL(sqliteHelper.sqlDeleteRetablos);
		database.execSQL(sqliteHelper.sqlDeleteElementosPaso);
		database.execSQL(sqliteHelper.sqlDeletePasos);
		database.execSQL(sqliteHelper.sqlDeleteImagenesPasos);
		database.execSQL(sqliteHelper.sqlDeleteTitulares);
		database.execSQL(sqliteHelper.sqlDeletePasoTitular);
		database.execSQL(sqliteHelper.sqlDeleteRetabloTitular);
		database.execSQL(sqliteHelper.sqlDeleteHabito);
		database.execSQL(sqliteHelper.sqlDeletePrestamo);
		database.execSQL(sqliteHelper.sqlDeleteEscudo);
		database.execSQL(sqliteHelper.sqlDeleteItinerario);
		database.execSQL(sqliteHelper.sqlDeleteTramos);
		database.execSQL(sqliteHelper.sqlDeleteInsignias);
		database.execSQL(sqliteHelper.sqlDeleteSede);
		database.execSQL(sqliteHelper.sqlDeleteAnho);
		database.execSQL(sqliteHelper.sqlDeleteUsuarios);
		database.execSQL(sqliteHelper.sqlDeleteBandas);
		database.execSQL(sqliteHelper.sqlDeleteContratosBanda);
		database.execSQL(sqliteHelper.sqlDeletePapeletas);
    }
    //=====================================================//
	public void createAll()
	{
		// Replays the same CREATE TABLE IF NOT EXISTS statements as the helper's onCreate(). After
		// destroyAll() this yields empty tables, while any table that still exists is left as it
		// is.
		database.execSQL(sqliteHelper.sqlCreateCofradias);
		database.execSQL(sqliteHelper.sqlCreateImagenes);
		database.execSQL(sqliteHelper.sqlCreateCapas);
		database.execSQL(sqliteHelper.sqlCreateRopas);
		database.execSQL(sqliteHelper.sqlCreateOrfebreria);
		database.execSQL(sqliteHelper.sqlCreateRetablos);
		database.execSQL(sqliteHelper.sqlCreateElementosPaso);
		database.execSQL(sqliteHelper.sqlCreatePasos);
		database.execSQL(sqliteHelper.sqlCreateImagenesPasos);
		database.execSQL(sqliteHelper.sqlCreateTitulares);
		database.execSQL(sqliteHelper.sqlCreatePasoTitular);
		database.execSQL(sqliteHelper.sqlCreateRetabloTitular);
		database.execSQL(sqliteHelper.sqlCreateHabito);
		database.execSQL(sqliteHelper.sqlCreatePrestamo);
		database.execSQL(sqliteHelper.sqlCreateEscudo);
		database.execSQL(sqliteHelper.sqlCreateItinerario);
		database.execSQL(sqliteHelper.sqlCreateTramos);
		database.execSQL(sqliteHelper.sqlCreateInsignias);
		database.execSQL(sqliteHelper.sqlCreateSede);
		database.execSQL(sqliteHelper.sqlCreateAnho);
		database.execSQL(sqliteHelper.sqlCreateUsuarios);
		database.execSQL(sqliteHelper.sqlCreateBandas);
		database.execSQL(sqliteHelper.sqlCreateContratosBanda);
		database.execSQL(sqliteHelper.sqlCreatePapeletas);
	}
}
