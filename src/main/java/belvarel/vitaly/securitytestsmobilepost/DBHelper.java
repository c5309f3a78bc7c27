/*
 * Opens the app's question database. On first open it creates the tables that ServiceClass reads
 * and fills them from assets/questions.json, which maps each table name to its rows, each row a
 * map of column name to value.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * SQLiteOpenHelper calls onCreate only when questions.db does not exist yet, so the JSON is loaded
 * once per install. With onUpgrade empty, raising DB_VERSION alone leaves the existing tables and
 * rows as they are.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "questions.db";
    private static final int DB_VERSION = 1;
    private static final String DATA_FILE = "questions.json";
    /**
     * The column names in the JSON rows must match these columns, or insertOrThrow fails.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE THEMES (_ID INTEGER PRIMARY KEY, NAME TEXT)",
            "CREATE TABLE QUESTIONS (_ID INTEGER PRIMARY KEY, CONTENT TEXT, CID INTEGER, TID INTEGER, AID TEXT, TRUE_ANSWER INTEGER)",
            "CREATE TABLE ANSWERS (_ID INTEGER PRIMARY KEY, CONTENT TEXT)",
            "CREATE TABLE LOGICS (_ID INTEGER PRIMARY KEY, COUNT INTEGER, ERROR INTEGER, THEMES TEXT, THEMES_CNT TEXT)"
    };

    private final Context context;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Keeps the application context, so the helper does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        Map<String, List<Map<String, String>>> tables;
        try (Reader reader = new InputStreamReader(context.getAssets().open(DATA_FILE), StandardCharsets.UTF_8)) {
            tables = new Gson().fromJson(reader, new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
        } catch (IOException err) {
            // onCreate cannot throw a checked exception. SQLiteOpenHelper runs onCreate in a
            // transaction, so this failure leaves no half-filled tables, and the next open tries
            // again.
            throw new IllegalStateException("Не удалось прочитать " + DATA_FILE, err);
        }
        for (Map.Entry<String, List<Map<String, String>>> table : tables.entrySet()) {
            for (Map<String, String> row : table.getValue()) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, String> column : row.entrySet()) {
                    // Every value is put as text. Columns declared INTEGER convert numeric text by
                    // SQLite type affinity, so "5" in CID is stored as the integer 5.
                    values.put(column.getKey(), column.getValue());
                }
                // Throws on an unknown table, an unknown column or a repeated _ID, which stops the
                // creation as above.
                db.insertOrThrow(table.getKey(), null, values);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
