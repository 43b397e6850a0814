/*
 * Loads every row of the COOPERATIVAS table into CooperativaBean objects, opening the database
 * file named by DBOpenHelper.DATABASE_NAME read-only for each call and closing it before
 * returning.
 */
package br.com.f3.urbestaxi.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.f3.urbestaxi.bean.CooperativaBean;

import java.util.ArrayList;
import java.util.List;

public class CooperativaDAO {

    private Context context;

    private static final String COO_COD = "COO_COD";

    private static final String COO_DESCRICAO = "COO_DESCRICAO";

    private static final String COO_TELEFONE = "COO_TELEFONE";

    public CooperativaDAO(Context context) {
        this.context = context;
    }

    public List<CooperativaBean> getCooperativas() {
        List<CooperativaBean> listBeans = new ArrayList<CooperativaBean>();

        Cursor crs = null;
        SQLiteDatabase database = null;

        try {
            // Opens the file by its path rather than through DBOpenHelper, so the file must
            // already have been unpacked, since read-only mode does not create it.
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            StringBuilder sql = new StringBuilder();

            sql.append(" SELECT COO." + COO_COD + ", COO." + COO_DESCRICAO + ", ")
                    .append(" \tCOO." + COO_TELEFONE + " ")
                    .append(" FROM ")
                    .append(" \tCOOPERATIVAS COO ")
                    .append(" ORDER BY CAST(COO." + COO_COD + " AS INTEGER) ");

            try {
                crs = database.rawQuery(sql.toString(), null);
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown after logging, so callers see the failure while the finally block still
                // closes the database.
                throw e;
            }

            while (crs.moveToNext()) {
                CooperativaBean bean = new CooperativaBean();
                bean.codigo = crs.getLong(crs.getColumnIndex(COO_COD));
                bean.descricao = crs.getString(crs.getColumnIndex(COO_DESCRICAO));
                bean.telefone = crs.getString(crs.getColumnIndex(COO_TELEFONE));
                listBeans.add(bean);
            }

        } finally {
            // crs is still null when the query threw, so the check is needed before closing.
            if (crs != null) {
                crs.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        // An empty table yields an empty list, not null.
        return listBeans;
    }
}
