/*
 * Serves a two-page ViewPager whose pages, courses at index 0 and levels at index 1, are
 * ScrollViews built once in the constructor and reused for the adapter's whole life. fill clears
 * both lists and inflates one row per item, and a row whose id matches the chosen course or level
 * is scrolled into view after layout. update rereads both lists from DBManager and rebuilds them.
 * The point getters give screen centres of controls in each page's first row.
 */
package com.dormerio.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerio.R;
import com.dormerio.structure.Course;
import com.dormerio.structure.Level;
import com.dormerio.util.DBManager;

import java.util.List;

public class MainPagerAdapter extends PagerAdapter {

    public static final int COURSES = 0;
    public static final int LEVELS = 1;

    Activity activity;
    List<Course> courses;
    List<Level> levels;
    int courseId;
    int levelId;
    ViewPager pager;
    /**
     * pages and lists are indexed by COURSES and LEVELS, and lists[i] is the only child of
     * pages[i].
     */
    ScrollView[] pages = new ScrollView[2];
    LinearLayout[] lists = new LinearLayout[2];

    public MainPagerAdapter(Activity activity, List<Course> courses, List<Level> levels, int courseId, int levelId) {
        this.activity = activity;
        this.courses = courses;
        this.levels = levels;
        this.courseId = courseId;
        this.levelId = levelId;
        for (int i = 0; i < 2; i++) {
            pages[i] = new ScrollView(activity);
            lists[i] = new LinearLayout(activity);
            lists[i].setOrientation(LinearLayout.VERTICAL);
            pages[i].addView(lists[i]);
        }
        // Rows are built here, before the pager asks for any page, so instantiateItem only
        // attaches finished views.
        fill();
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public void update() {
        List<Course> storedCourses = DBManager.getCourses();
        List<Level> storedLevels = DBManager.getLevels();
        // A key that was never stored reads back as null, so the lists already held stay in place
        // instead of being cleared.
        if (storedCourses != null) courses = storedCourses;
        if (storedLevels != null) levels = storedLevels;
        fill();
        notifyDataSetChanged();
    }

    private void fill() {
        lists[COURSES].removeAllViews();
        lists[LEVELS].removeAllViews();
        // A null list leaves its page empty; if several items match the id, each one schedules its
        // own scroll.
        if (courses != null) for (Course course : courses) {
            addRow(COURSES, R.layout.row_course, course.title, course.id == courseId);
        }
        if (levels != null) for (Level level : levels) {
            addRow(LEVELS, R.layout.row_level, level.title, level.id == levelId);
        }
    }

    private void addRow(final int page, int layout, String title, boolean scrollToIt) {
        final View row = activity.getLayoutInflater().inflate(layout, lists[page], false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        lists[page].addView(row);
        if (scrollToIt) {
            // Posting defers the scroll until the row has been laid out; run at once, getTop would
            // still read 0 and the page would stay at the top.
            pages[page].post(new Runnable() {
                @Override
                public void run() {
                    pages[page].scrollTo(0, row.getTop());
                }
            });
        }
    }

    // The screen centre of a mark in the first row of a page
    private Point pointOf(int page, int mark) {
        Point point = new Point();
        // With an empty page the point stays at (0, 0). Example: a mark 40 px wide at screen x 100
        // gives x = 100 + 20 = 120.
        if (lists[page].getChildCount() > 0) {
            View view = lists[page].getChildAt(0).findViewById(mark);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            point.set(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
        }
        return point;
    }

    public Point getLevelsVideoPoint() {
        return pointOf(LEVELS, R.id.video);
    }

    public Point getSampleVoicePoint() {
        return pointOf(LEVELS, R.id.sample);
    }

    public Point getRecordVoicePoint() {
        return pointOf(LEVELS, R.id.record);
    }

    public Point getFeedbackVoicePoint() {
        return pointOf(LEVELS, R.id.feedback);
    }

    public Point getLessonsVideoPoint() {
        return pointOf(COURSES, R.id.video);
    }

    public Point getExamVoicePoint() {
        return pointOf(COURSES, R.id.exam);
    }

    public Point getCertificatePoint() {
        return pointOf(COURSES, R.id.certificate);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == COURSES ? R.string.lessons : R.string.levels);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ScrollView is added each time, so destroyItem must have removed it before the
        // pager instantiates that position again.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity match works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
