/*
 * An autocomplete field whose suggestion dropdown can be made to open above it. While the flag is
 * set, the visible display frame it reports is given a bottom far above the screen, so no room
 * appears below the field.
 */
package com.ems.competency.home;

import android.content.Context;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

class AutoCompleteTextViewImpl extends AppCompatAutoCompleteTextView {

    /**
     * Starts false, so the reported frame is left untouched until setShowDropDownAlwaysAbove(true)
     * is called.
     */
    private boolean mShowDropDownAlwaysAbove = false;

    public AutoCompleteTextViewImpl(Context context) {
        super(context);
    }

    @Override
    public void getWindowVisibleDisplayFrame(Rect rect) {
        super.getWindowVisibleDisplayFrame(rect);

        // Pretend there is no room below so the dropdown opens above the field
        if (mShowDropDownAlwaysAbove) {
            rect.bottom = -3000;
        }
    }

    public void setShowDropDownAlwaysAbove(boolean showDropDownAlwaysAbove) {
        mShowDropDownAlwaysAbove = showDropDownAlwaysAbove;
    }

}
