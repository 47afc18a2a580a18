/*
 * Holds the whole database schema as SQL strings and applies it through Android's SQLiteOpenHelper
 * lifecycle. Each table has a public create string and a matching drop string. onCreate runs the
 * creates when the file is first made, and onUpgrade runs the same creates when the stored version
 * is below the one passed to the constructor. CofradiaDBCommon reads these public fields directly
 * to drop and recreate tables. A new table therefore needs both strings plus an entry in onCreate,
 * onUpgrade, createAll and destroyAll.
 */
package ixdavo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CofradiaSQLiteHelper extends SQLiteOpenHelper 
{
//========================================================================================================//	
	public String sqlCreateCofradias = 	"CREATE TABLE IF NOT EXISTS Cofradias ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"dinero INTEGER, " +
												"cuota INTEGER, " +
												"fechaFundacion TEXT, " +
												"puntos INTEGER, " +
												"hermanos INTEGER, " +
												"diaSalida INTEGER, " + 
												"titulos TEXT, " +
												"procesionado INTEGER)";
	
	public String sqlCreateImagenes = 	"CREATE TABLE IF NOT EXISTS Imagenes ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"tipo INTEGER, " + 
												"imagen TEXT, " +
												"puntos INTEGER)";
	
	/**
	 * Capas, Ropas and Orfebreria repeat the Imagenes column layout and add imagen_id, which
	 * points at one row of Imagenes.
	 */
	public String sqlCreateCapas = 		"CREATE TABLE IF NOT EXISTS Capas ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"tipo INTEGER, " + 
												"imagen TEXT, " +
												"puntos INTEGER," +
												"imagen_id INTEGER, " + 
												"FOREIGN KEY(imagen_id) REFERENCES Imagenes(_id))";
	
	public String sqlCreateRopas = 		"CREATE TABLE IF NOT EXISTS Ropas ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"tipo INTEGER, " + 
												"imagen TEXT, " +
												"puntos INTEGER, " +
												"imagen_id INTEGER," +
												"FOREIGN KEY(imagen_id) REFERENCES Imagenes(_id))";

	public String sqlCreateOrfebreria = 	"CREATE TABLE IF NOT EXISTS Orfebreria ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"tipo INTEGER, " + 
												"imagen TEXT, " +
												"puntos INTEGER," +
												"imagen_id INTEGER, " + 
												"FOREIGN KEY(imagen_id) REFERENCES Imagenes(_id))";
	
	public String sqlCreateRetablos = 	"CREATE TABLE IF NOT EXISTS Retablos ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"imagen TEXT, " +
												"puntos INTEGER)";	
	
	/**
	 * Rows here are what the four slot columns of Pasos point at.
	 */
	public String sqlCreateElementosPaso = 	"CREATE TABLE IF NOT EXISTS ElementosPaso ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"imagen TEXT, " +
												"puntos INTEGER, " +
												"tipo TEXT)";
	
	/**
	 * respiradero, luces, caidas and elemento3 each hold an ElementosPaso _id, so one paso refers
	 * to up to four element rows.
	 */
	public String sqlCreatePasos = 		"CREATE TABLE IF NOT EXISTS Pasos ( " +
												"_id INTEGER PRIMARY KEY, " +
												"tipo INTEGER, " +
												"respiradero INTEGER," +
												"luces INTEGER," +
												"caidas INTEGER, " +
												"elemento3 INTEGER, " +
												"FOREIGN KEY(respiradero) REFERENCES ElementosPaso(_id), " +
												"FOREIGN KEY(luces) REFERENCES ElementosPaso(_id)," +
												"FOREIGN KEY(caidas) REFERENCES ElementosPaso(_id), " +
												"FOREIGN KEY(elemento3) REFERENCES ElementosPaso(_id))";
	
	/**
	 * Places an Imagenes row on a paso through posicionX, posicionY, posicion and rotado. The
	 * reference to Titulares names a table created later in onCreate; SQLite accepts this because
	 * foreign keys are checked only when rows are written, and only while enforcement is on.
	 */
	public String sqlCreateImagenesPasos = 		"CREATE TABLE IF NOT EXISTS ImagenesPasos ( " +
													"_id INTEGER PRIMARY KEY," +
													"paso_id INTEGER, " +
													"imagen_id INTEGER, " +
													"posicionX INTEGER, " +
													"posicionY INTEGER, " +
													"posicion INTEGER, " +
													"rotado INTEGER, " +
													"titular_id INTEGER, "+
													"FOREIGN KEY(paso_id) REFERENCES Pasos(_id), " +
													"FOREIGN KEY(imagen_id) REFERENCES Imagenes(_id), "+
													"FOREIGN KEY(titular_id) REFERENCES Titulares(_id))";
		
	/**
	 * Links a titular to one image and to one row each of Ropas, Capas and Orfebreria. paso_id
	 * carries no foreign key clause, while PasoTitular records titular and paso pairs separately.
	 */
	public String sqlCreateTitulares = 		"CREATE TABLE IF NOT EXISTS Titulares ( " +
												"_id INTEGER PRIMARY KEY," +
												"paso_id INTEGER, " +
												"nombre TEXT, " +
												"mesCultos INTEGER, " +
												"fechaAdquisicion TEXT, " +
												"imagen_id INTEGER, " +
												"ropa_id INTEGER, " +
												"capa_id INTEGER, " +
												"orfebreria_id INTEGER, " +
												"rutaImagenGenerada TEXT, " +
												"cultoRealizado INTEGER, " +
												"FOREIGN KEY(imagen_id) REFERENCES Imagenes(_id), " +
												"FOREIGN KEY(ropa_id) REFERENCES Ropas(_id), " +
												"FOREIGN KEY(capa_id) REFERENCES Capas(_id), " +
												"FOREIGN KEY(orfebreria_id) REFERENCES Orfebreria(_id))";
	
	/**
	 * No primary key or unique constraint, so the same titular_id and paso_id pair can be inserted
	 * more than once, and rows differ only by their hidden rowid; RetabloTitular has the same
	 * shape.
	 */
	public String sqlCreatePasoTitular =		"CREATE TABLE IF NOT EXISTS PasoTitular ( " +
													"titular_id INTEGER, " +
													"paso_id INTEGER, " +
													"rutaImagenPaso TEXT, " +
													"FOREIGN KEY(titular_id) REFERENCES Titulares(_id), " +
													"FOREIGN KEY(paso_id) REFERENCES Pasos(_id))";
	
	public String sqlCreateRetabloTitular =		"CREATE TABLE IF NOT EXISTS RetabloTitular ( " +
													"titular_id INTEGER, " +
													"retablo_id INTEGER, " +
													"FOREIGN KEY(titular_id) REFERENCES Titulares(_id), " +
													"FOREIGN KEY(retablo_id) REFERENCES Retablos(_id))";
	
	public String sqlCreateHabito = 		"CREATE TABLE IF NOT EXISTS Habitos (" +
												"_id INTEGER PRIMARY KEY," +
												"capirote INTEGER, tunica INTEGER, cinturon INTEGER, capa INTEGER)";
	
	public String sqlCreatePrestamo = 		"CREATE TABLE IF NOT EXISTS Prestamos (" +
												"_id INTEGER PRIMARY KEY, " +
												"total INTEGER, " +
												"pagoMensual INTEGER, " +
												"mesesTotales INTEGER, " +
												"mesesFaltantes INTEGER)";
	
	public String sqlCreateEscudo = 		"CREATE TABLE IF NOT EXISTS Escudos(" +
												"_id INTEGER PRIMARY KEY, " +
												"corona INTEGER, " +
												"alrededor INTEGER, " +
												"centro INTEGER, " +
												"centrochico INTEGER, " + 
												"ovaloizq INTEGER, " +
												"ovaloder INTEGER)";
	
	/**
	 * puntosItinerario is a single TEXT column, so the whole list of points is stored and read
	 * back as one string.
	 */
	public String sqlCreateItinerario = 	"CREATE TABLE IF NOT EXISTS Itinerarios (" +
												"_id INTEGER PRIMARY KEY, " +
												"puntoInicial TEXT, " +
												"puntoFinal TEXT, " +
												"puntosItinerario TEXT, " +
												"horaSalida INTEGER, " +
												"minutosSalida INTEGER, " +
												"puntoActualProcesion INTEGER)";
	
	public String sqlCreateTramos =			"CREATE TABLE IF NOT EXISTS Tramos (" +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"elementoId INTEGER, " +
												"tipo INTEGER)";
	
	public String sqlCreateInsignias =		"CREATE TABLE IF NOT EXISTS Insignias ( " +
												"_id INTEGER PRIMARY KEY, " +
												"nombre TEXT, " +
												"taller TEXT, " +
												"precio INTEGER, " +
												"anho INTEGER, " +
												"imagen TEXT, " +
												"puntos INTEGER)";
	
	public String sqlCreateAnho = 		"CREATE TABLE IF NOT EXISTS Anhos (" +
												"_id INTEGER PRIMARY KEY," +
												"semanaSanta INTEGER, " + 
												"mesActual INTEGER, " + 
												"anhoActual INTEGER)";
	
	
	public String sqlCreateSede = 		"CREATE TABLE IF NOT EXISTS Sedes (" +
												"_id INTEGER PRIMARY KEY, " +
												"pueblo TEXT, " +
												"nombre TEXT, " +
												"historia TEXT, " +
												"anhoConstruccion TEXT, " + 
												"capillas INTEGER, " +
												"descripcion TEXT, " + 
												"tipo INTEGER, " + 
												"imagen TEXT, " +
												"posX INTEGER, "+
												"posY INTEGER)";
	
	/**
	 * No _id column is declared, so rows are keyed only by the hidden rowid, and nothing in the
	 * schema stops two rows from sharing a nombre.
	 */
	public String sqlCreateUsuarios =		"CREATE TABLE IF NOT EXISTS Usuarios (" +
												"nombre TEXT," + 
												"password TEXT, " +
												"ultimaEntrada TEXT)";
	
	public String sqlCreateBandas = 		"CREATE TABLE IF NOT EXISTS Bandas (" +
												"_id INTEGER PRIMARY KEY," +
												"nombre TEXT, " +
												"cornetas INTEGER," + 
												"percusion INTEGER," +
												"pistones INTEGER, " +
												"puntos INTEGER, " +
												"tipo INTEGER, " +
												"guerrera INTEGER, " +
												"pantalon INTEGER, " + 
												"gorra INTEGER, " +
												"cinturon INTEGER, " + 
												"hombrera INTEGER, " +
												"detalle INTEGER)";
	
	/**
	 * Only banda_id carries a foreign key; contrato_id is a plain integer with no constraint.
	 */
	public String sqlCreateContratosBanda = 	"CREATE TABLE IF NOT EXISTS ContratosBanda(" +
													"_id INTEGER PRIMARY KEY, " +
													"anhos INTEGER, " +
													"contrato_id INTEGER, " + 
													"banda_id INTEGER, " + 
													"anhofirma INTEGER, " +
													"FOREIGN KEY(banda_id) REFERENCES Bandas(_id))";
	
	public String sqlCreatePapeletas =		"CREATE TABLE IF NOT EXISTS Papeletas (" +
												"_id INTEGER PRIMARY KEY, " +
												"precioCirio INTEGER, " +
												"previsionCirio INTEGER, " +
												"precioInsignia INTEGER, " +
												"previsionInsignia INTEGER)";
	
	/**
	 * Each drop name must match its create string exactly, and some differ from the field name;
	 * for example, sqlDeleteHabito drops Habitos and sqlDeleteAnho drops Anhos. IF EXISTS lets
	 * these run on a partly built database.
	 */
	public String sqlDeleteCofradias = 		"DROP TABLE IF EXISTS Cofradias";
	public String sqlDeleteImagenes = 		"DROP TABLE IF EXISTS Imagenes";
	public String sqlDeleteCapas = 			"DROP TABLE IF EXISTS Capas";
	public String sqlDeleteRopas = 			"DROP TABLE IF EXISTS Ropas";
	public String sqlDeleteOrfebreria = 	"DROP TABLE IF EXISTS Orfebreria";
	public String sqlDeleteRetablos = 		"DROP TABLE IF EXISTS Retablos";
	public String sqlDeleteElementosPaso = 	"DROP TABLE IF EXISTS ElementosPaso";
	public String sqlDeletePasos = 			"DROP TABLE IF EXISTS Pasos";
	public String sqlDeleteImagenesPasos = 	"DROP TABLE IF EXISTS ImagenesPasos";
	public String sqlDeleteTitulares = 		"DROP TABLE IF EXISTS Titulares";
	public String sqlDeletePasoTitular =	"DROP TABLE IF EXISTS PasoTitular";
	public String sqlDeleteRetabloTitular =	"DROP TABLE IF EXISTS RetabloTitular";
	public String sqlDeleteHabito = 		"DROP TABLE IF EXISTS Habitos";
	public String sqlDeletePrestamo = 		"DROP TABLE IF EXISTS Prestamos";
	public String sqlDeleteEscudo = 		"DROP TABLE IF EXISTS Escudos";
	public String sqlDeleteItinerario = 	"DROP TABLE IF EXISTS Itinerarios";
	public String sqlDeleteTramos = 		"DROP TABLE IF EXISTS Tramos";
	public String sqlDeleteInsignias = 		"DROP TABLE IF EXISTS Insignias";
	public String sqlDeleteAnho = 			"DROP TABLE IF EXISTS Anhos";
	public String sqlDeleteSede = 			"DROP TABLE IF EXISTS Sedes";
	public String sqlDeleteUsuarios = 		"DROP TABLE IF EXISTS Usuarios";
	public String sqlDeleteBandas = 		"DROP TABLE IF EXISTS Bandas";
	public String sqlDeleteContratosBanda = "DROP TABLE IF EXISTS ContratosBanda";
	public String sqlDeletePapeletas =		"DROP TABLE IF EXISTS Papeletas";
	//========================================================================================================//
	public CofradiaSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
		// Stores the name, factory and version without opening anything; the file is opened or
		// created on the first getWritableDatabase or getReadableDatabase call. CofradiaDBCommon
		// passes a null factory, which gives the default cursors.
		super(contexto, nombre, factory, version);
	}
	//========================================================================================================//
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Runs only when the file has no stored version, that is, on first open. Sede is created
		// before Anho here, against the field order. Because references are not checked at create
		// time, the order does not matter for the foreign keys.
		db.execSQL(sqlCreateCofradias);
		db.execSQL(sqlCreateImagenes);
		db.execSQL(sqlCreateCapas);
		db.execSQL(sqlCreateRopas);
		db.execSQL(sqlCreateOrfebreria);
		db.execSQL(sqlCreateRetablos);
		db.execSQL(sqlCreateElementosPaso);
		db.execSQL(sqlCreatePasos);
		db.execSQL(sqlCreateImagenesPasos);
		db.execSQL(sqlCreateTitulares);
		db.execSQL(sqlCreatePasoTitular);
		db.execSQL(sqlCreateRetabloTitular);
		db.execSQL(sqlCreateHabito);
		db.execSQL(sqlCreatePrestamo);
		db.execSQL(sqlCreateEscudo);
		db.execSQL(sqlCreateItinerario);
		db.execSQL(sqlCreateTramos);
		db.execSQL(sqlCreateInsignias);
		db.execSQL(sqlCreateSede);
		db.execSQL(sqlCreateAnho);
		db.execSQL(sqlCreateUsuarios);
		db.execSQL(sqlCreateBandas);
		db.execSQL(sqlCreateContratosBanda);
		db.execSQL(sqlCreatePapeletas);
	}
	//================================================================================================//
	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		
		// Nothing is dropped or altered; the creates are replayed, so moving from version 2 to 3
		// only adds tables that did not exist before. A column added to an existing table's string
		// never reaches old files, and the outcome is the same whatever versionAnterior and
		// versionNueva are.
		db.execSQL(sqlCreateCofradias);
		db.execSQL(sqlCreateImagenes);
		db.execSQL(sqlCreateCapas);
		db.execSQL(sqlCreateRopas);
		db.execSQL(sqlCreateOrfebreria);
		db.execSQL(sqlCreateRetablos);
		db.execSQL(sqlCreateElementosPaso);
		db.execSQL(sqlCreatePasos);
		db.execSQL(sqlCreateImagenesPasos);
		db.execSQL(sqlCreateTitulares);
		db.execSQL(sqlCreatePasoTitular);
		db.execSQL(sqlCreateRetabloTitular);
		db.execSQL(sqlCreateHabito);
		db.execSQL(sqlCreatePrestamo);
		db.execSQL(sqlCreateEscudo);
		db.execSQL(sqlCreateItinerario);
		db.execSQL(sqlCreateTramos);
		db.execSQL(sqlCreateInsignias);
		db.execSQL(sqlCreateSede);
		db.execSQL(sqlCreateAnho);
		db.execSQL(sqlCreateUsuarios);
		db.execSQL(sqlCreateBandas);
		db.execSQL(sqlCreateContratosBanda);
		db.execSQL(sqlCreatePapeletas);
	}
}
