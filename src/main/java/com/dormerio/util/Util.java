/*
 * Gathers static helpers used across the app: flavor-dependent links and splash behavior chosen by
 * comparing BuildConfig.FLAVOR, a network check that can show a toast, opening URLs in a browser,
 * Jalali date text, Picasso image loading, asset typefaces, Answers analytics events and a
 * one-time level-completion flow. Flags kept in static fields last only as long as the process.
 * The completion flow chains several helpers: userFinishedAllLevels checks isFinishedAllLevels,
 * saves the flag, bumps the badge count, calls log, then schedules a repeating alarm.
 */
package com.dormerio.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.dormerio.AlarmReceiver;
import com.dormerio.BuildConfig;
import com.dormerio.R;
import com.dormerio.calendar.JalaliCalendar;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Util {

    /**
     * Cleared by setShowSplash and never set back, so the splash shows at most once per process;
     * it is not persisted.
     */
    private static boolean showSplash = true;
    /**
     * BaseURL is a compile-time constant, so its value is inlined here even though it is declared
     * further down.
     */
    public final static String FinishedLevelsPage = Util.BaseURL + "/page/ho";
    public static boolean CATEGORY_ALREADY_SELECTED = false;
    public static boolean MAIN_PAGE_ANIMATION_FINISHED = false;

    public static void setShowSplash() {
        showSplash = false;
    }

    /**
     * Any flavor other than telavatbehtarkhatam never shows the splash; for that flavor the result
     * depends on whether setShowSplash has run.
     */
    public static boolean showSplash() {

        if (!BuildConfig.FLAVOR.equals(HaamimApps.telavatbehtarkhatam)) {
            return false;
        }

        return showSplash;
    }

    /**
     * Three flavors get their own help video; every other flavor falls through to the shared
     * default video.
     */
    public static String getHelpVideoLink() {

        if (BuildConfig.FLAVOR.equals(HaamimApps.nafsemotmaene)) {
            return "https://app-site.example/content/video/nafsemotmaene.mp4";
        }
        if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) {
            return "https://app-site.example/content/video/samane.mp4";
        }
        if (BuildConfig.FLAVOR.equals(HaamimApps.soutvalahn)) {
            return "https://app-site.example/content/video/soutvalahn.mp4";
        }
        return "https://app-site.example/content/video/Help3.mp4";
    }


    public final static String BaseURL = "https://app-site.example";
    public final static String API_VERSION = "/api/v2";
    public final static String API_VERSION_1 = "/api/v1";
    public final static String OtherApps = BaseURL + "/page/applications";
    public static String TAG = "imthetag";

    /**
     * Fixed sample data; each call builds a new LinkedList, so callers may modify it freely.
     */
    public static List<Course> getFakeCourseList() {
        List<Course> courses = new LinkedList<>();
        courses.add(new Course(13, 2));
        courses.add(new Course(345, 4));
        courses.add(new Course(5445, 2));
        courses.add(new Course(2344, 12));
        courses.add(new Course(54, 32));
        return courses;
    }

    public static List<Level> getFakeLevelList() {
        List<Level> levels = new LinkedList<>();
        levels.add(new Level(1, "level 1"));
        levels.add(new Level(4, "level 2"));
        levels.add(new Level(345345, "level 3"));
        levels.add(new Level(23, "level 4"));
        levels.add(new Level(89, "level 5"));
        levels.add(new Level(14, "level 6"));
        return levels;
    }

    /**
     * Maps the build flavor to its page slug; a flavor not listed leaves the slug empty and
     * returns BaseURL + "/page/" with nothing after it.
     */
    public static String getAppWebPage() {


        String web_page = "";
        if (BuildConfig.FLAVOR.equals(HaamimApps.namaz)) {
            web_page = "namaz-behtar";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.talavat)) {
            web_page = "telavat";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.tajvid)) {
            web_page = "tajvid";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.rookhani)) {
            web_page = "rookhani";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.telavatziba)) {
            web_page = "telavatziba";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.nafsemotmaene)) {
            web_page = "nafsemotmaene";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) {
            web_page = "tafsirtartibi";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.soutvalahn)) {
            web_page = "soutvalahn";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.namazbehtarkhatam)) {
            web_page = "namazbehtarkhatam";
        } else if (BuildConfig.FLAVOR.equals(HaamimApps.telavatbehtarkhatam)) {
            web_page = "telavatbehtarkhatam";
        }


        return BaseURL + "/page/" + web_page;
    }

    public static String getVersion() {

        return BuildConfig.VERSION_NAME;
    }

    public static String getPackage() {

        return BuildConfig.APPLICATION_ID;
    }


    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // Because & binds tighter than &&, this reads as "not null && (available & connected)", so
        // the null check still guards both calls.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                & activeNetworkInfo.isConnected();
    }

    public static boolean checkNetwork(Context context) {
        return checkNetwork(context, true);
    }

    /**
     * The one-argument overload passes true, so plain checkNetwork calls show the short toast when
     * offline.
     */
    public static boolean checkNetwork(Context context, boolean showToast) {
        boolean availability = isNetworkAvailable(context);
        if (!availability && showToast) {
            Toast.makeText(context, "\u0644\u0637\u0641\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u06cc\u062f",
                    Toast.LENGTH_SHORT).show();
        }
        return availability;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity; without it
     * startActivity from such a context throws.
     */
    public static void openWebAddress(Context context, String url, boolean tryOpenIt) {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            if (tryOpenIt) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(Uri.parse(url));
            // If no app can handle the URL, or parsing or starting fails, the exception is caught
            // and reported as an "invalid url" event carrying the URL.
            context.startActivity(intent);
        } catch (Exception e) {

            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            log(context, "invalid url", bundle);
        }
    }

    public static void openWebAddress(Context context, String url) {
        openWebAddress(context, url, false);
    }

    public static void openHaamimWeb(Context context) {
        openWebAddress(context, BaseURL);
    }

    public static String getCurrentDate() {
        Calendar today = Calendar.getInstance(Locale.US);
        int currentYear = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and that value is passed through unchanged.
        int currentMonth = today.get(Calendar.MONTH);
        int currentDate = today.get(Calendar.DAY_OF_MONTH);

        JalaliCalendar.YearMonthDate result = JalaliCalendar
                .gregorianToJalali(new JalaliCalendar.YearMonthDate(
                        currentYear, currentMonth, currentDate));
        // The returned month is treated as zero-based too, so one is added for display; for
        // example a Jalali month index 0 becomes "1", giving text like "1402/1/5".
        return result.getYear() + "/" + (result.getMonth() + 1) + "/"
                + result.getDate();
    }


    public static void setImage(ImageView imageView, String imageUrl) {
        // Null views, null URLs and empty strings are ignored without loading anything.
        if (imageView == null || imageUrl == null || !(imageUrl.length() >= 1)) {
            return;
        }


        if (imageUrl.contains("http://development.")) {
            // replace swaps every occurrence, so the prefix loses its "development." label and the
            // scheme becomes https before Picasso loads it.
            imageUrl = imageUrl.replace("http://development.", "https://");
        }

        Picasso.with(imageView.getContext()).load(imageUrl).into(imageView);

    }

    /**
     * A new Typeface is created from assets on each call; callers that need it often should keep
     * the result.
     */
    public static Typeface getPrimaryTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/new_yekan.ttf");
    }


    public static Typeface getArabicTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/UthmanicHafs1 Ver09.otf");
    }

    /**
     * Uses the same font file as the regular Arabic face, so bold and regular look alike here.
     */
    public static Typeface getArabicBoldTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "fonts/UthmanicHafs1 Ver09.otf");
    }

    /**
     * Requires a non-null string; true only for exactly 11 characters that Long.parseLong accepts,
     * e.g. "01234567890" passes while "0123456789" (10 characters) fails.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        boolean validNumber = false;
        if (phoneNumber.length() == 11) {
            try {
                Long.parseLong(phoneNumber);
                validNumber = true;
            } catch (Exception e) {

            }
        }
        return validNumber;
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static String convertHtmlToString(String html) {
        // Html.fromHtml strips tags and decodes entities; the newlines it produces are then
        // removed, joining paragraphs into one line.
        return Html.fromHtml(html).toString().replaceAll("\n", "");
    }

    /**
     * Bundle values are read with getString, so only string entries come through as attributes;
     * any failure while logging is swallowed so analytics never interrupts the caller.
     */
    public static void log(Context context, String key,
                           Bundle bundle) {
        try {
            CustomEvent customEvent = new CustomEvent(key);

            if (bundle != null)
                for (String k : bundle.keySet()) {
                    customEvent.putCustomAttribute(k, bundle.getString(k));
                }
            Answers.getInstance().logCustom(customEvent);

        } catch (Exception e) {
        }

    }

    public static void userFinishedAllLevels(Context context) {
        // The stored flag makes this run once: later calls see it and skip the badge, event and
        // alarm.
        if (!isFinishedAllLevels(context)) {

            DBManager.SharedPrefrenceHelper.saveBooleanValue(context, "user_finished_all_levels", true);

            // Read-then-write increment of the private badge count stored through DBManager.
            DBManager.BadgeManager.setPrivateCount(context, DBManager.BadgeManager.getPrivateCount(context) + 1);
            log(context, "levels finished", null);

            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(Notifier.FINISHED_LEVELS, true);
            // The request code together with the intent identifies this PendingIntent, so the same
            // code lets later code match or cancel the alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 34546, intent, 0);

            // First fires immediately, then repeats every FINISHED_LEVELS_NOTIFICATION_INTERVAL
            // milliseconds with the extra telling AlarmReceiver this is the finished-levels
            // notice.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(), Notifier.FINISHED_LEVELS_NOTIFICATION_INTERVAL,
                    pendingIntent);
        }
    }

    public static boolean isFinishedAllLevels(Context context) {
        return DBManager.SharedPrefrenceHelper
                .getBooleanValue(context, "user_finished_all_levels", false);
    }

    /**
     * to make effect for view click
     */
    public static void animateView(View view) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.view_click_motion));
        }
    }

    /**
     * Formats seconds as mm:ss without capping minutes: 125 gives "02:05", 3725 gives "62:05", and
     * zero or negative input gives an empty string.
     */
    public static String getTimeFormat(int second) {
        if (second < 1) {
            return "";
        }
        int roundMinute = second / 60;
        int remainSecond = second % 60;
        return (roundMinute < 10 ? "0" : "") + roundMinute + ":" + (remainSecond < 10 ? "0" : "") + remainSecond + "";
    }

    public static String getUniqueId() {
        String id = FirebaseInstanceId.getInstance().getId();
        // Prefixing the package name keeps ids from different flavors distinct even if instance
        // ids overlap.
        return getPackage() + "_" + id;
    }
}
