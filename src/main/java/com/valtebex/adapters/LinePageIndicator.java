/*
 * Item decoration that reserves a strip of fixed height below every item and paints a centred row
 * of short rounded lines over the list, one line per adapter item. getItemOffsets makes the room
 * and onDrawOver paints after the children are drawn. Both size the strip through dp, so the space
 * given and the place drawn agree.
 */
package com.valtebex.adapters;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtebex.views.R;

/**
 * Draws a line of page marks under a horizontal list, one per item, with the first visible item's
 * mark in the accent colour.
 */
public class LinePageIndicator extends RecyclerView.ItemDecoration {

    private static final int INDICATOR_HEIGHT_DP = 16;
    private static final int MARK_LENGTH_DP = 16;
    private static final int MARK_GAP_DP = 4;
    private static final int STROKE_WIDTH_DP = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces any bottom inset set by the superclass; every child gets the same strip.
        outRect.bottom = dp(parent, INDICATOR_HEIGHT_DP);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = state.getItemCount();
        float markLength = dp(parent, MARK_LENGTH_DP);
        float gap = dp(parent, MARK_GAP_DP);
        // n marks need n-1 gaps, and max keeps the total at 0 for an empty list. At density 2,
        // three items give 3*32 + 2*8 = 112 px.
        float totalLength = itemCount * markLength + Math.max(0, itemCount - 1) * gap;
        // Left edge that centres the row; with more marks than the width holds it goes negative
        // and the row runs off both sides.
        float x = (parent.getWidth() - totalLength) / 2f;
        // Vertical middle of the reserved strip at the parent's bottom edge.
        float y = parent.getHeight() - dp(parent, INDICATOR_HEIGHT_DP) / 2f;

        // The cast means the list needs a LinearLayoutManager. With nothing visible the position
        // is RecyclerView.NO_POSITION (-1), so no mark is highlighted.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int activeColor = ContextCompat.getColor(parent.getContext(), R.color.colorAccent);
        int markColor = ContextCompat.getColor(parent.getContext(), R.color.colorGray);

        paint.setStrokeWidth(dp(parent, STROKE_WIDTH_DP));
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? activeColor : markColor);
            c.drawLine(x, y, x + markLength, y, paint);
            x += markLength + gap;
        }
    }

    private static int dp(View view, int dp) {
        // Truncates rather than rounds: 16 dp at density 1.5 gives 24 px, and 2 dp at density 0.75
        // gives 1 px.
        return (int) (dp * view.getResources().getDisplayMetrics().density);
    }
}
