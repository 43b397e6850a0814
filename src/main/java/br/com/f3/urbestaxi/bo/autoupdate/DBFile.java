/*
 * Keeps the app's local SQLite data in step with an update server, as an AsyncTask that runs once
 * per instance. doInBackground makes sure the database exists and reads the stored version from
 * shared preferences. It then asks the server for its latest version, and on any difference it
 * downloads a zip, joins its entries into one SQL script, runs that script in a single transaction
 * and stores the new version. Favorite PontoBean and TaxistaBean rows are read before the script
 * runs and marked again after it. Progress texts go to an optional message handler, the end of the
 * run goes to an optional finish handler, and the static updatingVersion flag is cleared when the
 * background work ends.
 */
package br.com.f3.urbestaxi.bo.autoupdate;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.R;
import br.com.f3.urbestaxi.bean.Constants;
import br.com.f3.urbestaxi.bean.PontoBean;
import br.com.f3.urbestaxi.bean.TaxistaBean;
import br.com.f3.urbestaxi.dao.DBOpenHelper;
import br.com.f3.urbestaxi.dao.PontoDAO;
import br.com.f3.urbestaxi.dao.TaxistaDAO;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.joda.time.Duration;
import org.joda.time.Instant;
import org.json.JSONObject;

public class DBFile extends AsyncTask<Void, Void, String> {

	private Context context;
	/**
	 * Holds the zip bytes of the last download, set in doInBackground before they are unpacked;
	 * stays null when no update was needed.
	 */
	public byte[] data;
	private Handler onFinishHandler;
    private Handler onMessageHandler;
	private static final String urlString = "https://updates.example:8443/taximobile";
	/**
	 * Favorites captured by saveFavorites before the script runs and marked again by
	 * restoreFavorites; they start as empty lists.
	 */
	private List<PontoBean> pontoFavoritos = new ArrayList<>();
	private List<TaxistaBean> taxistasFavoritos = new ArrayList<>();
	/**
	 * Shared by all instances: the scheduling service sets it true before starting a check and
	 * doInBackground resets it in its finally block, so scheduled runs that come meanwhile skip
	 * the check.
	 */
	public static boolean updatingVersion = false;

	/**
	 * Without handlers, progress texts are dropped and onPostExecute sends nothing.
	 */
	public DBFile(Context context){
		this.context=context;
	}
	
	public DBFile(Context context, Handler onMessageHandler, Handler onFinish){
		this(context);
		this.onFinishHandler = onFinish;
        this.onMessageHandler = onMessageHandler;
	}

    /**
     * Called from the background thread and from the watchdog thread; the handler delivers the
     * text on its own thread. Does nothing when no message handler was given.
     */
    private void sendMessage(String message){
        if(onMessageHandler == null)
            return;
        Message m = new Message();
        m.obj = message;
        onMessageHandler.sendMessage(m);
    }

	@Override
	protected String doInBackground(Void... params) {
		String versao = "";
		try{
			// Opening the database first lets the helper create or upgrade it, so the DAO reads
			// that follow find their tables.
			dbOpen();
            sendMessage(context.getString(R.string.verificando_versao));

			versao = getLocalVersion();

            String versionWebService = getLatestVersion();
			Log.i("F3-URBES", "REMOTE VERSION IS "+versionWebService);

			Log.i("F3-URBES", "LOCAL VERSION IS "+versao);

			// Plain string inequality, so any differing server version, older or newer, triggers a
			// download.
			if(!versionWebService.equals(versao)){
				// Favorites are read before the script can replace the rows that carry the
				// favorite marks.
				saveFavorites();

                sendMessage(context.getString(R.string.baixando_versao));
                this.data = getLatestFile(versao);
                sendMessage(context.getString(R.string.preparando));
                String sql = zipFileToString(this.data);
                sendMessage(context.getString(R.string.atualizando));
                updateDb(sql);
                // Stored only after updateDb commits; if an earlier step throws, the catch keeps
                // the old version both in preferences and in the returned value, so the next check
                // tries again.
                updateLocalVersion(versionWebService);
				versao = versionWebService;
                sendMessage(context.getString(R.string.atualizado));
				restoreFavorites();
				buildNotify();
			}else{
				Log.i("F3-URBES", "VERSION IS UP TO DATE");
			}
		}catch(Exception e){
			Log.e("F3-URBES", "VERIFY VERSION ERROR");
			e.printStackTrace();
		}finally{
			// Cleared on success and on failure alike, otherwise no later scheduled check would
			// start.
			updatingVersion = false;
		}
		return versao;
	}

	private void saveFavorites(){
		PontoDAO pontoDAO = new PontoDAO(context);
		TaxistaDAO taxistaDAO = new TaxistaDAO(context);
		pontoFavoritos = pontoDAO.getPontos(true);
		taxistasFavoritos = taxistaDAO.getTaxistas(true);
	}

	private void restoreFavorites(){
		PontoDAO pontoDAO = new PontoDAO(context);
		TaxistaDAO taxistaDAO = new TaxistaDAO(context);

		pontoDAO.favoritarPontos(pontoFavoritos);
		taxistaDAO.favoritarTaxistas(taxistasFavoritos);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(onFinishHandler!=null)
			onFinishHandler.sendEmptyMessage(0);
	}

	/**
	 * AsyncTask runs each instance once, so every check needs a new DBFile; a second call on the
	 * same object throws IllegalStateException.
	 */
	public void checkUpdate() throws Exception{
		execute();

	}

	// The server's address: the PREF_TARIFA setting "updateUrl", or urlString when it is unset
	private String getUrl(){
		return context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE).getString("updateUrl", urlString);
	}

	private String getLatestVersion() throws Exception{
		Log.i("F3-URBES", "CHECKING VERSION...");
		// The current time as t makes each request URL unique, so a cache cannot answer with an
		// earlier reply. The reply must be a JSON object with a version field; toString accepts a
		// number or a string.
		URL url = new URL(getUrl()+"/getlatestversioninfo?t="+System.currentTimeMillis());
		URLConnection conn = url.openConnection();
		InputStream is = conn.getInputStream();
		String versaoJson = IOUtils.toString(is);
		JSONObject jo = new JSONObject(versaoJson);
		return jo.get("version").toString();
	}

	private byte[] getLatestFile(final String localVersion) throws Exception{
		Log.i("F3-URBES", "GETTING NEW VERSION...");

		// This first connection only supplies the content length; url.openStream then opens a
		// second connection, and that is the body being read.
		URL url = new URL(getUrl()+"/getlatestversiondata?versao="+URLEncoder.encode(localVersion, "UTF-8")+"&t="+System.currentTimeMillis());
        URLConnection conn = url.openConnection();
        conn.connect();

		int fileLength = conn.getContentLength();
		Log.i("F3-URBES", "GETTING NEW VERSION fileLength "+fileLength);

		final InputStream input = new BufferedInputStream(url.openStream());

		//Esta thread é usada para fechar o stream caso a internet fique muito lenta!
		Thread watchdog = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000 * 60 * 2);
				} catch (InterruptedException e) {
					return; // the download ended in time
				}
				sendMessage(context.getString(R.string.conexao_lenta));
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// The watchdog gives the whole download two minutes (1000 * 60 * 2 = 120000 ms), counted
		// from here and not from the last byte received. If it wakes up, it posts the
		// slow-connection text and closes the input; later reads of the closed BufferedInputStream
		// throw IOException, which ends the update in doInBackground's catch.
		watchdog.start();

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte data[] = new byte[1024];
		long total = 0;
		int count;
		while ((count = input.read(data)) != -1) {
			total+=count;

            // Percent is bytes so far times 100 over the announced length, e.g. 51200 of 204800
            // bytes gives 25; one message is sent per chunk of up to 1024 bytes.
            sendMessage(String.format(this.context.getString(R.string.baixando_nova_versao_percent), (int) ((total * 100) / fileLength)));

			buffer.write(data, 0, count);
		}
		// Interrupting the sleeping watchdog makes it return without closing the stream.
		watchdog.interrupt();

		buffer.flush();
		buffer.close();
		input.close();
		return buffer.toByteArray();
	}

	/**
	 * Each zip entry's bytes are appended in archive order to one buffer, so several entries form
	 * a single script; an archive with no entries gives an empty string.
	 */
	private String zipFileToString(byte[] data) throws IOException {
		Log.i("F3-URBES", "READING RAW NEW VERSION...");
		InputStream targetStream = new ByteArrayInputStream(data);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(targetStream));

		try{
			while (zipStream.getNextEntry() != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int size;
				while((size = zipStream.read(bytes))!=-1)
					baos.write(bytes,0,size);

				baos.writeTo(buffer);
			}
			return readFile(buffer.toByteArray());
		}finally{
			zipStream.close();
			buffer.flush();
			buffer.close();
			targetStream.close();
		}
	}

	private String readFile(byte[] data) throws IOException {
		Log.i("F3-URBES", "READING TEXT NEW VERSION...");
		return new String(data, "UTF-8");
	}


	private void dbOpen() {
		// Opens the database once so that it gets created or upgraded before use
		SQLiteDatabase dbConn = new DBOpenHelper(context, DBOpenHelper.DATABASE_NAME, null, DBOpenHelper.DATABASE_VERSION).getWritableDatabase();
		dbConn.beginTransaction();
		dbConn.setTransactionSuccessful();
		dbConn.endTransaction();
		dbConn.close();
	}

	private void updateDb(String sql){
		Log.i("F3-URBES", "UPDATING VERSION...");

		TaxistaDAO taxistaDAO = new TaxistaDAO(context);
		PontoDAO pontoDAO = new PontoDAO(context);
		// Favorites are read again here and marked after the commit, apart from the copies that
		// doInBackground keeps.
		List<TaxistaBean> favoritos = taxistaDAO.getTaxistas(true);
		List<PontoBean> favoritosPontos = pontoDAO.getPontos(true);
			
		SQLiteDatabase db = new DBOpenHelper(context, DBOpenHelper.DATABASE_NAME, null, DBOpenHelper.DATABASE_VERSION).getWritableDatabase();

		db.beginTransaction();

		// A failing statement rolls the whole script back and reaches doInBackground, so the
		// version is not kept; only the blank piece after the last ";" is let pass.
		try{
			// Splits at every semicolon, e.g. "DELETE FROM A; INSERT INTO A VALUES(1);" gives
			// three pieces, the last being only whitespace.
			for(String query : sql.split(";")){
				try{
					db.execSQL(query);
				}catch(Exception ee){
					Log.i("F3-URBES", query);
					if (!query.trim().isEmpty()) throw ee;
				}
			}

			// Raises SQLite's user_version by one inside the same transaction, e.g. from 4 to 5,
			// so it is rolled back with the script if the commit is not reached.
			int version = db.getVersion();
			db.setVersion(version+1);

			db.setTransactionSuccessful();
		}finally{
			// Without setTransactionSuccessful, endTransaction rolls back every statement of the
			// script.
			db.endTransaction();
			db.close();
		}
		
		pontoDAO.favoritarPontos(favoritosPontos);
		taxistaDAO.favoritarTaxistas(favoritos);

		Log.i("F3-URBES", "VERSION UPDATED");
	}

	/**
	 * Returns a fixed default string when nothing is stored yet, so on a first run the server's
	 * version differs from it unless the server reports that same string. Exceptions are logged
	 * and give "".
	 */
	public String getLocalVersion(){
        try {
            SharedPreferences sp = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);
            return sp.getString("localVersion", "Tue Aug 30 19:44:58 GMT-03:00 2016");
        } catch(Exception e){
            Log.e("F3-URBES", e.getMessage());
            return "";
        }
	}

	/**
	 * Returns false, and stores the current time, only when more than SKIP_UPDATE_TIME_MIN whole
	 * minutes have passed since the stored time; a missing value counts as time 0, so the first
	 * call returns false. With a limit of 5 and a last check 3 minutes ago, it logs 2 remaining
	 * and returns true. The time is stored when a check is allowed, whether or not that check
	 * later succeeds.
	 */
	public boolean skipInterval(){
		SharedPreferences sp = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);
		long lastVerify = sp.getLong("lastCheckVersion", 0);
		Instant lastVerifyAux = new Instant(lastVerify);
		Instant now = new Instant(System.currentTimeMillis());

		Duration duration = new Duration(lastVerifyAux, now);
		if(duration.getStandardMinutes() > Constants.SKIP_UPDATE_TIME_MIN){
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("lastCheckVersion", System.currentTimeMillis());
			editor.commit();
			return false;
		}else{
			Log.i("F3-URBES","SKIP UPDATE REMAIN "+(Constants.SKIP_UPDATE_TIME_MIN-duration.getStandardMinutes()));
			return true;
		}
	}

	/**
	 * Returns VSA_DATA from the first row of VERSAO, or "" when the table has no rows. The
	 * read-only open throws when the database file does not exist yet, before the helper could
	 * create it.
	 */
	public String getLocalVersion2(){
		StringBuilder sql = new StringBuilder();
		Cursor cursor = null;
		SQLiteDatabase sqLiteDatabase = null;

		try{
			sqLiteDatabase = SQLiteDatabase.openDatabase(context.getDatabasePath(DBOpenHelper.DATABASE_NAME)
					.toString(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			sqLiteDatabase.close();

			sqLiteDatabase = new DBOpenHelper(context, DBOpenHelper.DATABASE_NAME, null, DBOpenHelper.DATABASE_VERSION)
					.getReadableDatabase();

			sql.append("SELECT VSA_DATA FROM VERSAO");

			cursor = sqLiteDatabase.rawQuery(sql.toString(), null);

			while(cursor.moveToNext()){
				return cursor.getString(0);
			}
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
			
			if(sqLiteDatabase!=null && sqLiteDatabase.isOpen()){
				sqLiteDatabase.close();
			}
		}
		return "";

	}


	/**
	 * commit writes synchronously; a failure is only logged, leaving the earlier value in place.
	 */
	public void updateLocalVersion(String version){
        try {
            SharedPreferences sp = context.getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("localVersion", version);
            editor.commit();
            Log.i("F3-URBES", "LOCAL VERSION NOW IS " + version);
        } catch(Exception e){
            Log.e("F3-URBES", e.getMessage());
        }
	}



	/**
	 * True only when a running process with the fixed name has foreground importance; every other
	 * case gives false.
	 */
	public boolean isRunning(){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		for(int x=0;x<l.size();x++){
			if(l.get(x).processName.equals("br.com.f3.urbes.activities"))
				if(l.get(x).importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
					return true;
		}
		return false;
	}

	public void buildNotify(){

		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context)
			.setAutoCancel(true)
			.setContentTitle(context.getResources().getString(R.string.app_name))
			.setContentText(context.getString(R.string.notify_app_atualizado));

        nBuilder.setSmallIcon(R.mipmap.ic_notification_w);

		Intent nIntent = new Intent(context,MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and closes the
		// activities above it, instead of stacking a new instance.
		nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Using NOTIFICATION_ID as request code with FLAG_UPDATE_CURRENT reuses one PendingIntent,
		// and notify with the same id replaces an earlier update notification instead of adding
		// another.
		PendingIntent pi = PendingIntent.getActivity(context, Constants.NOTIFICATION_ID, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		nBuilder.setContentIntent(pi);
		nBuilder.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = nBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(Constants.NOTIFICATION_ID, notification);

	}
}
