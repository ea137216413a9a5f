package com.multilevelview.models;

/**
 * Stand-in for the multi-level list library's item base type; list items extend it.
 */
public class RecyclerViewItem {
}
