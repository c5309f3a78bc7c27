/*
 * Loads quiz questions and their answer texts from the app's SQLite database, and keeps small
 * settings and a JSON statistics object in the "SharedPref" preferences file. Each query method
 * opens a readable database through DBHelper and walks the question rows. It turns each row's
 * comma-separated AID list into a map of answer texts keyed from 1, looking up each id in ANSWERS.
 * In finally it closes the cursor and calls perfectCloseDb. Exceptions are logged, and the method
 * returns what it held at that point: a partial list or a freshly constructed TestClass.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ServiceClass {
    /**
     * Returns questions with CID '1', either for one theme or for all of them, in _ID order and
     * numbered from 1.
     */
    public static ArrayList<QuestionClass> getQuestionsByTheme(int choosenTheme, Context context){
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        ArrayList<QuestionClass> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            String code = "";
            // Theme 0 drops the TID filter, so every question with CID '1' comes back. Any other
            // value also filters on TID, compared as text through LIKE.
            if (choosenTheme == 0)
                code = "SELECT _ID, CONTENT, AID, TRUE_ANSWER FROM QUESTIONS WHERE CID LIKE '1' ORDER BY _ID";
            else code = "SELECT _ID, CONTENT, AID, TRUE_ANSWER FROM QUESTIONS WHERE TID LIKE '" +
                    Integer.toString(choosenTheme) + "' AND CID LIKE '1' ORDER BY _ID";
            cursor = db.rawQuery(code, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int num = 1;
                    do {
                        QuestionClass question = new QuestionClass();
                        // AID holds answer ids separated by commas. For example "12,13,14" gives
                        // the map {1→text of 12, 2→text of 13, 3→text of 14}, so the map keys are
                        // positions, not ids.
                        String[] mass_answer = cursor.getString(cursor.getColumnIndexOrThrow("AID")).split(",");
                        Map<Integer, String> answer = new Hashtable<>();
                        for (Integer i = 0; i < mass_answer.length; i++){
                            Cursor cursor_answer = db.rawQuery("SELECT CONTENT FROM ANSWERS WHERE _ID = ?", new String[]{mass_answer[i]});
                            // If an id has no ANSWERS row, getString on the empty cursor throws.
                            // The catch below then ends the whole loop, and the questions built so
                            // far are returned.
                            cursor_answer.moveToFirst();
                            answer.put((i+1),cursor_answer.getString(cursor_answer.getColumnIndexOrThrow("CONTENT")));
                            cursor_answer.close();
                        }
                        question.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")));
                        question.setText(cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")));
                        question.setTrueResult(cursor.getInt(cursor.getColumnIndexOrThrow("TRUE_ANSWER")));
                        question.setAnswers(answer);
                        // This path leaves the theme name empty; only the test builders fill it.
                        question.setThemeName("");
                        // num is the question's 1-based position in the returned list, independent
                        // of _ID.
                        question.setNum(num);
                        questions.add(question);
                        num++;
                    } while (cursor.moveToNext());
                }
            }
        }
        catch (Exception err) { Log.e("STM_POST","Ошибка выборки списка вопросов из базы данных", err); }
        finally { if (cursor != null) cursor.close(); perfectCloseDb(db); }
        // The list is empty when no rows match or the first row already fails.
        return questions;
    }

    /**
     * Returns -1 for a tag that was never stored; getMyTest relies on this to spot theme flags
     * that were never set.
     */
    public static int getSharedPrefInt(String tag, Context mContext){
        SharedPreferences sPref = mContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        return sPref.getInt(tag, -1);
    }

    public static String getSharedPrefString(String tag, Context mContext){
        SharedPreferences sPref = mContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        // A missing string yields "", which getJsonStatisticClass reads as "nothing saved yet".
        return sPref.getString(tag, "");
    }

    public static void setSharedPrefString(String tag, String text, Context mContext){
        SharedPreferences wPref = mContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = wPref.edit();
        ed.putString(tag,text);
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following get in the same process sees the new value.
        ed.apply();
    }

    public static void setSharedPrefInt(String tag, int num, Context mContext){
        SharedPreferences wPref = mContext.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = wPref.edit();
        ed.putInt(tag,num);
        ed.apply();
    }

    /**
     * On first use there is no saved JSON, so a default StatisticClass is created and saved at
     * once. Later calls then deserialize the stored object instead of starting over.
     */
    public static StatisticClass getJsonStatisticClass(Context context){
        String settings = getSharedPrefString("SAVE_SETTINGS", context);
        StatisticClass statisticClass;
        if (!settings.equals("")) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            statisticClass = gson.fromJson(settings, StatisticClass.class);
        }
        else {
            statisticClass = new StatisticClass();
            GsonBuilder builder = new GsonBuilder();
            setSharedPrefString("SAVE_SETTINGS", builder.create().toJson(statisticClass), context);
        }
        return statisticClass;
    }

    /**
     * Replaces the whole JSON under SAVE_SETTINGS, the same key getJsonStatisticClass reads.
     */
    public static void setJsonStatisticClass(StatisticClass statisticClass, Context context){
        GsonBuilder builder = new GsonBuilder();
        setSharedPrefString("SAVE_SETTINGS", builder.create().toJson(statisticClass), context);
    }

    /**
     * Builds the periodic test from LOGICS row 1, which holds the question count, the allowed
     * errors and how many random questions to draw per theme.
     */
    public static TestClass getPPTest(Context context){
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        Log.d("STM","Открыли базу");
        TestClass testClass = new TestClass();
        Cursor cursor = null;
        Cursor amswerCursor = null;
        try {
            Map<Integer, Integer> themesMap = new Hashtable<>();
            TestConfig testConfig = new TestConfig();
            cursor = db.rawQuery("SELECT COUNT, ERROR, THEMES, THEMES_CNT FROM LOGICS WHERE _ID = ?", new String[]{Integer.toString(1)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do{
                        testConfig.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("COUNT")));
                        testConfig.setErrors(cursor.getInt(cursor.getColumnIndexOrThrow("ERROR")));
                        // THEMES and THEMES_CNT are parallel comma lists. For example "1,2" and
                        // "5,3" give the scheme {1→5, 2→3}: five random questions from theme 1 and
                        // three from theme 2.
                        String[] themesArray = cursor.getString(cursor.getColumnIndexOrThrow("THEMES")).split(",");
                        String[] themesCntArray = cursor.getString(cursor.getColumnIndexOrThrow("THEMES_CNT")).split(",");
                        for (Integer i = 0; i < themesArray.length; i ++)
                            themesMap.put(Integer.parseInt(themesArray[i]),Integer.parseInt(themesCntArray[i]));
                        testConfig.setScheme(themesMap);
                    } while (cursor.moveToNext());
                }
            }
            List<QuestionClass> questions = new ArrayList<>();
            int num =1;
            // Hashtable does not iterate in key order, so the theme blocks may come out in any
            // order. num keeps counting across themes, so numbering runs through the whole test.
            for (Map.Entry<Integer, Integer> entry : themesMap.entrySet()){
                // On the first pass this closes the LOGICS cursor, and on later passes the
                // previous theme's question cursor, before the variable is reused.
                if (cursor != null) cursor.close();
                cursor = db.rawQuery("SELECT NAME FROM THEMES WHERE _id = ?", new String[]{entry.getKey().toString()});
                cursor.moveToFirst();
                String themeName = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                cursor.close();
                // The per-theme count is bound as the LIMIT parameter. ORDER BY RANDOM() draws a
                // different selection on each call.
                cursor = db.rawQuery("SELECT _ID, CONTENT, CID, TID, AID, TRUE_ANSWER FROM QUESTIONS WHERE TID LIKE ? AND CID LIKE '1' ORDER BY RANDOM() LIMIT ?",
                        new String[]{Integer.toString(entry.getKey()), entry.getValue().toString()});
                cursor.moveToFirst();
                // The first row is read without checking. A theme with no matching question makes
                // getString throw, and the method then returns the default TestClass.
                do{
                    String[] massAnswer = cursor.getString(cursor.getColumnIndexOrThrow("AID")).split(",");
                    Map<Integer, String> answer = new Hashtable<>();
                    for (Integer i = 0; i < massAnswer.length; i++){
                        amswerCursor = db.rawQuery("SELECT CONTENT FROM ANSWERS WHERE _id = ?", new String[]{massAnswer[i]});
                        amswerCursor.moveToFirst();
                        answer.put((i+1), amswerCursor.getString(amswerCursor.getColumnIndexOrThrow("CONTENT")));
                        amswerCursor.close();
                    }
                    // Unlike getQuestionsByTheme, each question carries the theme id and name
                    // taken from the scheme entry.
                    questions.add(new QuestionClass(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("TRUE_ANSWER")),
                            0,
                            answer,
                            entry.getKey(),
                            themeName,
                            num,
                            false,
                            num));
                    num++;
                } while (cursor.moveToNext());
            }
            // Reached only when every theme has loaded; on any exception the TestClass created at
            // the top is returned.
            testClass = new TestClass(1, -1, questions, testConfig, 1, 0.0, "");
        }
        catch (Exception err){ Log.e("STM_POST","Ошибка выборки вопросов периодической проверки из базы данных", err); }
        finally { if (cursor != null) cursor.close(); perfectCloseDb(db); }
        return testClass;
    }

    /**
     * Logs a close failure instead of throwing it, so the callers' finally blocks cannot replace
     * their result or an exception already raised.
     */
    private static void perfectCloseDb(SQLiteDatabase db){
        try { db.close(); }
        catch (Exception err) {Log.e("STM","Ошибка закрытия базы данных", err);}
    }

    /**
     * Builds a custom test from every question of the selected themes in one shuffled order, with
     * the name list of those themes.
     */
    public static TestClass getMyTest (Context context){
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        TestClass testClass = new TestClass();
        Cursor cursor = null;
        Cursor themeCursor = null;
        Cursor amswerCursor = null;
        try {
            String themes = "";
            String themesResult = "";
            // A theme flag that was never saved (-1) counts as selected and is stored as 1
            if (getSharedPrefInt("FZ_GUN_THM",context) == 1){
                themes += "1,";
                themesResult += " федеральный закон «Об оружии»,";
            }
            else if (getSharedPrefInt("FZ_GUN_THM",context) == -1){
                themes += "1,";
                themesResult += " федеральный закон «Об оружии»,";
                setSharedPrefInt("FZ_GUN_THM", 1, context);
            }
            if (getSharedPrefInt("UK_THM",context) == 1){
                themes += "2,";
                themesResult += " уголовный кодекс РФ,";
            }
            else if (getSharedPrefInt("UK_THM",context) == -1){
                themes += "2,";
                themesResult += " уголовный кодекс РФ,";
                setSharedPrefInt("UK_THM", 1, context);
            }
            if (getSharedPrefInt("KOAP_THM",context) == 1){
                themes += "3,";
                themesResult += " кодекс РФ об административных правонарушениях,";
            }
            else if (getSharedPrefInt("KOAP_THM",context) == -1){
                themes += "3,";
                themesResult += " кодекс РФ об административных правонарушениях,";
                setSharedPrefInt("KOAP_THM", 1, context);
            }
            if (getSharedPrefInt("TTH_THM",context) == 1){
                themes += "4,";
                themesResult += " техническая подготовка,";
            }
            else if (getSharedPrefInt("TTH_THM",context) == -1){
                themes += "4,";
                themesResult += " техническая подготовка,";
                setSharedPrefInt("TTH_THM", 1, context);
            }
            if (getSharedPrefInt("MEDICINE_THM",context) == 1){
                themes += "5,";
                themesResult += " медицинская подготовка,";
            }
            else if (getSharedPrefInt("MEDICINE_THM",context) == -1){
                themes += "5,";
                themesResult += " медицинская подготовка,";
                setSharedPrefInt("MEDICINE_THM", 1, context);
            }
            if (getSharedPrefInt("FZ_POST_THM",context) == 1){
                themes +="6,";
                themesResult += " федеральный закон «О почтовой связи»,";
            }
            else if (getSharedPrefInt("FZ_POST_THM",context) == -1){
                themes +="6,";
                themesResult += " федеральный закон «О почтовой связи»,";
                setSharedPrefInt("FZ_POST_THM", 1, context);
            }
            if (getSharedPrefInt("POST_THM",context) == 1){
                themes += "7,";
                themesResult += " постановление правительства РФ №38–2005 г.,";
            }
            else if (getSharedPrefInt("POST_THM",context) == -1){
                themes += "7,";
                themesResult += " постановление правительства РФ №38–2005 г.,";
                setSharedPrefInt("POST_THM", 1, context);
            }
            // Strips the trailing comma, so "1,3," becomes "1,3". With no theme selected the
            // string is empty, substring(0, -1) throws, and the default TestClass is returned.
            themes = themes.substring(0,themes.length() - 1);
            themesResult = themesResult.substring(0,themesResult.length() - 1);

            List<QuestionClass> questions = new ArrayList<>();

            // Questions from all selected themes come back in one random order, so themes are
            // mixed rather than grouped as in getPPTest.
            cursor = db.rawQuery("SELECT _ID, CONTENT, CID, TID, AID, TRUE_ANSWER FROM QUESTIONS WHERE TID IN ("+ themes +") AND CID LIKE '1' ORDER BY RANDOM()",null);
            cursor.moveToFirst();
            int num = 1;
            // The first row is read without a check, so a selection with no matching questions
            // throws and ends in the catch below.
            do {
                String[] massAnswer = cursor.getString(cursor.getColumnIndexOrThrow("AID")).split(",");
                Map<Integer,String> answer = new Hashtable<>();
                for (Integer i = 0; i <massAnswer.length; i++){
                    amswerCursor = db.rawQuery("SELECT CONTENT FROM ANSWERS WHERE _ID = ?",
                            new String[]{massAnswer[i]});
                    amswerCursor.moveToFirst();
                    answer.put((i + 1), amswerCursor.getString(amswerCursor.getColumnIndexOrThrow("CONTENT")));
                    amswerCursor.close();
                }

                // Because themes are mixed, the theme name is looked up for each question from its
                // own TID.
                themeCursor = db.rawQuery("SELECT NAME FROM THEMES WHERE _ID = ?",
                       new String[]{cursor.getString(cursor.getColumnIndexOrThrow("TID"))});
               themeCursor.moveToFirst();
               String themeName = themeCursor.getString(themeCursor.getColumnIndexOrThrow("NAME"));
                themeCursor.close();

               questions.add(new QuestionClass(cursor.getInt(cursor.getColumnIndexOrThrow("_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("TRUE_ANSWER")),
                        0,
                        answer,
                        cursor.getInt(cursor.getColumnIndexOrThrow("TID")),
                        themeName,
                        num,
                        false,
                        num));
                num++;
            } while (cursor.moveToNext());
            // The configured count equals the number of questions loaded. Errors are passed as -1
            // with an empty scheme, whereas getPPTest fills both from LOGICS.
            testClass = new TestClass(1, -1, questions, new TestConfig(questions.size(), -1, new Hashtable<Integer, Integer>()), 1, 0.0, themesResult);
        }
        catch (Exception err) { Log.e("STM_POST","Ошибка выборки вопросов своего теста из базы данных", err); }
        finally { if (cursor != null) cursor.close(); perfectCloseDb(db); }
        // Returns the TestClass built at the top when anything above failed.
        return testClass;
    }
}
