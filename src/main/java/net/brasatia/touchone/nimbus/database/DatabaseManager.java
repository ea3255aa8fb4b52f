package net.brasatia.touchone.nimbus.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.brasatia.touchone.nimbus.ConfigManager;

/**
 * Singleton that copies the bundled databases from assets into the app's databases directory and
 * holds at most one open database at a time. Positions in DB_NAMES and DB_VERSIONS follow the
 * Language order, and init and the open methods use the literal indices 0 to 6.
 */
public class DatabaseManager
{
    /** Language Category. */
    public enum Language { ENGLISH, FRENCH, GERMAN, ITALIAN, PORTUGUESE, SPANISH, CHINESE }

    /** File Names of All Databases. */
    private static final String [] DB_NAMES = {
        "english.db", "french.db", "german.db", "italian.db",
        "portuguese.db", "spanish.db", "chinese.db"
    };

    /** Version Number of All Database. */
    private static final int [] DB_VERSIONS = {
        1, 1, 1, 1, 1, 1, 1
    };

    /** Singleton Instance of Database Manager. */
    private static DatabaseManager instance = null;
    /** Instance Variable: Currently-used Database. */
    private Database database = null;
    /** Instance Variable: Directory of All Databases. */
    private String dbDirectory = null;

    private DatabaseManager() {
    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static DatabaseManager getInstance() {
        if (null == instance) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Copy Database Only If:
     * 1. It does not exist in the file system.
     * 2. Or the asset version is newer than user version.
     *
     * @param context
     *            Application Context (For Preference and AssetManager)
     * @param language
     *            Language of the database to copy.
     * @param dbName
     *            File name of the database.
     * @param dbVersion
     *            Version number of the database.
     * @throws IOException
     */
    private void copyIfNeeded(Context context, Language language, String dbName, int dbVersion)
        throws IOException
    {
        // Check if file exists in file system.
        String path = dbDirectory + dbName;
        // init must run first to set dbDirectory. A copy happens when the file is missing or the
        // bundled version exceeds the one recorded in preferences, so raising a DB_VERSIONS entry
        // forces a recopy on the next init.
        File file   = new File(path);

        // Check if Need to Copy Database:
        // 1. File does not exist        or
        // 2. Asset version is newer than user version.
        if (!file.exists() ||
            dbVersion > ConfigManager.getInstance().getDbVersion(context, language))
        {
            // Create Directory if needed
            File parent = file.getParentFile();
            if (parent != null)
            {
                // The mkdirs result is ignored; a missing directory shows up when FileOutputStream
                // opens the path.
                parent.mkdirs();
            }

            // Do The Copy
            // Any existing file at this path is overwritten.
            try (InputStream in = context.getAssets().open(dbName);
                 OutputStream out = new FileOutputStream(path)) {
                // The version is recorded only after copyStream returns, so an IOException skips
                // the update.
                copyStream(in, out);
            }

            // Update in Preference
            ConfigManager.getInstance().updateDbVersion(context, language, dbVersion);
        }
    }

    /**
     * Copy Input Stream into Output Stream
     * @param in
     *            The input stream to be copied.
     * @param out
     *            The output stream.
     * @throws IOException
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        int len = 1024;
        byte[] buff = new byte[len];
        int read;

        // read returns -1 at end of stream, and the loop also stops on 0.
        while ((read = in.read(buff)) > 0)
        {
            out.write(buff, 0, read);
        }
    }

    /**
     * Close Current Database
     */
    private void closeCurrent()
    {
        // database is cleared only when it was open; a closed instance stays referenced until it
        // is replaced.
        if (database != null && database.isOpen())
        {
            database.close();
            database = null;
        }
    }

    /**
     * Initialize Database Manager: copy all databases that need copying.
     */
    public void init(Context context)
    {
        // Open methods append bare file names, so this path must end with a slash.
        this.dbDirectory = "/data/data/" + context.getPackageName() + "/databases/";

        // Languages are copied in a fixed order. An IOException stops at that language, and later
        // ones are not checked.
        try
        {
            copyIfNeeded(context, Language.ENGLISH,
                DB_NAMES[0], DB_VERSIONS[0]);
            copyIfNeeded(context, Language.FRENCH,
                DB_NAMES[1], DB_VERSIONS[1]);
            copyIfNeeded(context, Language.GERMAN,
                DB_NAMES[2], DB_VERSIONS[2]);
            copyIfNeeded(context, Language.ITALIAN,
                DB_NAMES[3], DB_VERSIONS[3]);
            copyIfNeeded(context, Language.PORTUGUESE,
                DB_NAMES[4], DB_VERSIONS[4]);
            copyIfNeeded(context, Language.SPANISH,
                DB_NAMES[5], DB_VERSIONS[5]);
            copyIfNeeded(context, Language.CHINESE,
                DB_NAMES[6], DB_VERSIONS[6]);
        }
        catch (IOException e)
        {
            // Any copy failure is rethrown unchecked.
            throw new RuntimeException("<DatabaseManager.init()>: Database Initialization Failed!");
        }
    }

    /**
     * Change Target Database to English
     *
     * @return Database
     *            Return: A reference to the database
     */
    public LatinDatabase openEnglish()
    {
        // The previous database is closed first, so a database object returned earlier must not be
        // used after switching.
        closeCurrent();
        this.database = new LatinDatabase();
        this.database.open(dbDirectory + DB_NAMES[0]);
        // The cast holds because database was just assigned a LatinDatabase.
        return (LatinDatabase) this.database;
    }

    /**
     * Change Target Database to French
     *
     * @return Database
     *            Return: A reference to the database
     */
    public LatinDatabase openFrench()
    {
        closeCurrent();
        this.database = new LatinDatabase();
        this.database.open(dbDirectory + DB_NAMES[1]);
        return (LatinDatabase) this.database;
    }

    /**
     * Change Target Database to German
     *
     * @return Database
     *            Return: A reference to the database
     */
    public LatinDatabase openGerman()
    {
        closeCurrent();
        this.database = new LatinDatabase();
        this.database.open(dbDirectory + DB_NAMES[2]);
        return (LatinDatabase) this.database;
    }
    /**
     * Change Target Database to Italian
     *
     * @return Database
     *            Return: A reference to the database
     */
    public LatinDatabase openItalian()
    {
        closeCurrent();
        this.database = new LatinDatabase();
        this.database.open(dbDirectory + DB_NAMES[3]);
        return (LatinDatabase) this.database;
    }
    /**
     * Change Target Database to Portuguese
     *
     * @return Database
     *            Return: A reference to the database
     */
    public LatinDatabase openPortuguese()
    {
        closeCurrent();
        this.database = new LatinDatabase();
        this.database.open(dbDirectory + DB_NAMES[4]);
        return (LatinDatabase) this.database;
    }
    /**
     * Change Target Database to Spanish
     *
     * @return Database
     *            Return: A reference to the database
     */
    public LatinDatabase openSpanish()
    {
        closeCurrent();
        this.database = new LatinDatabase();
        this.database.open(dbDirectory + DB_NAMES[5]);
        return (LatinDatabase) this.database;
    }

    /**
     * Change Target Database to Chinese
     *
     * @return Database
     *            Return: A reference to the database
     */
    public ChineseDatabase openChinese()
    {
        // Closing first keeps at most one database open across all languages.
        closeCurrent();
        this.database = new ChineseDatabase();
        this.database.open(dbDirectory + DB_NAMES[6]);
        return (ChineseDatabase) this.database;
    }
}
