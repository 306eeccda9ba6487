// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x's MultiItemEntity (not served): an item that names its own row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
