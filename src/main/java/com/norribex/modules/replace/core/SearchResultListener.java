/*
 * Callback telling a listener which item, at which position, was chosen in a search dialog.
 */
package com.norribex.modules.replace.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
