/*
 * RecyclerView decoration that adds a fixed gap to the right and bottom of grid cells.
 * getItemOffsets asks getSpanCount for the column count and uses isLastRaw and isLastColum to drop
 * the bottom gap on the final row or the right gap on the final column. Left and top offsets are
 * always zero. Layout managers other than the two grid kinds get both gaps on every item.
 */
package com.raltator.jobnowchina.model;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels written into the item offsets.
     */
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }
    
    /**
     * Returns -1 for any layout manager that is neither grid kind; the two check methods then fall
     * through to false without using it in a modulo.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
    
    
    /**
     * Ignores span sizes: in a grid with 3 spans, positions 2, 5 and 8 count as the last column,
     * since (pos + 1) % 3 == 0.
     */
    private boolean isLastColum(RecyclerView parent, int pos, int spanCount,
            int childCount) {
    	RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // Horizontal staggered grids fill columns, so the count is rounded down to whole
                // columns: with 7 items and 3 spans, 7 - 1 = 6, and position 6 is treated as the
                // last column.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }
    
 

    /**
     * Mirror of isLastColum: vertical grids detect the final row by position count, and horizontal
     * staggered grids use the modulo test.
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount,
            int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 7 items and 3 spans the count rounds down to 6, so only position 6 counts as
            // the last row.
            childCount = childCount - childCount % spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }
    
	/**
	 * With 7 items and 3 spans: position 6 gets (0, 0, space, 0), position 5 gets (0, 0, 0,
	 * space), and position 0 gets (0, 0, space, space).
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        // The last-row test runs first, so a cell that is in both the last row and the last column
        // keeps its right gap and loses only the bottom one.
        if (isLastRaw(parent, pos, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, space, 0);
        } else if (isLastColum(parent, pos, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, space);
        }
	}
    
    
}
