/*
 * Overlays a pinned section header on top of a pull-to-refresh list and keeps it in step with
 * scrolling. The constructor installs a scroll listener that passes each first visible position to
 * configureHeaderView. That method does nothing until both a header view is set through
 * setPinnedHeaderView and an adapter implementing PinnedHeaderAdapter is set through setAdapter.
 * The adapter's state for the position then hides the header, shows it fully, or pushes it up and
 * fades it, and showHeaderView applies the resulting offset and alpha.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带悬停分组标题的下拉刷新列表。标题视图盖在列表顶部，滚动时按适配器给出的状态显示、隐藏，
 * 或被下一个分组顶上去并渐隐。
 */
public class PinnedPullToRefreshListView extends PullToRefreshListView {

    /**
     * 悬停标题的适配器
     */
    public interface PinnedHeaderAdapter {
        /**
         * position为列表(含下拉刷新头)的第一个可见位置。
         * 返回 0 隐藏标题，1 显示标题，2 标题被下一个分组顶起
         */
        int getPinnedHeaderState(int position);

        /**
         * 按position设置标题内容，alpha 为 0~255 的透明度
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    /**
     * Top of the 0–255 alpha scale in the adapter contract; showHeaderView divides by it to get
     * the view's 0–1 alpha.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * Child of the refreshable view's wrapper frame, drawn over the list; null means there is no
     * pinned header.
     */
    private View mHeaderView;

    /**
     * Null whenever the adapter last passed to setAdapter does not implement PinnedHeaderAdapter,
     * which turns header updates off.
     */
    private PinnedHeaderAdapter mAdapter;

    public PinnedPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The position counts the pull-to-refresh header row too, as the adapter contract
                // states.
                configureHeaderView(firstVisibleItem);
            }
        });
    }

    /**
     * 设置悬停标题视图，放在列表上层的顶部
     */
    public void setPinnedHeaderView(View view) {
        // Detaching the previous header keeps only one overlay in the wrapper.
        if (mHeaderView != null) {
            getRefreshableViewWrapper().removeView(mHeaderView);
        }
        mHeaderView = view;
        if (mHeaderView != null) {
            // Starts hidden until a scroll callback decides its state.
            mHeaderView.setVisibility(View.GONE);
            getRefreshableViewWrapper().addView(mHeaderView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A plain adapter clears the field, so a header left over from an earlier pinned adapter
        // stops being updated.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    /**
     * 按第一个可见位置摆放悬停标题
     */
    private void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // Any state other than 0, 1 or 2 leaves the header exactly as it was.
        switch (mAdapter.getPinnedHeaderState(position)) {
            case 0:
                mHeaderView.setVisibility(View.GONE);
                break;
            case 1:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                showHeaderView(0, MAX_ALPHA);
                break;
            case 2: {
                // 第一个可见行是本组最后一行：其底边高于标题高度时，标题随之上移并渐隐
                View firstView = getRefreshableView().getChildAt(0);
                // With no child, bottom is 0, so a laid-out header is moved fully up with alpha 0.
                int bottom = firstView != null ? firstView.getBottom() : 0;
                int headerHeight = mHeaderView.getHeight();
                int y;
                int alpha;
                // For example, with a 60px header and a first row whose bottom is 20, y = 20 − 60
                // = −40 and alpha = 255 × 20 / 60 = 85. A header not yet laid out has height 0 and
                // stays at 0 with full alpha, which also keeps the division off zero.
                if (headerHeight > 0 && bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                showHeaderView(y, alpha);
                break;
            }
            default:
                break;
        }
    }

    private void showHeaderView(int y, int alpha) {
        mHeaderView.setTranslationY(y);
        // Maps 0–255 to 0–1, so 85 becomes about 0.33.
        mHeaderView.setAlpha(alpha * 1.0f / MAX_ALPHA);
        mHeaderView.setVisibility(View.VISIBLE);
    }
}
