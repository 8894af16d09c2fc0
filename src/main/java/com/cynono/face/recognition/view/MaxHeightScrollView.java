/*
 * Scroll view whose height is capped at maxHeight pixels by replacing the parent's height
 * constraint in onMeasure.
 */
package com.cynono.face.recognition.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 高度最多为maxHeight的ScrollView
 */

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight = 500;

    public MaxHeightScrollView(Context context) {
        this(context,null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is discarded, so the view can measure up to 500 pixels even where the
        // parent offers less, and shorter content measures shorter.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
