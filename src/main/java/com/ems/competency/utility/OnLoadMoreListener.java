/*
 * Declares a one-method callback with no arguments and no result.
 */
package com.ems.competency.utility;

public interface OnLoadMoreListener {
    void onLoadMore();
}
