/*
 * An item decoration that draws a bar of height pixels below every row. getItemOffsets reserves
 * the space and onDraw fills that same space with the paint, so both read the one height field.
 */
package com.calsaza.quxiao.uibase.mrecycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：在每一行下面画一条给定高度、给定颜色（颜色资源 id）的线。
 * 只用于纵向列表，orientation 均为 LinearLayoutManager.VERTICAL。
 */
public class MRecycleViewDivider extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int height;

    public MRecycleViewDivider(Context context, int orientation, int colorResId, int height) {
        this.height = height;
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, colorResId));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so the last row also gets a bar; a height of 0 reserves and
        // draws nothing.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts past the child's bottom margin, where the reserved offset begins, and
            // spans the list's width inside its padding.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
