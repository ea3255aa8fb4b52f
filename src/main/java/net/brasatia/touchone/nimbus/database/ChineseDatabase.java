package net.brasatia.touchone.nimbus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.List;

/**
 * Read-only Chinese dictionary lookups by key sequence or by romanized prefix.
 */
public class ChineseDatabase implements Database
{
    /** Instance Variable: SQLiteDatabase. */
    private SQLiteDatabase db = null;

    /**
     * Search CJK characters matching key sequence.
     *
     * @param keys
     *            The input key sequence.
     * @param characters
     *            Return: Matching characters.
     * @return String
     *            Return: Phonetic of the best guess character.
     */
    public String searchByKeySequence(String keys, List<String> characters)
    {
        // Safety Check: Database must be open.
        if (db == null || (db != null && !db.isOpen()))
        {
            throw new SQLiteException(
                "<ChineseDatabase.searchByKeySequence()>：Database is not open!");
        }
        // The caller's list is emptied even when nothing matches.
        characters.clear();

        // Construct SQL Statement
        int nextCodePoint = keys.codePointAt(keys.length() - 1) + 1;
        String next = keys.substring(0, keys.length() - 1) + (char) nextCodePoint;
        // Shortest first, then by rank, and at most 100 rows.
        String sql = "SELECT Word, PinyinPlain FROM Dictionary"
            + " WHERE KeySequence >= ? AND KeySequence <? "
            + "ORDER BY Length, Rank ASC LIMIT 100";

        // Perform Query
        String phonetic = null;
        Cursor cursor = db.rawQuery(sql, new String[]{keys, next});

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            // The phonetic comes from the first row only, the best guess under that ordering. It
            // stays null when no row matches.
            phonetic = cursor.getString(1);
            do
            {
                String item = cursor.getString(0);
                characters.add(item);
            }
            while (cursor.moveToNext());
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // Return fetched character phonetic
        return phonetic;
    }

    /**
     * Search romanized words matching the prefix.
     *
     * @param prefix
     *            Word prefix to search for.
     * @param words
     *            Return: All matching words.
     * @return String
     *            Phonetic of the best guess word.
     */
    public String searchByPrefix(String prefix, List<String> words)
    {
        // Safety Check: Database must be open.
        if (db == null || (db != null && !db.isOpen()))
        {
            throw new SQLiteException(
                "<ChineseDatabase.searchByPrefix()>: Database is not open! ");
        }
        words.clear();
        // Input is lower-cased, and [prefix, next) matches PinyinPlain values starting with it,
        // e.g. "ni" gives ["ni", "nj"). prefix must be non-empty.
        prefix = prefix.toLowerCase();

        // Construct SQL Statement
        int nextCodePoint = prefix.codePointAt(prefix.length() - 1) + 1;
        String next = prefix.substring(0, prefix.length() - 1) + (char) nextCodePoint;
        String sql = "SELECT Word, PinyinPlain FROM Dictionary"
            + " WHERE PinyinPlain >= ? AND PinyinPlain <? "
            + "ORDER BY Length, Rank ASC LIMIT 100";

        // Perform Query
        Cursor cursor = db.rawQuery(sql, new String[]{prefix, next});
        String phonetic = null;

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            phonetic = cursor.getString(1);
            do
            {
                String item = cursor.getString(0);
                words.add(item);
            }
            while (cursor.moveToNext());
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return phonetic;
    }

    /**
     * Open Database by String.
     *
     * @param fullPath
     *            The full path (including filename) to database file.
     */
    @Override
    public void open(String fullPath)
    {
        // Close Current Database
        if (db != null && db.isOpen())
        {
            db.close();
        }
        try
        {
            // Opened read-only; the lookups never write.
            this.db = SQLiteDatabase.openDatabase(fullPath, null,
                SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e)
        {
            throw new SQLiteException("Exception: Fail to open database!");
        }
    }

    /**
     * Check If Database Is Open.
     *
     * @return boolean
     *            Return: Has database opened yet?
     */
    @Override
    public boolean isOpen()
    {
        return db == null ? false : db.isOpen();
    }

    /**
     * Release All Database Resources.
     */
    @Override
    public void close()
    {
        if (db != null && db.isOpen())
        {
            db.close();
        }
        // Cleared so isOpen and both searches treat the database as closed.
        db = null;
    }
}
