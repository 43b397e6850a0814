/*
 * Shared constants: integer ids for option-menu entries, preference key names, a log tag, a
 * notification id, update-check timing and push-service settings.
 */
package br.com.f3.urbestaxi.bean;

public class Constants {

    public static final int OPTION_MENU_INFO = 100;
    public static final int OPTION_MENU_FAVORITE = 101;
    public static final int OPTION_MENU_SEARCH = 102;
    public static final int OPTION_MENU_PLACE = 103;
    public static final int OPTION_MENU_DATE = 104;
    public static final int OPTION_MENU_SETTINGS = 105;
    public static final int OPTION_MENU_LIST = 105;

    /**
     * Returned by PontoBean.getTelefone and getRegiao in place of a null field.
     */
    public static final String NA = "--";
    public static final String TAG = "F3-URBES";
    public static final String PREF_TARIFA = "PREF_TARIFA";
    public static final String PREF_BD = "PREF_BD";
    public static final String PREF_ADSENSE = "PREF_ADSENSE";
    public static final String SHOW_ADSENSE = "SHOW_ADSENSE";
    public static final String ADSENSE_ID = "YOUR_ADSENSE_ID";
    public final static int NOTIFICATION_ID = 1474581167;
    public static final int CHECK_UPDATE_TIME = 43200000;// 12 horas
    public static final int SKIP_UPDATE_TIME_MIN = 5;    // 5 minutos

    public final static String SERVER_URL = "https://push.example:8443/gcmserver";
    public static final String SENDER_ID = "YOUR_SENDER_ID";
}
