/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), which no
 * registry serves: only the members the app calls.
 */
package com.chad.library.adapter.base.entity;

/** A list row that names the view type (and so the layout) it is shown with. */
public interface MultiItemEntity {
    int getItemType();
}
