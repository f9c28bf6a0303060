/*
 * A single callback that is handed a SwipeMenu whenever create is invoked.
 */
package com.yy.utils.SwipListView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
