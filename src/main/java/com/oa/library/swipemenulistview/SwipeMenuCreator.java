/*
 * Single callback that receives a SwipeMenu instance through create.
 */
package com.oa.library.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
