/*
 * Keeps the app's small state in one private SharedPreferences file: boolean flags, the last
 * server version, the push token with its sent flag, a badge count and JSON-encoded lists. Lists
 * are written with Gson through saveJson and read back through getJson, which takes its context
 * from ActiveAndroid's Cache, so getCourses and getLevels need no context argument. The nested
 * helpers share the same file through preferences. Writes use apply, so later reads in the process
 * see the new value at once.
 */
package com.dormerio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.activeandroid.Cache;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.structure.News;
import com.dormerio.structure.PrivateMessage;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DBManager {

    public static boolean getNewsFlag(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "news_flag", false);
    }

    public static void setNewsFlag(Context context, boolean value) {
        SharedPrefrenceHelper.saveBooleanValue(context, "news_flag", value);
    }

    public static boolean getPrivateNewsFlag(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "private_news_flag", false);
    }

    public static void setPrivateNewsFlag(Context context, boolean value) {
        SharedPrefrenceHelper.saveBooleanValue(context, "private_news_flag", value);
    }

    public static boolean getIntro(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "intro", false);
    }

    /**
     * One-way: nothing here sets the intro flag back to false, and setLevelsSeenShowcase and
     * setLessonsReset work the same way.
     */
    public static void setIntro(Context context) {
        SharedPrefrenceHelper.saveBooleanValue(context, "intro", true);
    }

    public static boolean isLevelsSeenShowCase(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "levels_showcase", false);
    }

    public static void setLevelsSeenShowcase(Context context) {
        SharedPrefrenceHelper.saveBooleanValue(context, "levels_showcase", true);
    }

    public static boolean isLessonsReset(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "lessons_reset", false);
    }

    public static void setLessonsReset(Context context) {
        SharedPrefrenceHelper.saveBooleanValue(context, "lessons_reset", true);
    }

    public static int getLastAvailableVersion(Context context) {
        return preferences(context).getInt("last_version", 0);
    }

    public static void setLastAvailableVersion(Context context, int version) {
        preferences(context).edit().putInt("last_version", version).apply();
    }

    public static void saveNews(Context context, List<News> news) {
        saveJson(context, "news", news);
    }

    public static void savePrivateMessages(Context context, List<PrivateMessage> messages) {
        saveJson(context, "private_messages", messages);
        // Adds the new batch to the stored count instead of replacing it: a count of 2 plus 3 new
        // messages gives 5. The message list itself is overwritten.
        BadgeManager.setPrivateCount(context, BadgeManager.getPrivateCount(context) + messages.size());
    }

    public static List<Course> getCourses() {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds Course objects
        // rather than maps.
        return getJson("courses", new TypeToken<List<Course>>() {
        }.getType());
    }

    public static void setCources(List<Course> courses) {
        // Uses Cache.getContext(), the same context getJson reads with, so writes and reads reach
        // one file.
        saveJson(Cache.getContext(), "courses", courses);
    }

    public static List<Level> getLevels() {
        return getJson("levels", new TypeToken<List<Level>>() {
        }.getType());
    }

    public static void setLevels(List<Level> levels) {
        saveJson(Cache.getContext(), "levels", levels);
    }

    public static String getToken(Context context) {
        return preferences(context).getString("token", null);
    }

    public static void setToken(Context context, String token, boolean sent) {
        // Token and sent flag go in one edit, so a single write changes both together.
        preferences(context).edit().putString("token", token).putBoolean("token_sent", sent).apply();
    }

    public static boolean isTokenSent(Context context) {
        return SharedPrefrenceHelper.getBooleanValue(context, "token_sent", false);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("haamim", Context.MODE_PRIVATE);
    }

    private static void saveJson(Context context, String key, Object value) {
        preferences(context).edit().putString(key, Tools.getGson().toJson(value)).apply();
    }

    private static <T> T getJson(String key, Type type) {
        // An absent key gives a null string, and Gson returns null for it, which lets callers tell
        // "never stored" apart from an empty list.
        return Tools.getGson().fromJson(preferences(Cache.getContext()).getString(key, null), type);
    }

    public static class SharedPrefrenceHelper {

        public static void saveBooleanValue(Context context, String key, boolean value) {
            preferences(context).edit().putBoolean(key, value).apply();
        }

        public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
            return preferences(context).getBoolean(key, defaultValue);
        }
    }

    public static class BadgeManager {

        public static int getPrivateCount(Context context) {
            return preferences(context).getInt("private_count", 0);
        }

        public static void setPrivateCount(Context context, int count) {
            preferences(context).edit().putInt("private_count", count).apply();
        }
    }

    public static class UniversalHelper {

        public static String getCategoryTitle(Context context) {
            return preferences(context).getString("category_title", "");
        }
    }
}
