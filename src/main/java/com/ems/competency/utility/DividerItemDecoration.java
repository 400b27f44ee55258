package com.ems.competency.utility;

import android.content.Context;

/**
 * The androidx list divider (the theme's android:listDivider); orientation 0 is horizontal and 1
 * vertical. Callers may subclass it and override onDraw.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
