/*
 * Declares two ways to attach an empty-state view, public and internal.
 */
package com.lanlarel.widget;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);
}
