package com.norribex.modules.replace.models;

/**
 * Element type of Returnfragment's unused data list.
 */
public class DataModel {
}
