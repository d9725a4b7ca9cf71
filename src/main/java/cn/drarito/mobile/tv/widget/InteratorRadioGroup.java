/*
 * Page indicator of inflated radio buttons, one per page: setPointCount rebuilds the dots and
 * setCheckedItem marks one.
 */
package cn.drarito.mobile.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.drarito.mobile.tv.LayoutRes;

/**
 * 页面指示点: 每页一个点, 当前页的点选中
 */
public class InteratorRadioGroup extends RadioGroup {

    public InteratorRadioGroup(Context context) {
        super(context);
    }

    public InteratorRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointCount(int count) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            RadioButton point = (RadioButton) inflater.inflate(LayoutRes.point_button, this, false);
            // Each dot's id equals its index, so check(index) selects that page directly; dots are
            // not clickable, so only code moves the selection.
            point.setId(i);
            point.setClickable(false);
            addView(point);
        }
    }

    public void setCheckedItem(int index) {
        check(index);
    }
}
