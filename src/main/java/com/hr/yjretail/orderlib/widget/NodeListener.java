package com.hr.yjretail.orderlib.widget;

/**
 * Callbacks an ExpandableNode raises. onExpandAt also carries a position.
 */
public interface NodeListener {

    void onExpand(ExpandableNode node);

    void onExpandAt(ExpandableNode node, int position);

    void onCollapse(ExpandableNode node);
}
