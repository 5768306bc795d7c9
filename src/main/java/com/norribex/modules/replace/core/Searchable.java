/*
 * Contract for any object that can supply a single title string.
 */
package com.norribex.modules.replace.core;

public interface Searchable {
    String getTitle();
}
