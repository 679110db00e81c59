/*
 * Draws a white filled bump along the bottom edge. A quadratic curve runs from the bottom-left
 * corner to the bottom-right corner and is pulled upward at the middle. The fill closes the open
 * path along the straight bottom edge.
 */
package com.gg.sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.gg.sdk.core.utils.ScreenUtil;

public class CustomTopBgView extends View {

    private Paint mPaint;
    private Path mBezierPath;
    private Point mStartPoint, mControlPoint, mEndPoint;

    public CustomTopBgView(Context context) {
        this(context, null);
    }

    public CustomTopBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTopBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //初始化画笔
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBezierPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        mStartPoint = new Point();
        mStartPoint.set(0, height);

        mControlPoint = new Point();
        // The control point sits at the horizontal centre, 20dp above the bottom, and a quadratic
        // curve reaches only halfway to it, so the apex is 10dp up. For example, in a 1080x300
        // view where 20dp is 60px, the apex is at (540, 270).
        mControlPoint.set(width / 2, height - ScreenUtil.dip2px(getContext(), 20));

        mEndPoint = new Point();
        mEndPoint.set(width, height);

        mBezierPath.moveTo(mStartPoint.x, mStartPoint.y);
        mBezierPath.quadTo(mControlPoint.x, mControlPoint.y, mEndPoint.x, mEndPoint.y);
        canvas.drawPath(mBezierPath, mPaint);
    }
}
