package net.brasatia.touchone.nimbus.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Database implementation for Latin languages.
 */
public class LatinDatabase implements Database {

  /**
   * Row cap shared by the list searches.
   */
  private static final int FETCH_LIMIT = 100;

  private SQLiteDatabase db = null;

  /**
   * Every public search calls this first, and it throws an unchecked SQLiteException when the
   * database is not open.
   */
  private void checkDbState() {
    if ((db == null) || !db.isOpen()) {
      throw new SQLiteException("<LatinDatabase.checkDbState()>: Database is not open!");
    }
  }

  /**
   * Search words by key sequence, and put in front the rest of the best word that starts
   * with the prefix and continues with the key sequence.
   *
   * @param prefix
   *            User input so far. (Prefix to a word).
   * @param keys
   *            Key sequence following the prefix.
   * @return List <String>
   *            Return: The best word ending (if any) followed by the words matching the keys.
   */
  public List<String> searchWordByPrefix(String prefix, String keys) {
    // Key-sequence matches come first; the single best completion, if any, is then inserted at
    // index 0.
    checkDbState();

    List<String> words = searchByKeySequence(keys);

    prefix = prefix.toLowerCase();
    // prefix must be non-empty. [prefix, next) selects words starting with it, e.g. "ca" gives
    // ["ca", "cb").
    int nextCodePoint = prefix.codePointAt(prefix.length() - 1) + 1;
    String next = prefix.substring(0, prefix.length() - 1) + (char) nextCodePoint;
    // substr is 1-based. With prefix "ca" (2) and keys "27" (2), Word must be at least 4 long,
    // KeySequence chars 3 to 4 must equal "27", and substr(Word, 3) returns only the part after
    // the prefix.
    String sql = String
      .format(
        "SELECT substr(Word, %d) FROM Dictionary"
        + " WHERE length >= %d"
        + " AND Word >= ? AND Word < ?"
        + " AND substr(KeySequence, %d, %d) = ? "
        + "ORDER BY Length, Rank ASC LIMIT 1", prefix.length() + 1,
        prefix.length() + keys.length(), prefix.length() + 1,
        keys.length());

    Cursor cursor = db.rawQuery(sql, new String[]{prefix, next, keys});

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      String item = cursor.getString(0);
      // This ending is added as stored, without the Caps capitalization applied to the other rows.
      words.add(0, item);
    }
    if (cursor != null) {
      cursor.close();
    }

    return words;
  }

  /**
   * Open Database by String.
   *
   * @param fullPath
   *            The full path (including filename) to database file.
   */
  @Override
  public void open(String fullPath) {
    // Close Current Database
    if ((db != null) && db.isOpen()) {
      db.close();
    }

    try {
      // Opened read-only; the searches never write.
      this.db = SQLiteDatabase.openDatabase(fullPath, null, SQLiteDatabase.OPEN_READONLY);
    } catch (SQLiteException e) {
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
  public boolean isOpen() {
    return (db != null) && db.isOpen();
  }

  /**
   * Main search function. Search word by key sequence.
   *
   * @param keys
   *            Input Key Sequence
   * @return List <String>
   *            Return: A list of ordered words whose keys starts with input key sequence.
   */
  public List<String> searchByKeySequence(String keys) {
    checkDbState();
    List<String> words = new ArrayList<>();

    // keys must be non-empty. [keys, next) matches every KeySequence starting with keys, e.g. "43"
    // gives ["43", "44").
    int nextCodePoint = keys.codePointAt(keys.length() - 1) + 1;
    String next = keys.substring(0, keys.length() - 1) + (char) nextCodePoint;
    String sql = "SELECT Word, Caps FROM Dictionary"
        + " WHERE KeySequence >= ? AND KeySequence <?"
        + " ORDER BY Length, Rank ASC LIMIT " + FETCH_LIMIT;

    Cursor cursor = db.rawQuery(sql, new String[]{keys, next});

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();

      do {
        // A Caps value above 0.5 capitalizes the first letter; other rows are used as stored.
        if (cursor.getFloat(1) > 0.5) {
          String item = cursor.getString(0);
          // Word must be non-empty here, or charAt(0) throws.
          item = Character.toUpperCase(item.charAt(0))
            + item.substring(1);
          words.add(item);
        } else {
          words.add(cursor.getString(0));
        }
      } while (cursor.moveToNext());
    }

    if (cursor != null) {
      cursor.close();
    }
    return words;
  }

  /**
   * Release All Database Resources.
   */
  @Override
  public void close() {
    if ((db != null) && db.isOpen()) {
      db.close();
    }
    // Nulled so checkDbState rejects later searches.
    db = null;
  }

  /**
   * Search words that start with the prefix and continue with the key sequence.
   *
   * @param prefix
   *            Word to be searched
   * @param keys
   *            Key sequence following the prefix.
   * @return List<String>
   *            Return: The return data set.
   */
  public List<String> searchByWordAndKeys(String prefix, String keys) {
    checkDbState();
    List<String> list = new ArrayList<>();

    prefix = prefix.toLowerCase();
    int nextCodePoint = prefix.codePointAt(prefix.length() - 1) + 1;
    String next = prefix.substring(0, prefix.length() - 1) + (char) nextCodePoint;
    // Same filter as searchWordByPrefix, but whole words are returned, up to FETCH_LIMIT, with
    // Caps applied.
    String sql = String
      .format("SELECT Word, Caps FROM Dictionary"
          + " WHERE length >= %d"
          + " AND Word >= ? AND Word < ? "
          + "AND substr(KeySequence, %d, %d) = ? "
          + "ORDER BY Length, Rank ASC LIMIT " + FETCH_LIMIT,
        prefix.length() + keys.length(), prefix.length() + 1,
        keys.length());

    Cursor cursor = db.rawQuery(sql, new String[]{prefix, next, keys});
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();

      do {
        if (cursor.getFloat(1) > 0.5) {
          String item = cursor.getString(0);
          item = Character.toUpperCase(item.charAt(0))
            + item.substring(1);
          list.add(item);
        } else {
          list.add(cursor.getString(0));
        }
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return list;
  }

  /**
   * Search words by word range.
   *
   * @param word
   *            Word to check
   * @return List<String>
   *            Return: A list of words which start with the input word (lower-cased),
   *            ordered by length and rank
   */
  public List<String> searchByWordRange(String word) {
    checkDbState();
    List<String> list = new ArrayList<>();

    word = word.toLowerCase();
    int nextCodePoint = word.codePointAt(word.length() - 1) + 1;
    String next = word.substring(0, word.length() - 1) + (char) nextCodePoint;
    // The strict > leaves out the word itself, so only longer words starting with it are listed.
    String sql = "SELECT Word, Caps FROM Dictionary WHERE Word > ? AND Word <? "
        + "ORDER BY Length, Rank ASC LIMIT " + FETCH_LIMIT;

    Cursor cursor = db.rawQuery(sql, new String[]{word, next});

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        if (cursor.getFloat(1) > 0.5f) {
          String item = cursor.getString(0);
          item = Character.toUpperCase(item.charAt(0))
            + item.substring(1);
          list.add(item);
        } else {
          list.add(cursor.getString(0));
        }
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }

    return list;
  }
}
