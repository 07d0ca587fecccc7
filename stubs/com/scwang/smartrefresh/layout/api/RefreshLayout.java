/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served): the layout that the refresh
 * and load-more listeners get. The fragments call none of its members.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
