// Stand-in for the drop-down list com.gfy.view.ChildView, which no registry serves: it shows
// its current choice and hands a chosen text to its listener; only the members MainActivity calls.
package com.gfy.view;

import android.content.Context;
import android.widget.TextView;

public class ChildView extends TextView {
    private OnSelectListener mOnSelectListener;

    public ChildView(Context context) {
        super(context);
        setText("全部");
        setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                mOnSelectListener.getValue(getShowText());
            }
        });
    }

    public String getShowText() {
        return getText().toString();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(String showText);
    }
}
