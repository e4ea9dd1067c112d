/*
 * Fluent wrapper around a toolbar view. grab stores the activity and the view and must come first,
 * because every other method reads them; each method returns this so calls chain. setDrawer makes
 * the menu button toggle the start drawer and makes two drawer rows open web pages. The other
 * methods show the logo, the title, or the secondary image with its badge.
 */
package com.dormerio.util;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.dormerio.R;

public class ToolBar {

    Activity activity;
    View view;

    public ToolBar grab(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        return this;
    }

    public ToolBar setDrawer(final DrawerLayout drawerLayout) {
        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        // These rows are looked up in the drawer layout, not in the toolbar view.
        drawerLayout.findViewById(R.id.otherApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openWebAddress(activity, Util.OtherApps);
            }
        });
        drawerLayout.findViewById(R.id.website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.openHaamimWeb(activity);
            }
        });
        return this;
    }

    public ToolBar setLogo() {
        view.findViewById(R.id.logo).setVisibility(View.VISIBLE);
        return this;
    }

    public ToolBar setTitle(String title) {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTypeface(Util.getPrimaryTypeFace(activity));
        return this;
    }

    public ToolBar setSecondary() {
        view.findViewById(R.id.secondaryImage).setVisibility(View.VISIBLE);
        int count = DBManager.BadgeManager.getPrivateCount(activity);
        TextView badge = (TextView) view.findViewById(R.id.badge);
        badge.setText(String.valueOf(count));
        // The badge shows the private-message count and is hidden when the count is 0 or below.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return this;
    }
}
