/*
 * Reads and updates rows of the TAXISTAS table in the app's SQLite database file, whose path comes
 * from the Context and DBOpenHelper.DATABASE_NAME. Each public method opens its own connection,
 * builds its SQL with a StringBuilder, maps cursor rows into TaxistaBean objects or a count, and
 * closes everything in a finally block, so no connection is held between calls. The read methods
 * open the file read-only, while updateTaxista opens it read-write inside a transaction.
 * getTaxistasFavoritosBackup reads favorite codes from another named database file, and
 * favoritarTaxistas writes codes back as favorites through updateTaxista.
 */
package br.com.f3.urbestaxi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.f3.urbestaxi.bean.TaxistaBean;

import java.util.ArrayList;
import java.util.List;

public class TaxistaDAO {
	/**
	 * Used only to resolve database file paths; no open connection is kept on the instance.
	 */
	private Context context;

	/**
	 * Column names of TAXISTAS; the SELECT lists and the getColumnIndex lookups both use these
	 * constants, so a renamed column must change here only.
	 */
	private static final String TAX_COD = "TAX_COD";
	private static final String TAX_TIPO = "TAX_TIPO";
	private static final String PON_COD = "PON_COD";
	private static final String TAX_FONE1 = "TAX_FONE1";
	private static final String TAX_FONE2 = "TAX_FONE2";
	private static final String TAX_VEICULO = "TAX_VEICULO";
	private static final String TAX_PLACA = "TAX_PLACA";
	private static final String TAX_FAVORITO = "TAX_FAVORITO";
	private static final String TAX_NOME = "TAX_NOME";

	public TaxistaDAO(Context context) {
		this.context = context;
	}

	private static final String TABELA = "TAXISTAS";

	/**
	 * Returns the drivers whose PON_COD equals codigo, ordered by TAX_COD cast to INTEGER so codes
	 * "2" and "10" come out as 2 then 10 instead of text order "10", "2". The int is appended
	 * straight into the SQL text, and an empty list is returned when no row matches.
	 */
	public List<TaxistaBean> getTaxistas(int codigo) {
		List<TaxistaBean> taxistas = new ArrayList<TaxistaBean>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Without a create flag, OPEN_READONLY needs the file to exist already;
			// NO_LOCALIZED_COLLATORS skips setting up locale-aware collation.
			db = SQLiteDatabase.openDatabase(this.context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(),
					null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT TAX.");
			sql.append(TAX_COD);
			sql.append(", TAX.");
			sql.append(TAX_FONE1);
			sql.append(", TAX.");
			sql.append(TAX_FONE2);
			sql.append(", TAX.");
			sql.append(TAX_VEICULO);
			sql.append(", TAX.");
			sql.append(TAX_PLACA);
			sql.append(", TAX.");
			sql.append(TAX_FAVORITO);
			sql.append(", TAX.");
			sql.append(TAX_TIPO);
			sql.append(" FROM ");
			sql.append(TABELA);
			sql.append(" TAX ");
			sql.append(" WHERE ");
			sql.append(" TAX.");
			sql.append(PON_COD);
			sql.append(" = ");
			sql.append(codigo);
			sql.append(" ORDER BY CAST(");
			sql.append(" TAX.");
			sql.append(TAX_COD);
			sql.append(" AS INTEGER) ");

			cursor = db.rawQuery(sql.toString(), null);

			while (cursor.moveToNext()) {
				TaxistaBean bean = new TaxistaBean();
				// Codigo keeps the stored text, while nome zero-pads the integer value of the same
				// column, e.g. 7 becomes "007" and 1234 stays "1234".
				bean.setCodigo(cursor.getString(cursor.getColumnIndex(TAX_COD)));
				// Nome: codigo formatado com tres digitos
				bean.setNome(String.format("%1$03d", cursor.getInt(cursor.getColumnIndex(TAX_COD))));
				bean.setFone1(cursor.getString(cursor.getColumnIndex(TAX_FONE1)));
				bean.setFone2(cursor.getString(cursor.getColumnIndex(TAX_FONE2)));
				bean.setVeiculo(cursor.getString(cursor.getColumnIndex(TAX_VEICULO)));
				bean.setPlaca(cursor.getString(cursor.getColumnIndex(TAX_PLACA)));
				// TAX_FAVORITO is read as text, the form updateTaxista writes ("1" or "0"), and
				// TaxistaBean converts it to a boolean.
				bean.setFavorito(TaxistaBean.favoriteToBoolean(cursor.getString(cursor.getColumnIndex(TAX_FAVORITO))));
				bean.setTipo(cursor.getInt(cursor.getColumnIndex(TAX_TIPO)));
				taxistas.add(bean);
			}
		} finally {
			// Cleanup runs even when the query throws, so a failed read does not leave the file
			// open; the exception still reaches the caller.
			if (cursor != null) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return taxistas;
	}

	/**
	 * With filtro true only rows with TAX_FAVORITO = 1 are returned; with false every driver is
	 * returned. The column list, ordering and row mapping match the overload that filters by point
	 * code.
	 */
	public List<TaxistaBean> getTaxistas(boolean filtro) {
		List<TaxistaBean> taxistas = new ArrayList<TaxistaBean>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(this.context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(),
					null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT TAX.");
			sql.append(TAX_COD);
			sql.append(", TAX.");
			sql.append(TAX_FONE1);
			sql.append(", TAX.");
			sql.append(TAX_FONE2);
			sql.append(", TAX.");
			sql.append(TAX_VEICULO);
			sql.append(", TAX.");
			sql.append(TAX_PLACA);
			sql.append(", TAX.");
			sql.append(TAX_FAVORITO);
			sql.append(", TAX.");
			sql.append(TAX_TIPO);
			sql.append(" FROM ");
			sql.append(TABELA);
			sql.append(" TAX ");
			// When filtro is false no WHERE clause is added, and ORDER BY follows the table alias
			// directly.
			if(filtro){
				sql.append(" WHERE ");
				sql.append(" TAX.");
				sql.append(TAX_FAVORITO);
				sql.append(" = ");
				sql.append('1');
			}
			sql.append(" ORDER BY CAST(");
			sql.append(" TAX.");
			sql.append(TAX_COD);
			sql.append(" AS INTEGER) ");

			cursor = db.rawQuery(sql.toString(), null);

			while (cursor.moveToNext()) {
				TaxistaBean bean = new TaxistaBean();
				bean.setCodigo(cursor.getString(cursor.getColumnIndex(TAX_COD)));
				// Nome: codigo formatado com tres digitos
				bean.setNome(String.format("%1$03d", cursor.getInt(cursor.getColumnIndex(TAX_COD))));
				bean.setFone1(cursor.getString(cursor.getColumnIndex(TAX_FONE1)));
				bean.setFone2(cursor.getString(cursor.getColumnIndex(TAX_FONE2)));
				bean.setVeiculo(cursor.getString(cursor.getColumnIndex(TAX_VEICULO)));
				bean.setPlaca(cursor.getString(cursor.getColumnIndex(TAX_PLACA)));
				bean.setFavorito(TaxistaBean.favoriteToBoolean(cursor.getString(cursor.getColumnIndex(TAX_FAVORITO))));
				bean.setTipo(cursor.getInt(cursor.getColumnIndex(TAX_TIPO)));
				taxistas.add(bean);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return taxistas;
	}

	/**
	 * Same query and mapping, filtered by TAX_TIPO equal to tipo, with the int concatenated into
	 * the SQL.
	 */
	public List<TaxistaBean> getTaxistasByTipo(int tipo) {
		List<TaxistaBean> taxistas = new ArrayList<TaxistaBean>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(this.context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(),
					null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT TAX.");
			sql.append(TAX_COD);
			sql.append(", TAX.");
			sql.append(TAX_FONE1);
			sql.append(", TAX.");
			sql.append(TAX_FONE2);
			sql.append(", TAX.");
			sql.append(TAX_VEICULO);
			sql.append(", TAX.");
			sql.append(TAX_PLACA);
			sql.append(", TAX.");
			sql.append(TAX_FAVORITO);
			sql.append(", TAX.");
			sql.append(TAX_TIPO);
			sql.append(" FROM ");
			sql.append(TABELA);
			sql.append(" TAX ");
			sql.append(" WHERE ");
			sql.append(" TAX.");
			sql.append(TAX_TIPO);
			sql.append(" = ");
			sql.append(tipo);
			sql.append(" ORDER BY CAST(");
			sql.append(" TAX.");
			sql.append(TAX_COD);
			sql.append(" AS INTEGER) ");

			cursor = db.rawQuery(sql.toString(), null);

			while (cursor.moveToNext()) {
				TaxistaBean bean = new TaxistaBean();
				bean.setCodigo(cursor.getString(cursor.getColumnIndex(TAX_COD)));
				// Nome: codigo formatado com tres digitos
				bean.setNome(String.format("%1$03d", cursor.getInt(cursor.getColumnIndex(TAX_COD))));
				bean.setFone1(cursor.getString(cursor.getColumnIndex(TAX_FONE1)));
				bean.setFone2(cursor.getString(cursor.getColumnIndex(TAX_FONE2)));
				bean.setVeiculo(cursor.getString(cursor.getColumnIndex(TAX_VEICULO)));
				bean.setPlaca(cursor.getString(cursor.getColumnIndex(TAX_PLACA)));
				bean.setFavorito(TaxistaBean.favoriteToBoolean(cursor.getString(cursor.getColumnIndex(TAX_FAVORITO))));
				bean.setTipo(cursor.getInt(cursor.getColumnIndex(TAX_TIPO)));
				taxistas.add(bean);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return taxistas;
	}

	/**
	 * Counts the drivers at point ponto with COUNT(TAX_COD), which leaves out rows whose TAX_COD
	 * is NULL.
	 */
	public int countTaxistas(int ponto) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		int total = 0;
		try {
			db = SQLiteDatabase.openDatabase(this.context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(),
					null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT COUNT(");
			sql.append(TAX_COD);
			sql.append(")  FROM ");
			sql.append(TABELA);
			sql.append(" WHERE ");
			sql.append(PON_COD);
			sql.append(" = ");
			sql.append(ponto);

			cursor = db.rawQuery(sql.toString(), null);

			// COUNT yields a single row, so total is normally replaced; the 0 default stands if
			// the cursor has no row.
			if (cursor.moveToNext()) {
				total = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return total;
	}

	/**
	 * Reads only the codes of favorite drivers from the database file named by database, looked up
	 * in the app's database directory, and leaves every other bean field unset. That is enough for
	 * favoritarTaxistas, which uses only getCodigo.
	 */
	public List<TaxistaBean> getTaxistasFavoritosBackup(String database) {
		List<TaxistaBean> taxistas = new ArrayList<TaxistaBean>();

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(this.context.getDatabasePath(database).toString(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT TAX.");
			sql.append(TAX_COD);
			sql.append(" FROM ");
			sql.append(TABELA);
			sql.append(" TAX ");
			sql.append(" WHERE ");
			sql.append(" TAX.");
			sql.append(TAX_FAVORITO);
			sql.append(" = ");
			sql.append('1');

			cursor = db.rawQuery(sql.toString(), null);

			while (cursor.moveToNext()) {
				TaxistaBean bean = new TaxistaBean();
				bean.setCodigo(cursor.getString(cursor.getColumnIndex(TAX_COD)));
				taxistas.add(bean);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return taxistas;
	}

	/**
	 * Sets TAX_FAVORITO to "1" or "0" on the row whose TAX_COD equals taxistaId, passed as a bound
	 * argument rather than concatenated; an id with no matching row changes nothing.
	 */
	public void updateTaxista(String taxistaId, boolean favorito) {

		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(this.context.getDatabasePath(DBOpenHelper.DATABASE_NAME).toString(),
					null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put(TAX_FAVORITO, favorito ? "1" : "0");

			db.update(TABELA, values, TAX_COD + " = ?", new String[] { String.valueOf(taxistaId) });
		} finally {
			// The transaction is marked successful and ended before close, so on the normal path
			// the update is committed.
			if (db != null && db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();

				db.close();
			}
		}

		db.close();
	}

	/**
	 * Marks each listed driver as favorite, one connection and transaction per bean; an exception
	 * for one bean is printed and the loop goes on with the next.
	 */
	public void favoritarTaxistas(List<TaxistaBean> taxistas) {
		for (TaxistaBean bean : taxistas) {
			try {
				updateTaxista(bean.getCodigo(), true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
