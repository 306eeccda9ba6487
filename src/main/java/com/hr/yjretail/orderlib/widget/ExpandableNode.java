package com.hr.yjretail.orderlib.widget;

/**
 * A node that reports its expanded state and notifies one NodeListener.
 */
public interface ExpandableNode {

    boolean isExpanded();

    void setListener(NodeListener listener);
}
