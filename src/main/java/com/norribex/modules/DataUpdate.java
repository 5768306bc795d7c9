package com.norribex.modules;

//define callback interface
public interface DataUpdate {
    /**
     * Callback with no arguments; implementers read any new data themselves.
     */
    void setData();
}
