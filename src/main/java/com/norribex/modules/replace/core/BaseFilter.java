/*
 * Holds at most one OnPerformFilterListener, and each set call replaces it. Both hooks test it for
 * null and do nothing without one, so a filter can run before any dialog has attached a listener,
 * or after setOnPerformFilterListener(null).
 */
package com.norribex.modules.replace.core;

import android.widget.Filter;

/**
 * A Filter whose doBeforeFiltering and doAfterFiltering calls go to an OnPerformFilterListener.
 */
public abstract class BaseFilter extends Filter {

    private OnPerformFilterListener onPerformFilterListener;

    public void doBeforeFiltering() {
        if (onPerformFilterListener != null) {
            onPerformFilterListener.doBeforeFiltering();
        }
    }

    public void doAfterFiltering() {
        if (onPerformFilterListener != null) {
            onPerformFilterListener.doAfterFiltering();
        }
    }

    public void setOnPerformFilterListener(OnPerformFilterListener onPerformFilterListener) {
        this.onPerformFilterListener = onPerformFilterListener;
    }
}
