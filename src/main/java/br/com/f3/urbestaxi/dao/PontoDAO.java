/*
 * Reads and updates the PONTOS table in the database file named by DBOpenHelper.DATABASE_NAME,
 * opening a fresh connection in each method and closing it in a finally block. updatePonto writes
 * the favorite flag as text "1" or "0", and the read methods turn it into a boolean through
 * PontoBean.favoriteToBoolean. getPontosFavoritosBackup returns beans holding only the code of
 * each favorite, which is the only field favoritarPontos reads. Its output can therefore be passed
 * back to mark those points as favorites again.
 */
package br.com.f3.urbestaxi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.f3.urbestaxi.bean.PontoBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PontoDAO {

    private Context context;

    private static final String PON_COD = "PON_COD";

    private static final String PON_REGIAO = "PON_REGIAO";

    private static final String PON_NUMBER = "PON_NUMBER";

    private static final String PON_DESCRICAO = "PON_DESCRICAO";

    private static final String PON_ENDERECO = "PON_ENDERECO";

    private static final String PON_TELEFONE = "PON_TELEFONE";

    private static final String PON_FAVORITO = "PON_FAVORITO";

    private static final String PON_TAXIMETRO = "PON_TAXIMETRO";

    private static final String PON_BAND2 = "PON_BAND2";

    private static final String PON_BAND1 = "PON_BAND1";

    private static final String PON_TEMPO_PARADO = "PON_TEMPO_PARADO";

    public PontoDAO(Context context) {
        this.context = context;
    }

    /**
     * Returns the favorite flag of one point, or false when no row has that code.
     */
    public boolean isFavorito(int ponCod) {
        Cursor crs = null;
        SQLiteDatabase database = null;
        boolean isFavorito = false;

        try {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            StringBuilder sql = new StringBuilder();

            sql.append(" SELECT ");
            sql.append(" PON.").append(PON_FAVORITO);
            sql.append(" FROM ");
            sql.append(" ").append(DBOpenHelper.DATABASE_TABLE_PONTO).append(" PON ");
            sql.append(" WHERE ");
            // ponCod is an int, so concatenating it cannot break the SQL text.
            sql.append(" PON.").append(PON_COD).append(" = ").append(ponCod);

            crs = database.rawQuery(sql.toString(), null);

            if(crs.moveToNext()) {
                isFavorito = PontoBean.favoriteToBoolean(crs.getString(crs.getColumnIndex(PON_FAVORITO)));
            }

        } finally {
            if (crs != null) {
                crs.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return isFavorito;
    }

    /**
     * Returns points in numeric order of PON_NUMBER; when favorito is false every point is
     * returned, not only the non-favorites.
     */
    public List<PontoBean> getPontos(boolean favorito) {
        LinkedList<PontoBean> listPontos = new LinkedList<PontoBean>();

        Cursor crs = null;
        SQLiteDatabase database = null;

        try {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            StringBuilder sql = new StringBuilder();

            sql.append(" SELECT PON." + PON_COD + ", PON." + PON_DESCRICAO + ", ")
                .append(" \tPON." + PON_ENDERECO + ", PON." + PON_TELEFONE + ", ")
                .append("\tPON." + PON_REGIAO + ", PON." + PON_NUMBER + ", PON." + PON_FAVORITO + ", ")
                .append(" \tPON." + PON_TAXIMETRO + ", PON." + PON_BAND2 + ", ")
                .append(" \tPON." + PON_BAND1 + ", PON." + PON_TEMPO_PARADO + " ")
                .append(" FROM ")
                .append(" \t" + DBOpenHelper.DATABASE_TABLE_PONTO + " PON ");

            if (favorito) {
                sql.append(" WHERE ");
                sql.append(" PON.").append(PON_FAVORITO).append(" = ").append('1');
            }

            // Casting puts "10" after "9" instead of between "1" and "2" when the numbers are
            // stored as text.
            sql.append(" ORDER BY CAST(PON.").append(PON_NUMBER).append(" AS INTEGER) ");

            try {
                crs = database.rawQuery(sql.toString(), null);
            } catch (Exception e) {
                // Logged and rethrown, and the finally block still closes the database.
                e.printStackTrace();
                throw e;
            }

            // Each row becomes one bean with every selected column copied; ordem holds PON_NUMBER
            // as read.
            while (crs.moveToNext()) {
                PontoBean bean = new PontoBean();
                bean.codigo = crs.getInt(crs.getColumnIndex(PON_COD));
                bean.descricao = crs.getString(crs.getColumnIndex(PON_DESCRICAO));
                bean.endereco = crs.getString(crs.getColumnIndex(PON_ENDERECO));
                bean.telefone = crs.getString(crs.getColumnIndex(PON_TELEFONE));
                bean.regiao = crs.getString(crs.getColumnIndex(PON_REGIAO));
                bean.ordem = crs.getString(crs.getColumnIndex(PON_NUMBER));
                // The raw text flag is converted here so callers only see a boolean.
                bean.favorito = PontoBean.favoriteToBoolean(crs.getString(crs.getColumnIndex(PON_FAVORITO)));
                bean.taximetro = crs.getString(crs.getColumnIndex(PON_TAXIMETRO));
                bean.band1 = crs.getString(crs.getColumnIndex(PON_BAND1));
                bean.band2 = crs.getString(crs.getColumnIndex(PON_BAND2));
                bean.tempoParado = crs.getString(crs.getColumnIndex(PON_TEMPO_PARADO));

                listPontos.add(bean);
            }

        } finally {
            if (crs != null) {
                crs.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return listPontos;
    }

    /**
     * Lists the codes of favorite points with only codigo filled in each bean; an empty list means
     * no favorites.
     */
    public List<PontoBean> getPontosFavoritosBackup() {
        List<PontoBean> listPontos = new ArrayList<PontoBean>();

        Cursor crs = null;
        SQLiteDatabase database = null;

        try {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            StringBuilder sql = new StringBuilder();

            sql.append(" SELECT")
               .append(" PON.")
               .append(PON_COD)
               .append(" FROM ")
               .append(DBOpenHelper.DATABASE_TABLE_PONTO)
               .append(" PON ")
               .append(" WHERE ")
               .append(" PON.")
               .append(PON_FAVORITO)
               .append(" = ")
               .append('1')
               .append(" ORDER BY ")
               .append(" PON.")
               .append(PON_FAVORITO);

            crs = database.rawQuery(sql.toString(), null);

            while (crs.moveToNext()) {
                PontoBean bean = new PontoBean();
                bean.codigo = crs.getInt(crs.getColumnIndex(PON_COD));
                listPontos.add(bean);
            }

        } finally {
            if (crs != null) {
                crs.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return listPontos;
    }

    /**
     * Sets or clears the favorite flag of the point with code cod; a code that matches no row
     * changes nothing.
     */
    public void updatePonto(int cod, boolean isFavorito) {
        SQLiteDatabase database = null;

        try {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // The update runs inside a transaction that the finally block marks successful and
            // ends before closing.
            database.beginTransaction();

            ContentValues contentValues = new ContentValues();
            // Stored as text "1" or "0", the form the readers pass to favoriteToBoolean.
            contentValues.put(PON_FAVORITO, isFavorito ? "1" : "0");

            // The code is bound as a ? argument rather than concatenated into the WHERE clause.
            database.update(DBOpenHelper.DATABASE_TABLE_PONTO, contentValues, PON_COD + " = ?", new String[]{String.valueOf(cod)});
        } finally {

            if (database != null && database.isOpen()) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
        }

        database.close();
    }

    /**
     * Marks each listed point as a favorite with one update call, connection and transaction per
     * point; an empty list does nothing.
     */
    public void favoritarPontos(List<PontoBean> bean) {
        for(PontoBean b: bean){

            try{
                updatePonto(b.codigo, true);
            }catch (Exception e){
                // A failure for one point is logged and the loop moves on, so the others are still
                // updated.
                e.printStackTrace();
            }
        }
    }
}
