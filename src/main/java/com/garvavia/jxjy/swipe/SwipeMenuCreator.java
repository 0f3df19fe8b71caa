package com.garvavia.jxjy.swipe;

/**
 * 创建每一行的滑动菜单（每行调用一次，向 menu 中加入菜单项）
 */
public interface SwipeMenuCreator {

    /**
     * Called once for each new row layout; recycled rows keep their menu.
     */
    void create(SwipeMenu menu);
}
