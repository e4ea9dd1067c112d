/*
 * Main screen. After an optional splash it fetches news and private messages once. It then sends
 * first-run users to the intro and universal builds with no chosen category to the category
 * picker; everyone else gets a pager of levels and courses. Each list comes from the local store
 * when present, otherwise from a Retrofit request keyed by the application's static ids. setLevels
 * and setCourses share the ready flag, so the page is built only when the second list arrives, and
 * a failure shows a retry button that restarts both loads.
 */
package com.dormerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.gson.Gson;
import com.dormerio.adapter.MainPagerAdapter;
import com.dormerio.custom.CustomTabView;
import com.dormerio.response.CourseModel;
import com.dormerio.response.LevelsModel;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.structure.News;
import com.dormerio.structure.PrivateMessage;
import com.dormerio.util.DBManager;
import com.dormerio.util.HaamimApps;
import com.dormerio.util.NetworkManager;
import com.dormerio.util.Notifier;
import com.dormerio.util.RequestInterface;
import com.dormerio.util.ShowCaseManager;
import com.dormerio.util.SyncHelper;
import com.dormerio.util.ToolBar;
import com.dormerio.util.Tools;
import com.dormerio.util.Util;

import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends Activity {


    ViewPager pager;
    MainPagerAdapter adapter;
    ToolBar toolbar;
    /**
     * Whichever list arrives first is kept in levs or cours until the other one arrives.
     */
    List<Level> levs;
    List<Course> cours;
    /**
     * False until the first of the two lists arrives, so the second arrival sees true and builds
     * the page; the retry in onFailed resets it to false.
     */
    boolean ready = false;
    /**
     * Kept in a field so that the dialog's own buttons can dismiss it.
     */
    AlertDialog updateDialoge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runAfterSplash();
    }

    /**
     * Calls itself again: the first pass marks the splash as shown, displays it and schedules this
     * method after 3000 ms. The later pass takes the main branch once Util.showSplash returns
     * false.
     */
    private void runAfterSplash() {
        if (Util.showSplash()) {
            Util.setShowSplash();
            setContentView(R.layout.layout_splash);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runAfterSplash();
                }
            }, 3000);
        } else {
            // The flag is set only on success, so a failed fetch leaves it false and the messages
            // are requested again on the next launch. The toolbar null check covers replies that
            // arrive before initializePage has built the toolbar, or on a route that never builds
            // it.
            if(!DBManager.getNewsFlag(this))
            NetworkManager.getMessages(this, new NetworkManager.OnMessagesCallback() {
                @Override
                public void onSuccess(List<News> news) {
                    DBManager.setNewsFlag(MainActivity.this , true);
                    DBManager.saveNews(MainActivity.this, news);
                    if (toolbar != null) toolbar.setSecondary();
                }

                @Override
                public void onError() {
                }
            });
            if(!DBManager.getPrivateNewsFlag(this))
            NetworkManager.getPrivateMessages(this, new NetworkManager.OnPrivateMessageCallback() {
                @Override
                public void onSuccess(List<PrivateMessage> list) {
                    DBManager.setPrivateNewsFlag(MainActivity.this,true);
                    DBManager.savePrivateMessages(MainActivity.this, list);
                    if (toolbar != null) toolbar.setSecondary();
                }

                @Override
                public void onFailed() {

                }
            });

            // Only one of three routes runs. First launch goes to the intro, and the intro flag is
            // stored before leaving so it appears once. A universal build without a chosen
            // category goes to the category picker. Any other case builds the main page, and the
            // first two routes finish this activity.
            if (!DBManager.getIntro(this)) {
                DBManager.setIntro(this);
                Intent intent = new Intent(this, TheActivity.class);
                startActivity(intent);
                this.finish();
            } else if (BuildConfig.FLAVOR.equals(HaamimApps.universal) && (HaamimApplication.categoryId == -1 || HaamimApplication.courseId == -1)) {
                Util.CATEGORY_ALREADY_SELECTED = true;
                startActivity(new Intent(this, CategoriesActivity.class));
                finish();
            } else {
                // The static SyncHelper flags are set before the work starts, so later instances
                // of this activity skip the update prompt and the sync while the flags stay true.
                if (!SyncHelper.updateDialoge) {
                    SyncHelper.updateDialoge = true;
                    handleUpdateDialoge();
                }
                handleSync();
                Notifier.setNotifier(this);
                NetworkManager.sendFCMToken(this);
                initializePage();
                // A "link" extra is opened only if it matches Android's web URL pattern; any other
                // value is ignored.
                String link = getIntent().getStringExtra("link");
                if(link != null && Patterns.WEB_URL.matcher(link).matches())
                Util.openWebAddress(MainActivity.this, link);
            }
        }
    }

    private void handleSync() {
        if (!SyncHelper.sync) {
            SyncHelper.sync = true;
            NetworkManager.sync(this, new NetworkManager.OnSyncDone() {
                @Override
                public void onSuccess() {
                    // The null check covers a sync that completes before setPage has created the
                    // adapter.
                    if (adapter != null) adapter.update();
                }

                @Override
                public void onFailed() {

                }
            });
            NetworkManager.handleNotSents(this);
        }
    }

    /**
     * The tour is shown only once, because the seen flag is stored before display; even if display
     * throws, it is not repeated. Its first step points at the toolbar's secondary image, and that
     * step's button opens the help video. Hiding the first step chains a four-step tour for
     * universal builds or a six-step tour for the others.
     */
    private void handleShowCase(final CustomTabView tabView) {
       try {
           if (!DBManager.isLevelsSeenShowCase(this)) {
               DBManager.setLevelsSeenShowcase(this);
               ShowCaseManager.showIt(
                       this,
                       new ViewTarget(R.id.secondaryImage, this),
                       getResources().getString(R.string.showcase_first),
                       "اکنون مشاهده می‌کنم",
                       new ShowCaseManager.Callback() {
                           @Override
                           public void onHide() {
                               // Universal builds hide the tabs, so their tour targets the logo
                               // and points supplied by the adapter instead of the tab titles.
                               if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) {

                                   List<ShowCaseManager.Item> items = new LinkedList<>();
                                   ShowCaseManager.Item sc1 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_universal_button), getResources().getString(R.string.show_case_ok), new ViewTarget(findViewById(R.id.logo)));
                                   ShowCaseManager.Item sc2 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_course_video), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getLessonsVideoPoint()));
                                   ShowCaseManager.Item sc3 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_exam), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getExamVoicePoint()));
                                   ShowCaseManager.Item sc4 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_certificate), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getCertificatePoint()));
                                   items.add(sc1);
                                   items.add(sc2);
                                   items.add(sc3);
                                   items.add(sc4);
                                   ShowCaseManager.showThem(MainActivity.this, items);
                               } else {
                                   List<ShowCaseManager.Item> items = new LinkedList<>();
                                   // The tab title views are looked up by the adapter's page
                                   // constants, so the tour can highlight the Levels and Courses
                                   // tabs themselves.
                                   View levelTitle = tabView.getViewOf(MainPagerAdapter.LEVELS);
                                   View lessonTitle = tabView.getViewOf(MainPagerAdapter.COURSES);
                                   ShowCaseManager.Item sc1 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_levels), getResources().getString(R.string.show_case_ok), new ViewTarget(levelTitle));
                                   ShowCaseManager.Item sc2 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_levels_video), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getLevelsVideoPoint()));
                                   ShowCaseManager.Item sc3 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_sample), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getSampleVoicePoint()));
                                   ShowCaseManager.Item sc4 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_record), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getRecordVoicePoint()));
                                   ShowCaseManager.Item sc5 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_feedback), getResources().getString(R.string.show_case_ok), new PointTarget(adapter.getFeedbackVoicePoint()));
                                   ShowCaseManager.Item sc6 = new ShowCaseManager.Item(getResources().getString(R.string.show_case_lessons), getResources().getString(R.string.show_case_ok), new ViewTarget(lessonTitle));
                                   items.add(sc1);
                                   items.add(sc2);
                                   items.add(sc3);
                                   items.add(sc4);
                                   items.add(sc5);
                                   items.add(sc6);
                                   ShowCaseManager.showThem(MainActivity.this, items);
                               }
                           }

                           @Override
                           public void onButtonClick() {
                               Intent intent = new Intent(MainActivity.this, VideoActivity.class);
                               intent.putExtra("mode", 1);
                               intent.putExtra("url", Util.getHelpVideoLink());
                               startActivity(intent);
                           }
                       }
               );
           }
       }catch (Exception e){

       }
    }

    private void handleUpdateDialoge() {
        int serverVersion = DBManager.getLastAvailableVersion(this);
        // The dialog appears only when the stored server code is strictly higher, for example
        // 1000 < 1001.
        int appVersionCode = BuildConfig.VERSION_CODE;
        if (appVersionCode < serverVersion) {
            View view = getLayoutInflater().inflate(R.layout.update_diaoge, null);
            final TextView title = (TextView) view.findViewById(R.id.title);
            final TextView download = (TextView) view.findViewById(R.id.download);
            final TextView later = (TextView) view.findViewById(R.id.later);
            title.setTypeface(Util.getPrimaryTypeFace(this));
            download.setTypeface(Util.getPrimaryTypeFace(this));
            later.setTypeface(Util.getPrimaryTypeFace(this));
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.openWebAddress(MainActivity.this, Util.getAppWebPage());
                    // updateDialoge is assigned below before show(), so by the time either button
                    // can be clicked it refers to this dialog.
                    if (updateDialoge != null) {
                        updateDialoge.dismiss();
                    }
                }
            });
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (updateDialoge != null) {
                        updateDialoge.dismiss();
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            updateDialoge = builder.create();
            updateDialoge.show();
        }
    }


    private void initializePage() {

        // The layout must be set before the toolbar and pager lookups, and before onFailed or
        // setPage look for the loading views in it.
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.pager);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        String toolbarTitle;
        // Universal builds use the chosen category's stored title as the toolbar title; other
        // builds use the app name.
        if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) toolbarTitle = DBManager.UniversalHelper.getCategoryTitle(this);
        else toolbarTitle = getResources().getString(R.string.app_name);
        toolbar = new ToolBar();
        toolbar.grab(this, findViewById(R.id.toolbar))
                .setDrawer(drawerLayout)
                .setLogo()
                .setTitle(toolbarTitle)
                .setSecondary();

        // An "exit" extra finishes the activity right after the layout is set, without loading any
        // data.
        boolean exit = getIntent().getBooleanExtra("exit", false);
        if (exit) {
            this.finish();
        } else {
            startTrying();
        }
    }

    private void startTrying() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Tools.server("https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestInterface retrofitInterface = retrofit.create(RequestInterface.class);
        // Levels and courses load independently, each from the local store or by a request, and
        // both paths end in setLevels or setCourses.
        List<Course> courses = DBManager.getCourses();
        List<Level> levels = DBManager.getLevels();
        if(levels != null && levels.size() > 0){
            setLevels(levels);
        }else {
            Call<ResponseBody> levelCall = retrofitInterface.getLevels(HaamimApplication.categoryId);
            levelCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Gson gson = Tools.getGson();
                        // response.body() is null for a non-success HTTP reply, so the resulting
                        // exception goes to onFailed, like a parse error does. Levels are cached
                        // before use, so a retry reads them locally.
                        String resp = response.body().string();
                        LevelsModel model = gson.fromJson(resp, LevelsModel.class);
                        List<Level> lev = model.result;

                        DBManager.setLevels(lev);
                        setLevels(lev);
                    }catch (Exception e){
                        onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onFailed();
                }
            });
        }

        // Cached courses are used only when the lessons-reset flag is also true; otherwise they
        // are fetched again. A successful fetch sets the flag, so the next run uses the cache.
        if(courses != null && courses.size()>0 && DBManager.isLessonsReset(this)){
            setCourses(courses);
        }else {
            Call<ResponseBody> courseCall = retrofitInterface.getCourses(HaamimApplication.courseId);
            courseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Gson gson = Tools.getGson();
                        String resp = response.body().string();

                        CourseModel model = gson.fromJson(resp, CourseModel.class);
                        List<Course> cur = model.result;

                        DBManager.setCources(cur);
                        setCourses(cur);
                        DBManager.setLessonsReset(MainActivity.this);
                    }catch (Exception e){
                        onFailed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    onFailed();
                }
            });
        }
    }

    /**
     * If both requests fail this runs twice, and the second run replaces the same click listener.
     * The retry clears ready and restarts both loads, so any list already cached then comes from
     * the local store.
     */
    private void onFailed() {
        Toast.makeText(this , "خطا در اتصال به اینترنت" , Toast.LENGTH_SHORT).show();
        final ProgressBar loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        final TextView loadingButton = (TextView) findViewById(R.id.loadingButton);
        loadingProgressBar.setVisibility(View.GONE);
        loadingButton.setVisibility(View.VISIBLE);
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingProgressBar.setVisibility(View.VISIBLE);
                loadingButton.setVisibility(View.GONE);
                ready = false;
                startTrying();
            }
        });
    }

    // The page is built once both levels and courses have arrived
    private void setLevels(List<Level> lev) {
        // Example: levels arrive first while ready is false, so they are only stored and ready
        // becomes true. When courses arrive, setCourses sees ready and builds the page with the
        // stored levels.
        if (ready) {
            setPage(cours, lev);
        }
        levs = lev;
        ready = true;
    }

    private void setCourses(List<Course> cur) {
        if (ready) {
            setPage(cur, levs);
        }
        cours = cur;
        ready = true;
    }

    private void setPage(List<Course> cur, List<Level> lev) {
        findViewById(R.id.loadingBox).setVisibility(View.GONE);
        // The course_id and level_id extras default to -1 and are both passed to the adapter. With
        // a course id the pager opens on the Courses page, otherwise on Levels.
        int courseID = getIntent().getIntExtra("course_id", -1);
        int levelID = getIntent().getIntExtra("level_id", -1);
        adapter = new MainPagerAdapter(this, cur, lev, courseID, levelID);
        pager.setAdapter(adapter);
        adapter.setPager(pager);
        if(courseID != -1){
            pager.setCurrentItem(MainPagerAdapter.COURSES);
        }else {
            pager.setCurrentItem(MainPagerAdapter.LEVELS);
        }
        // The tab strip is bound to the pager inside the container layout. The tour starts only
        // now because its steps ask the adapter for target points.
        CustomTabView tab = new CustomTabView(this);
        tab.set(pager, (LinearLayout) findViewById(R.id.container));
        if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) {
            tab.hide();
        }
        handleShowCase(tab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the pages when this activity comes back into view; adapter is null until
        // setPage has run.
        if (adapter != null) {
            adapter.update();
        }
    }

    @Override
    public void onBackPressed() {
        // Universal builds go back to the category picker instead of closing; CLEAR_TOP reuses an
        // existing picker in the back stack and drops the activities above it.
        if (BuildConfig.FLAVOR.equals(HaamimApps.universal)) {
            Intent intent = new Intent(this, CategoriesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in_enter, android.R.anim.fade_out);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
