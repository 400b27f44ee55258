package com.ems.competency.utility;

import android.view.View;

/**
 * Callbacks of RecyclerTouchListener; position is the adapter position of the touched child.
 */
public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
