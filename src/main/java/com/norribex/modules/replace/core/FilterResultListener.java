/*
 * Callback that receives the list of items remaining after a filter runs.
 */
package com.norribex.modules.replace.core;

import java.util.ArrayList;

public interface FilterResultListener<T> {
    void onFilter(ArrayList<T> filteredItems);
}
