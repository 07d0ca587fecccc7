/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): it extends the served
 * kernel 3.0.0-alpha and hands the calls that the fragments make, under 1.x's shortened names, on
 * to it. The kernel fires its listeners only with a header and a footer, so it gets plain text ones.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshHeader(new TextComponent(context, "下拉刷新"));
        setRefreshFooter(new TextComponent(context, "加载更多"));
    }

    /** Sets the refresh listener. */
    public void D(OnRefreshListener listener) {
        setOnRefreshListener(layout -> listener.onRefresh(this));
    }

    /** Sets the load-more listener. */
    public void C(OnLoadMoreListener listener) {
        setOnLoadMoreListener(layout -> listener.onLoadMore(this));
    }

    /** Finishes load-more. */
    public void j() {
        finishLoadMore();
    }

    /** Finishes refresh. */
    public void m() {
        finishRefresh();
    }

    private static class TextComponent extends SimpleComponent implements RefreshHeader, RefreshFooter {

        TextComponent(Context context, String text) {
            super(context, null, 0);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }
}
