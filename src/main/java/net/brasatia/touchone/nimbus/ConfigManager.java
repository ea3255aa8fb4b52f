/*
 * Holds the keyboard's settings as one shared instance backed by the default shared preferences.
 * init must run before any getter or database-version call, because each of those first calls
 * checkInitialized and throws otherwise. init seeds preference defaults, fills in a detected
 * screen shape if none is stored, then copies the preferences into fields, so the getters return
 * values cached at init time rather than live reads. Database versions differ: each call reads or
 * writes them straight through preferences, keyed per language.
 */
package net.brasatia.touchone.nimbus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import net.brasatia.touchone.nimbus.database.DatabaseManager;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class ConfigManager {
    /**
     * Maps each of the seven languages to its own preference key; a language absent from this map,
     * or null, makes both database-version methods throw IllegalArgumentException.
     */
    private static final HashMap<DatabaseManager.Language, String> dbVersionKeys = new HashMap<>(7);
    static {
        dbVersionKeys.put(DatabaseManager.Language.ENGLISH, "db_ver_english");
        dbVersionKeys.put(DatabaseManager.Language.FRENCH, "db_ver_french");
        dbVersionKeys.put(DatabaseManager.Language.GERMAN, "db_ver_german");
        dbVersionKeys.put(DatabaseManager.Language.ITALIAN, "db_ver_italian");
        dbVersionKeys.put(DatabaseManager.Language.PORTUGUESE, "db_ver_portuguese");
        dbVersionKeys.put(DatabaseManager.Language.SPANISH, "db_ver_spanish");
        dbVersionKeys.put(DatabaseManager.Language.CHINESE, "db_ver_chinese");
    }
    private static ConfigManager instance = null;

    private boolean initialized = false;

    // preferences
    private int theme;
    private boolean autoPeriod;
    private boolean autoCap;
    private boolean pressVibration;
    private int longPressDelay;
    private int shape;

    private ConfigManager() {
    }

    /**
     * Scans the asset's Item elements for a Model attribute equal to the model, ignoring case, and
     * the first match decides. Text "Square" gives 1, one other recognised name gives 2, and any
     * other text gives 0. No match, a missing asset or a parse error all end in 0.
     */
    private int queryScreenShape(Context context, String screenModel) {
        try (InputStream shapeInfoFile = context.getAssets().open("screen_shape_info.xml")) {
            SAXReader xmlReader = new SAXReader();
            Document screenShapeConfig = xmlReader.read(shapeInfoFile);
            Element shapeInfoRoot = screenShapeConfig.getRootElement();
            List<Element> shapeInfoList = shapeInfoRoot.elements("Item");
            for (Element rowInfo : shapeInfoList) {
                String modelInfo = rowInfo.attributeValue("Model");
                if (modelInfo.equalsIgnoreCase(screenModel)) {
                    String shapeInfo = rowInfo.getText();
                    if (shapeInfo.equalsIgnoreCase("Square")) {
                        return 1;
                    } else if (shapeInfo.equalsIgnoreCase("Moto360")) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            }
        } catch (IOException | DocumentException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }

        return instance;
    }

    private void initShape(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // "-1" marks a shape that has never been stored. The value is kept as a string because
        // loadPreferences parses it with Integer.parseInt.
        String shape = prefs.getString("shape", "-1");
        if (shape.equals("-1")) {
            shape = String.valueOf(queryScreenShape(context, Build.MODEL));
            // commit writes synchronously, so the detected value is stored before loadPreferences
            // reads it right after in init. Detection therefore runs only while the key is absent.
            prefs.edit().putString("shape", shape).commit();
        }
    }

    private void loadPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Theme, delay and shape are stored as strings and parsed here, so a non-numeric stored
        // value makes parseInt throw NumberFormatException out of init.
        theme = Integer.parseInt(prefs.getString("theme", "0"));
        autoPeriod = prefs.getBoolean("auto_period", true);
        autoCap = prefs.getBoolean("auto_cap", true);
        pressVibration = prefs.getBoolean("press_vibration", false);
        longPressDelay = Integer.parseInt(prefs.getString("long_press_delay", "400"));
        shape = Integer.parseInt(prefs.getString("shape", "0"));
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("Exception <ConfigManager>: ConfigManager is not initialized!");
        }
    }

    public int getDbVersion(Context context, DatabaseManager.Language language) {
        checkInitialized();
        String key = dbVersionKeys.get(language);
        if (key == null) {
            throw new IllegalArgumentException("Exception <ConfigManager.getDbVersion()>: Illegal Database Specified!");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 0 for a language whose version has never been written.
        return prefs.getInt(key, 0);
    }

    public void init(Context context) {
        // With readAgain false, the XML defaults are applied only the first time, so values the
        // user changed are kept. This runs before loadPreferences so the reads there find stored
        // values rather than the in-code fallbacks.
        PreferenceManager.setDefaultValues(context, R.xml.ime_preferences, false);
        initShape(context);
        loadPreferences(context);
        initialized = true;
    }

    public void updateDbVersion(Context context, DatabaseManager.Language language, int version) {
        checkInitialized();
        String key = dbVersionKeys.get(language);
        if (key == null) {
            throw new IllegalArgumentException("Exception <ConfigManager.updateDbVersion()>: Illegal Database Specified!");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, version);
        // commit blocks until written, so a following getDbVersion sees the new version.
        prefsEditor.commit();
    }

    public int getTheme() {
        checkInitialized();
        return theme;
    }

    public boolean isAutoPeriod() {
        checkInitialized();
        return autoPeriod;
    }

    public boolean isAutoCap() {
        checkInitialized();
        return autoCap;
    }

    public boolean isPressVibration() {
        checkInitialized();
        return pressVibration;
    }

    public int getLongPressDelay() {
        checkInitialized();
        return longPressDelay;
    }

    public int getShape() {
        checkInitialized();
        return shape;
    }
}
