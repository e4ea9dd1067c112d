/*
 * Exercises the app end to end under Robolectric against a local test server loaded from a JSON
 * data file. Each test starts the server, points the api.server property at it and resets the sync
 * flags; down() repoints the property at an address where requests fail. launch marks the intro as
 * seen, builds MainActivity, then waits for the loading bar to go and for queued work to finish,
 * so assertions see the settled page. The tests cover storage, server calls, the main page, the
 * tutorial, notifications, the calendar and Util's helpers.
 */
package com.dormerio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dormerio.calendar.JalaliCalendar;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.util.DBManager;
import com.dormerio.util.SyncHelper;
import com.dormerio.util.Util;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    ApiServer server;
    Context context;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, "stubs/server/data.json");
        server.start();
        // This must run before any launch, because NetworkManager reads the property each time it
        // builds its Retrofit.
        up();
        context = RuntimeEnvironment.getApplication();
        // Static flags outlive a single test, so they are set to a known state here.
        Util.setShowSplash();
        SyncHelper.updateDialoge = false;
        SyncHelper.sync = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void up() {
        System.setProperty("api.server", server.url());
    }

    private void down() {
        // Port 1 on the loopback address is expected to refuse connections, which drives the
        // connection-error paths.
        System.setProperty("api.server", "http://127.0.0.1:1");
    }

    // Lets the server calls finish and runs their callbacks on the main thread
    private static void settle() throws InterruptedException {
        // 40 rounds of 25 ms give background threads about one second, and each round runs
        // whatever they posted to the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private MainActivity launch(Intent intent) throws Exception {
        // Every launch made through this method has the intro flag set.
        DBManager.setIntro(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits up to 400 × 25 ms = 10 s while the loading bar shows, and stops early if the
        // activity finishes.
        for (int i = 0; i < 400 && activity.findViewById(R.id.loadingProgressBar).isShown() && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        settle();
        return activity;
    }

    private MainActivity launch() throws Exception {
        return launch(intent());
    }

    private Intent intent() {
        return new Intent(context, MainActivity.class);
    }

    private static Intent started(Activity activity) {
        // Returns null when the activity started nothing since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    // Build, start and the application

    @Test
    public void applicationPicksTheFlavorsCategoryAndCourse() {
        assertEquals(28, HaamimApplication.categoryId);
        assertEquals(26, HaamimApplication.courseId);
    }

    @Test
    public void firstLaunchShowsTheSplashThenTheIntroThenTheMainPage() throws Exception {
        // Sets the private static showSplash to true by reflection, so this launch goes through
        // the splash.
        Field showSplash = Util.class.getDeclaredField("showSplash");
        showSplash.setAccessible(true);
        showSplash.setBoolean(null, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("تلاوت بهتر\n", Start.texts(activity.getWindow().getDecorView()));
        // Advances the main looper by three seconds so the splash's delayed step runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent intro = started(activity);
        assertEquals(TheActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        TheActivity theActivity = Robolectric.buildActivity(TheActivity.class, intro).setup().get();
        theActivity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), started(theActivity).getComponent().getClassName());
        assertTrue(theActivity.isFinishing());
    }

    // Storage and server calls

    @Test
    public void newsAreSavedOnceFetched() throws Exception {
        // The first launch, with the server unreachable, leaves the news flag unset; the second,
        // after up(), fetches and stores the news.
        down();
        launch();
        assertFalse(DBManager.getNewsFlag(context));
        up();
        launch();
        assertTrue(DBManager.getNewsFlag(context));
        assertTrue(context.getSharedPreferences("haamim", 0).getString("news", "").contains("مسابقه"));
    }

    @Test
    public void privateMessagesAreSavedAndCountedOnTheBadge() throws Exception {
        // Posts a one-message list to the local server under this device's id, so the launch below
        // has a private message to fetch.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/api/v2/messages/" + Util.getUniqueId()).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write("[{\"id\": 1}]".getBytes());
        assertEquals(200, post.getResponseCode());
        MainActivity activity = launch();
        assertTrue(DBManager.getPrivateNewsFlag(context));
        // The badge starts at 0 and savePrivateMessages adds one message, so it reads 1.
        assertEquals("1\n", Start.texts(activity.findViewById(R.id.badge)));
    }

    @Test
    public void storedCoursesAreUsedOnceReset() throws Exception {
        Course course = new Course(8, 7);
        course.title = "stored course";
        DBManager.setCources(Arrays.asList(course));
        DBManager.setLevels(Arrays.asList(new Level(7, "stored level")));
        // With the reset flag set and the server down, the pager is built from the stored course
        // and level.
        DBManager.setLessonsReset(context);
        down();
        String page = Start.texts(launch().findViewById(R.id.pager));
        assertTrue(page.contains("stored level") && page.contains("stored course"));
    }

    @Test
    public void syncStoresTheServersVersionLevelsAndCourses() throws Exception {
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // These values come from the server's data file.
        assertEquals(1001, DBManager.getLastAvailableVersion(context));
        assertEquals("سوره کوثر", DBManager.getLevels().get(2).title);
        assertEquals(2, DBManager.getCourses().size());
    }

    @Test
    public void newerVersionPromptsForTheUpdate() throws Exception {
        // Storing 1001, the version the server reports, is what makes this launch show the update
        // dialog, unlike the fresh launch in the test above.
        DBManager.setLastAvailableVersion(context, 1001);
        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.download).performClick();
        assertEquals(Util.getAppWebPage(), started(activity).getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tokenThatFailedIsSentOnALaterLaunch() throws Exception {
        down();
        launch();
        // The failed launch still stored the token, with its sent flag false.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), DBManager.getToken(context));
        assertFalse(DBManager.isTokenSent(context));
        up();
        SyncHelper.sync = false;
        // The token now equals the stored one, so sendFCMToken skips it and only handleNotSents
        // can mark it sent.
        launch();
        assertTrue(DBManager.isTokenSent(context));
    }

    // The main page

    @Test
    public void mainPageHasToolbarTabsDrawerAndBothLists() throws Exception {
        MainActivity activity = launch();
        assertEquals("منو\nتلاوت بهتر\n", Start.texts(activity.findViewById(R.id.toolbar)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager opens on page 1, the levels page, by default; the course_id launch at the end
        // of the test opens page 0 instead.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Start.texts(pager).contains("سوره حمد") && Start.texts(pager).contains("صفات حروف"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals("درس‌ها\nمراحل\n", Start.texts(tabs));
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The clicked tab is marked selected through the pager's page-change listener.
        assertTrue(tabs.getChildAt(0).isSelected());
        activity.findViewById(R.id.menu).performClick();
        // Robolectric draws no frames of its own, and the drawer slides open frame by frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(frame);
        }
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.otherApps).performClick();
        assertEquals(Util.OtherApps, started(activity).getDataString());
        pager = (ViewPager) launch(intent().putExtra("course_id", 11)).findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void connectionErrorOffersARetryThatBuildsThePage() throws Exception {
        SyncHelper.sync = true;
        DBManager.setLevels(Arrays.asList(new Level(7, "stored level")));
        down();
        MainActivity activity = launch();
        // The failed launch shows the connection toast and hides the progress bar.
        assertEquals("خطا در اتصال به اینترنت", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingProgressBar).getVisibility());
        up();
        // Retry shows the loading box again; after settling, the box is gone and the page holds
        // both the stored level and a lesson from the server.
        activity.findViewById(R.id.loadingButton).performClick();
        assertTrue(activity.findViewById(R.id.loadingBox).isShown());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingBox).getVisibility());
        String page = Start.texts(activity.findViewById(R.id.pager));
        assertTrue(page.contains("stored level") && page.contains("مخارج حروف"));
        assertTrue(DBManager.isLessonsReset(context));
    }

    @Test
    public void resumeReloadsTheStoredLists() throws Exception {
        SyncHelper.sync = true;
        DBManager.setIntro(context);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        DBManager.setLevels(Arrays.asList(new Level(9, "fresh level")));
        // The level stored after the first launch appears after pause and resume, without a new
        // launch.
        controller.pause().resume();
        assertTrue(Start.texts(controller.get().findViewById(R.id.pager)).contains("fresh level"));
    }

    @Test
    public void linkExtraOpensOnlyAWebAddressAndExitExtraClosesAfterTheLayout() throws Exception {
        // A link that is not a web address starts nothing, while a web address starts an activity
        // with that address as its data.
        assertNull(started(launch(intent().putExtra("link", "not a link"))));
        assertEquals(Util.OtherApps, started(launch(intent().putExtra("link", Util.OtherApps))).getDataString());
        MainActivity activity = launch(intent().putExtra("exit", true));
        assertTrue(activity.isFinishing());
        // The exit extra finishes the activity while the loading box is still showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingBox).getVisibility());
    }

    @Test
    public void backLeavesTheApp() throws Exception {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Showcase tutorial and the other activities

    private static View showcaseButton(MainActivity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Scans from the last child, the one drawn on top, and returns the button of the first
        // showing ShowcaseView, or null if there is none.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof ShowcaseView && ((ShowcaseView) child).isShowing()) {
                return child.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
            }
        }
        return null;
    }

    @Test
    public void showcaseOpensTheHelpVideoThenSixTipsFollowOnce() throws Exception {
        MainActivity activity = launch();
        assertEquals("اکنون مشاهده می‌کنم\n", Start.texts(showcaseButton(activity)));
        // The first button opens VideoActivity in mode 1 with the help video address, which the
        // player then loads.
        showcaseButton(activity).performClick();
        Intent video = started(activity);
        assertEquals(1, video.getIntExtra("mode", 0));
        assertEquals(Util.getHelpVideoLink(), video.getStringExtra("url"));
        VideoView player = (VideoView) shadowOf(Robolectric.buildActivity(VideoActivity.class, video).setup().get()).getContentView();
        assertEquals(Util.getHelpVideoLink(), shadowOf(player).getVideoURIString());
        // Six more tips follow, all with the same button text, and each appears only after settle.
        for (int i = 0; i < 6; i++) {
            settle();
            assertEquals("باشه\n", Start.texts(showcaseButton(activity)));
            showcaseButton(activity).performClick();
        }
        settle();
        assertNull(showcaseButton(activity));
        // A later launch shows no tutorial, so the tutorial appears only once.
        assertNull(showcaseButton(launch()));
    }

    // Notifications, the calendar and Util's helpers

    private Intent notificationTap() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent of the first posted notification's content PendingIntent, which is what
        // a tap would start.
        return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void finishedLevelsNotifyOnceAndTheTapOpensTheirPage() throws Exception {
        // Even when called twice, it adds only one to the badge and leaves a single alarm.
        Util.userFinishedAllLevels(context);
        Util.userFinishedAllLevels(context);
        assertEquals(1, DBManager.BadgeManager.getPrivateCount(context));
        assertEquals(1, alarms().getScheduledAlarms().size());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        // Tapping the notification launches MainActivity, which opens the finished-levels page.
        assertEquals(Util.FinishedLevelsPage, started(launch(notificationTap())).getDataString());
    }

    @Test
    public void eachLaunchArmsTheReminderADayAhead() throws Exception {
        launch();
        launch();
        assertEquals(1, alarms().getScheduledAlarms().size());
        // Allows one minute of slack for the time spent between arming the alarm and this check.
        assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 60000);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Intent tap = notificationTap();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The plain reminder's tap intent carries no link.
        assertNull(tap.getStringExtra("link"));
    }

    private static String jalali(int year, int month, int date) {
        // Months are zero-based in both directions, so jalali(2026, 11, 16) means December 16.
        JalaliCalendar.YearMonthDate result = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(year, month, date));
        return result.getYear() + "/" + result.getMonth() + "/" + result.getDate();
    }

    @Test
    public void currentDateIsPersian() {
        assertEquals("1405/8/25", jalali(2026, 11, 16));
        assertTrue(Util.getCurrentDate().matches("14\\d\\d/\\d{1,2}/\\d{1,2}"));
    }

    @Test
    public void helperRules() {
        assertEquals("", Util.getTimeFormat(0));
        // 3725 seconds is 62 minutes and 5 seconds; minutes are not folded into hours.
        assertEquals("62:05", Util.getTimeFormat(3725));
        // Eleven digits are accepted; ten digits, or a letter among the digits, are rejected.
        assertTrue(Util.isValidPhoneNumber("09121234567"));
        assertFalse(Util.isValidPhoneNumber("0912123456"));
        assertFalse(Util.isValidPhoneNumber("0912123456x"));
        // 2026/2/20 is the last day of 1404, its 29th, and 2026/2/21 is the first day of 1405,
        // while 2025/2/20 lands on day 30 of the longer year 1403.
        assertEquals("1404/11/29", jalali(2026, 2, 20));
        assertEquals("1405/0/1", jalali(2026, 2, 21));
        assertEquals("1403/11/30", jalali(2025, 2, 20));
        assertTrue(Util.checkNetwork(context));
        // With no active network the check fails; the false argument suppresses the toast that the
        // one-argument form shows.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Util.checkNetwork(context, false));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(Util.checkNetwork(context));
        assertEquals("لطفا به اینترنت متصل شوید", ShadowToast.getTextOfLatestToast());
        assertEquals(Util.BaseURL + "/page/telavatbehtarkhatam", Util.getAppWebPage());
        assertTrue(Util.getHelpVideoLink().endsWith("/Help3.mp4"));
        Util.getPrimaryTypeFace(context);
        Util.getArabicTypeFace(context);
    }
}
