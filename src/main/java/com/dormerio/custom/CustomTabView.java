/*
 * Builds a row of equal-width text tabs, one per page of a ViewPager's adapter, and keeps the
 * highlight in step with the pager. set wires both directions: a tab click selects its page, and
 * each page change re-marks the tabs through mark. It then adds the row to the given container.
 */
package com.dormerio.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.util.Util;

public class CustomTabView extends LinearLayout {

    public CustomTabView(Context context) {
        super(context);
    }

    public void set(final ViewPager pager, LinearLayout container) {
        // The pager must already have its adapter, because the count and titles are read from it
        // here.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTypeface(Util.getPrimaryTypeFace(getContext()));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Marks the starting page now, since the listener fires only on later changes.
        mark(pager.getCurrentItem());
        container.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void mark(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is a TextView added by set, so the cast holds.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == current);
            tab.setBackgroundColor(i == current ? 0xFF2E7D32 : 0xFFE0E0E0);
            tab.setTextColor(i == current ? 0xFFFFFFFF : 0xFF212121);
        }
    }

    public View getViewOf(int position) {
        return getChildAt(position);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
