/*
 * Makes sure the app's SQLite file exists by unpacking a bundled zip from the assets, while
 * onCreate builds no schema. The version number is part of the file name, so raising
 * DATABASE_VERSION gives a name that checkDataBase does not find. The constructor then deletes all
 * earlier urbes_database files and writes a new copy. The DAOs open that file directly by
 * DATABASE_NAME.
 */
package br.com.f3.urbestaxi.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_TABLE_PONTO = "PONTOS";

    public static final String DATABASE_TABLE_TAXISTA = "TAXISTAS";

    public static final String DATABASE_CREATE_FILE = "db/urbes_taxi_database.zip";

    /**
     * With 54 the current file is urbes_database_taxi_54.db and DATABASE_NAME_OLD is
     * urbes_database_taxi_53.db.
     */
    public static int DATABASE_VERSION = 54;

    private Context context;

    private SharedPreferences settings;

    /**
     * Both names are computed once when the class loads, so later changes to DATABASE_VERSION, as
     * in onDowngrade, do not alter them.
     */
    public static final String DATABASE_NAME_OLD = "urbes_database_taxi_" + String.valueOf(DATABASE_VERSION - 1) + ".db";

    public static final String DATABASE_NAME = "urbes_database_taxi_" + String.valueOf(DATABASE_VERSION) + ".db";

    public static final String PREF_DATABASE_VERSION = "PREF_DATABASE_VERSION";

    public static final String PREF_UPDATE_SCRIPT = "PREF_UPDATE_SCRIPT";

    public DBOpenHelper(Context contexto, String nome, SQLiteDatabase.CursorFactory fabrica, int versao) {
        super(contexto, nome, fabrica, versao);
        this.context = contexto;

        // The check uses DATABASE_NAME, not the nome argument.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening a writable database first makes sure the databases directory exists before
            // copyFromZipFile lists and writes into it.
            this.getWritableDatabase();
            try {
                copyFromZipFile();
            } catch (IOException e) {
                // A copy failure surfaces as an Error thrown from the constructor.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DATABASE_VERSION = newVersion;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("F3-URBES", "*** onUpgrade");
    }

    private boolean checkDataBase() {
        return this.context.getDatabasePath(DATABASE_NAME).exists();
    }

    // Removes every existing database file and unpacks the bundled one from the assets
    private void copyFromZipFile() throws IOException {

        File banco = new File(context.getDatabasePath(DATABASE_NAME).getParent());
        Log.i("F3-URBES", "REMOVENDO BANCO MAIN...");
        // Matches by substring, so journal files and the file just opened above are deleted too.
        for (File f: banco.listFiles()) {
            if(f.getName().contains("urbes_database")) {
                f.delete();
            }
        }

        Log.i("F3-URBES", "BANCO REMOVIDO MAIN...");
        Log.i("F3-URBES", "CRIANDO BANCO MAIN...");

        InputStream in = context.getAssets().open(DATABASE_CREATE_FILE);
        OutputStream out = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));

        ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(in));
        try{
            // Every entry's bytes are appended to the same output file in archive order.
            while (zipStream.getNextEntry() != null) {

                // Each entry is held whole in memory before it is written.
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                byte[]buffer = new byte[1024];
                for (int c = zipStream.read(buffer); c != -1; c = zipStream.read(buffer)) {

                    os.write(buffer, 0, c);
                }

                os.writeTo(out);
            }
        }finally{
            zipStream.close();

            out.flush();
            out.close();
            in.close();
        }
        Log.i("F3-URBES", "BANCO CRIADO MAIN...");
    }
}
