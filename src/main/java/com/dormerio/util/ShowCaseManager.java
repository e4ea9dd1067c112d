/*
 * Shows ShowcaseView highlights one at a time. showIt displays a single highlight and reports its
 * button click and its hiding to a Callback. showThem chains a list of Items by starting the next
 * one from the previous one's onHide.
 */
package com.dormerio.util;

import android.app.Activity;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;

import java.util.List;

public class ShowCaseManager {

    public interface Callback {
        void onHide();

        void onButtonClick();
    }

    public static class Item {

        String text;
        String buttonText;
        Target target;

        public Item(String text, String buttonText, Target target) {
            this.text = text;
            this.buttonText = buttonText;
            this.target = target;
        }
    }

    public static void showIt(Activity activity, Target target, String text, String buttonText, final Callback callback) {
        final ShowcaseView showcaseView = new ShowcaseView.Builder(activity)
                .setTarget(target)
                .setContentText(text)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        callback.onHide();
                    }
                })
                .build();
        showcaseView.setButtonText(buttonText);
        // The button first calls onButtonClick and then hides the view, and hiding is what fires
        // onHide through the listener above.
        showcaseView.overrideButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onButtonClick();
                showcaseView.hide();
            }
        });
    }

    public static void showThem(final Activity activity, final List<Item> items) {
        if (items.isEmpty()) return;
        Item item = items.get(0);
        showIt(activity, item.target, item.text, item.buttonText, new Callback() {
            @Override
            public void onHide() {
                // subList is a view of the caller's list, so that list must not change size while
                // the chain runs; an empty remainder stops at the isEmpty check.
                showThem(activity, items.subList(1, items.size()));
            }

            @Override
            public void onButtonClick() {
            }
        });
    }
}
