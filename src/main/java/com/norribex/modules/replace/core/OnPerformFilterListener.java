package com.norribex.modules.replace.core;

/**
 * Pair of hooks around one filtering pass. An implementer must supply both, even if one is empty.
 */
public interface OnPerformFilterListener {

    /**
     * Method called before filtering.
     */
    void doBeforeFiltering();

    /**
     * Method called after filtering.
     */
    void doAfterFiltering();
}
