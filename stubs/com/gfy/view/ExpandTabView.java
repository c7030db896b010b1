// Stand-in for the drop-down tab widget com.gfy.view.ExpandTabView, which no registry serves:
// a row of tab titles, with only the members MainActivity.initMenu and onRefresh call.
package com.gfy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout {
    private final ArrayList<View> mViews = new ArrayList<>();

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One tab a title, each opening the view at the same index. */
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        removeAllViews();
        mViews.clear();
        mViews.addAll(views);
        for (int i = 0; i < titles.size(); i++) {
            final View child = views.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setOnClickListener(v -> child.setVisibility(child.getVisibility() == VISIBLE ? GONE : VISIBLE));
            addView(tab);
        }
    }

    public void setTitle(String title, int position) {
        ((TextView) getChildAt(position)).setText(title);
    }

    public String getTitle(int position) {
        return ((TextView) getChildAt(position)).getText().toString();
    }

    /** Closes every open drop-down. */
    public void onPressBack() {
        for (View view : mViews) {
            view.setVisibility(GONE);
        }
    }
}
