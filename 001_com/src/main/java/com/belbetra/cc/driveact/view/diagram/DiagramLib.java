/*
 * Draws a simple chart on an Android Canvas: two axes with triangular arrowheads, a centred title,
 * horizontal grid lines with Y labels, and then either a bar per item or a polyline of points with
 * value labels. Every size passed in goes through convertSize2Pixel, so setParam must run first to
 * set the zoom factor. drawCoordinate stores the canvas, the origin and the drawable width and
 * height in fields, and drawTitle and drawData read those fields, so it must run before them.
 * drawBackground only records a colour that the next drawCoordinate paints.
 */
package com.belbetra.cc.driveact.view.diagram;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import java.util.List;

public class DiagramLib implements IDiagramLib {
    private Canvas mCanvas;
    private int mCanvasWidth;
    private int mCanvasHeight;
    private int mColorXY;
    private int mColorX;
    private float mZoomFactor;
    private float mDpi;
    private int mXYWidth;
    private int mOriginX; // X轴原点
    /**
     * Measured in pixels from the top of the canvas: with canvas height 800, zoom 2 and originY
     * 50, this is 800 - 100 = 700.
     */
    private int mOriginY; // Y轴原点
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private int mArrowLength;
    private int mColorBackground = Color.TRANSPARENT;
    /**
     * Set by drawCoordinate and zero until then; drawData scales the bar and point positions
     * against it and mDrawableHeight.
     */
    private int mDrawableWidth; // X轴总长度
    private int mDrawableHeight; // Y轴总长度
    private int mNx; // x轴方向坐标数
    private int mNy; // y轴方向坐标数
    private int mDx; // x轴方向坐标间距
    private int mDy; // y轴方向坐标间距
    private int mScaleLength; // 刻度线长度
    /**
     * The previous curve point, which the next point's connecting segment starts from. These are
     * fields, so they keep their values between calls.
     */
    private int tempX;
    private int tempY;

    /**
     * mZoomFactor is assigned before xyWidth is converted, because the conversion reads it.
     */
    public void setParam(int colorXY, int colorX, float zoomFactor, float dpi, int xyWidth) {
        this.mColorXY = colorXY;
        this.mColorX = colorX;
        this.mZoomFactor = zoomFactor;
        this.mDpi = dpi;
        this.mXYWidth = convertSize2Pixel(xyWidth);
    }

    @Override
    public void drawBackground(int colorBackground) {
        mColorBackground = colorBackground;
    }

    @Override
    public void drawCoordinate(Canvas canvas, int originX, int originY, int paddingLeft,
                               int paddingTop, int paddingRight, int paddingBottom, int arrowLength) {
        this.mCanvas = canvas;
        // The size comes from the clip bounds, so every later position is relative to the current
        // clip rectangle.
        Rect rect = mCanvas.getClipBounds();
        mCanvasWidth = rect.width();
        mCanvasHeight = rect.height();
        this.mOriginX = convertSize2Pixel(originX);
        // The caller gives originY upward from the bottom, and canvas Y grows downward, so it is
        // flipped here.
        this.mOriginY = mCanvasHeight - convertSize2Pixel(originY);
        this.mPaddingLeft = convertSize2Pixel(paddingLeft);
        this.mPaddingTop = convertSize2Pixel(paddingTop);
        this.mPaddingRight = convertSize2Pixel(paddingRight);
        this.mPaddingBottom = convertSize2Pixel(paddingBottom);
        this.mArrowLength = convertSize2Pixel(arrowLength);

        //绘制整体背景色
        if (mColorBackground != Color.TRANSPARENT) {
            mCanvas.drawColor(mColorBackground);
        }

        // 绘制X轴
        // 获取x轴终点x坐标
        int xEndX = mCanvasWidth - mPaddingRight - mArrowLength;
        //获取X轴终点y坐标
        int xEndY = mOriginY;
        // The X axis runs from the left padding to the width minus the right padding and the arrow
        // length, which leaves room for the tip. With width 1000, right padding 20 and arrow 10,
        // it ends at 970 and the tip reaches 978.
        Paint xPaint = new Paint();
        xPaint.setAntiAlias(true);
        xPaint.setStrokeWidth(mXYWidth);
        xPaint.setColor(mColorXY);
        canvas.drawLine(mPaddingLeft, mOriginY, xEndX, xEndY, xPaint);

        // 绘制箭头
        Point pxArrow1 = new Point();
        // The arrowhead is equilateral: a base of mArrowLength across the axis end, and an apex
        // (int) of length*sqrt(3)/2 beyond it.
        pxArrow1.x = xEndX;
        pxArrow1.y = xEndY + mArrowLength / 2;
        Point pxArrow2 = new Point();
        pxArrow2.x = xEndX + (int) (mArrowLength * Math.sqrt(3) / 2);
        pxArrow2.y = xEndY;
        Point pxArrow3 = new Point();
        pxArrow3.x = xEndX;
        pxArrow3.y = xEndY - mArrowLength / 2;
        drawTriangle(canvas, xPaint, pxArrow1, pxArrow2, pxArrow3);

        // 绘制Y轴
        // 获取Y轴终点x坐标
        int yEndX = mOriginX;
        // 获取Y轴终点y坐标
        int yEndY = mPaddingTop;
        Paint yPaint = new Paint();
        yPaint.setAntiAlias(true);
        yPaint.setStrokeWidth(mXYWidth);
        yPaint.setColor(mColorXY);
        // The Y axis starts at the bottom padding rather than at the origin, so it extends below
        // the X axis when originY is larger than paddingBottom.
        canvas.drawLine(mOriginX, mCanvasHeight - mPaddingBottom, yEndX, yEndY, yPaint);

        // 绘制箭头
        Point pyArrow1 = new Point();
        pyArrow1.x = yEndX + mArrowLength / 2;
        pyArrow1.y = yEndY;
        Point pyArrow2 = new Point();
        pyArrow2.x = yEndX;
        pyArrow2.y = yEndY - (int) (mArrowLength * Math.sqrt(3) / 2);
        Point pyArrow3 = new Point();
        pyArrow3.x = yEndX - mArrowLength / 2;
        pyArrow3.y = yEndY;
        drawTriangle(canvas, yPaint, pyArrow1, pyArrow2, pyArrow3);

        // 除去箭头部分，可绘制区域宽与高
        this.mDrawableWidth = xEndX - mOriginX - mArrowLength * 2;
        // The drawable width is measured from mOriginX, not from the left padding. Example height:
        // mOriginY 700, top padding 40 and arrow 10 give 700 - 40 - 20 = 640.
        this.mDrawableHeight = mOriginY - yEndY - mArrowLength * 2;
    }

    /**
     * 绘制标题
     *
     * @param title
     * @param color
     * @param textSize
     * @param paddingTop
     */
    @Override
    public void drawTitle(String title, int color, int textSize, int paddingTop) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(convertSize2Pixel(textSize));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is centred horizontally, and y is the baseline at the converted top padding.
        // mCanvas is the one drawCoordinate stored.
        int x = mCanvasWidth / 2;
        int y = convertSize2Pixel(paddingTop);
        mCanvas.drawText(title, x, y, paint);
    }

    /**
     * 绘制坐标轴数据
     *
     * @param listX
     * @param listY
     * @param nx           x轴方向坐标数
     * @param ny           y轴方向坐标数
     * @param xName
     * @param yName
     * @param colorContent
     * @param scaleLength
     * @param textSize_
     */
    @Override
    public void drawData(@NonNull DiagramType diagramType, @NonNull List<DiagramData> listX, @NonNull List<Integer> listY, int nx, int ny, String xName, String yName, int colorContent, int scaleLength, int textSize_, int curveCircleRadius) {
        // With this always true, ticks point up into the chart and level is 1.
        boolean upDirect = true;
        // A curve starts on the Y axis, so n points need n - 1 gaps; 7 points with nx 0 give mNx
        // 6. A curve with one point and nx 0 makes mNx 0, and the division below then divides
        // by 1 instead. ny 0 with an empty listY throws ArithmeticException.
        this.mNx = nx <= 0 ? listX.size() : nx; // x轴方向坐标数
        if (diagramType == DiagramType.CURVE) {
            //曲线就传空余坐标
            mNx -= 1;
        }
        this.mNy = ny <= 0 ? listY.size() : ny; // y轴方向坐标数
        // Example: drawable width 600 with mNx 6 gives 100 px per slot. Integer division drops the
        // remainder.
        this.mDx = mDrawableWidth / Math.max(mNx, 1); // x轴方向坐标间距
        this.mDy = mDrawableHeight / mNy; // y轴方向坐标间距
        this.mScaleLength = convertSize2Pixel(scaleLength); // 刻度线长度
        // The top of the scale is the last listY entry, so listY is expected in ascending order.
        // Each bar and point height is value / maxValue of mDrawableHeight.
        int maxValue = listY.get(listY.size() - 1);
        int textSize = convertSize2Pixel(textSize_);
        Paint scalePaint = new Paint();
        scalePaint.setAntiAlias(true);
        scalePaint.setColor(mColorXY);
        scalePaint.setStrokeWidth(mXYWidth);
        Paint valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(mColorXY);
        valuePaint.setTextSize(textSize);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        Paint dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setColor(colorContent);
        dataPaint.setStrokeWidth(mXYWidth);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mColorX);
        paint.setStrokeWidth(mXYWidth);
        float level = upDirect ? 1f : 2f;
        // Starting at 1 skips listY[0], which lies on the X axis. Line i sits mDy*i above the
        // origin, so with mDy 160, i 2 is 320 px up.
        for (int i = 1; i < listY.size(); i++) {
            // 绘制水平线
            int px = mOriginX;
            int py = mOriginY - mDy * i; // 得到单位之间的间距
            int stopX = px + mDrawableWidth + mArrowLength * 2;
            int stopY = py;
            mCanvas.drawLine(px, py, stopX, stopY, paint);

            // 绘制Y轴刻度
            valuePaint.setTextAlign(Paint.Align.RIGHT);
            // The label is right-aligned, ending one scale length left of the Y axis; half the
            // text size is added to y to centre it roughly on the line.
            mCanvas.drawText(String.valueOf(listY.get(i)), px - mScaleLength * level, py + textSize / 2 - 1, valuePaint);
        }
        Point[] vPoint = new Point[listX.size()];
        int[] values = new int[listX.size()];
        for (int i = 0; i < listX.size(); i++) {
            DiagramData diagramData = listX.get(i);
            if (diagramType == DiagramType.HISTOGRAM) {
                // 绘制X轴刻度线
                int px = mOriginX + mDx / 2 + mDx * i; // 得到x轴上单位之间的间隔
                int py = mOriginY; // Y轴不变
                mCanvas.drawLine(px + mDx / 2, mOriginY, px + mDx / 2, upDirect ? py - mScaleLength : py + mScaleLength, scalePaint);

                // 绘制X轴下的坐标单位
                valuePaint.setTextAlign(Paint.Align.CENTER);
                // 绘制X轴下的坐标单位
                mCanvas.drawText(diagramData.getName(), px, py + mScaleLength * level + textSize, valuePaint);

                int rectLeft = px - mDx / 4;
                int rectRight = px + mDx / 4;
                // Example: mDrawableHeight 640, value 30 and maxValue 120 give a bar 160 tall,
                // with its top at 540 when mOriginY is 700.
                int rectTop = mOriginY - (int) (mDrawableHeight * 1.0 * diagramData.getValue() / maxValue);
                int rectBottom = mOriginY;
                mCanvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, dataPaint);
            } else {
                // A point whose own flag is false is still shown if any later point's flag is
                // true. Only a trailing run of false points is hidden, so the drawn curve never
                // has gaps.
                boolean isShowValue = true;
                if (!diagramData.isShowValue()) {
                    if (i == listX.size() - 1) {
                        isShowValue = false;
                    } else {
                        //下一项检查
                        for (int sub = i + 1; sub < listX.size(); sub++) {
                            DiagramData tempData = listX.get(sub);
                            if (tempData.isShowValue()) {
                                isShowValue = true;
                                break;
                            }
                            //最后一项都为false
                            isShowValue = false;
                        }
                    }
                }
                // 绘制X轴刻度线
                int px = mOriginX + mDx * i; // 得到x轴上单位之间的间隔
                int py = mOriginY; // Y轴不变
                // Curve points sit on slot boundaries, and the first one lies on the Y axis.
                int coorX = px;
                int coorY = mOriginY - (int) (mDrawableHeight * 1.0f * diagramData.getValue() / maxValue);
                // Index 0 gets no tick because it would overlap the Y axis.
                if (i > 0) {
                    mCanvas.drawLine(px, py, px, upDirect ? py - mScaleLength : py + mScaleLength, scalePaint);
                }
                if (isShowValue) {
                    // 绘制曲线数据点
                    mCanvas.drawCircle(coorX, coorY, convertSize2Pixel(curveCircleRadius), dataPaint);
                    // The segment runs from the previous point. That point is always shown,
                    // because hidden points only come at the end.
                    if (i > 0) {
                        // 绘制曲线数据点间的线
                        mCanvas.drawLine(tempX, tempY, coorX, coorY, dataPaint);
                    }
                    // Hidden indices stay null in vPoint and are skipped by drawCurveValue.
                    vPoint[i] = new Point(coorX, coorY);
                    values[i] = diagramData.getValue();
                }

                // 绘制X轴下的坐标单位
                valuePaint.setTextAlign(Paint.Align.CENTER);
                // 绘制X轴下的坐标单位
                mCanvas.drawText(diagramData.getName(), px, py + mScaleLength * level + textSize, valuePaint);

                // This is updated even for hidden points; nothing after them connects to it.
                tempX = coorX;
                tempY = coorY;
            }
        }

        if (diagramType == DiagramType.CURVE) {
            // The labels are drawn after all points and segments so that they sit on top.
            drawCurveValue(vPoint, colorContent, level, values, maxValue);
        }

        // 绘制X,Y轴名字
        Paint pName = new Paint();
        pName.setAntiAlias(true);
        pName.setColor(mColorXY);
        pName.setTextSize(textSize);
        pName.setStyle(Paint.Style.FILL);
        pName.setTextAlign(Paint.Align.LEFT);
        // mOriginX + mDrawableWidth + 2*arrow is the X axis end, so xName starts at the arrowhead
        // base just below the axis. yName's y equals the Y axis end at the top padding.
        mCanvas.drawText(xName, mOriginX + mDrawableWidth + mArrowLength * 2, mOriginY + mArrowLength * 1f + textSize, pName);
        mCanvas.drawText(yName, mOriginX + mArrowLength * 1f, mOriginY - mDrawableHeight - mArrowLength * 2, pName);
    }

    /**
     * The paint keeps its default FILL style, so the closed path gives a solid arrowhead.
     */
    private void drawTriangle(Canvas canvas, Paint paint, Point p1, Point p2, Point p3) {
        Path path = new Path();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    //尺寸转像素
    private int convertSize2Pixel(int value) {
        boolean useZoomFactor = true;
        // The value is multiplied and truncated toward zero: zoom 1.5 with value 7 gives 10.
        return ((useZoomFactor) ? (int) (mZoomFactor * value) : (int) (mDpi * value));
    }

    /**
     * Puts each shown point's value beside it, above or below depending on where the value falls
     * on the scale.
     */
    private void drawCurveValue(Point[] vPoint, int color, float level, int[] values, int maxValue) {
        //绘制数据点的值
        if (vPoint == null || vPoint.length <= 0) {
            return;
        }
        Paint pValue = new Paint();
        pValue.setAntiAlias(true);
        pValue.setColor(color);
        pValue.setTextSize(convertSize2Pixel(20));
        pValue.setStyle(Paint.Style.FILL);
        pValue.setTextAlign(Paint.Align.CENTER);
        //检测每个是否要显示值
        for (int i = 0; i < vPoint.length; i++) {
            Point current = vPoint[i];
            if (current == null) {
                continue;
            }
            int forwardIndex = i - 1;
            Point forward = null;
            if (forwardIndex >= 0) {
                forward = vPoint[forwardIndex];
            } else {
                //设置为同一X轴上
                forward = new Point();
                forward.x = current.x;
                forward.y = 0;
            }
            int nextIndex = i + 1;
            Point next = null;
            if (nextIndex < vPoint.length) {
                next = vPoint[nextIndex];
            } else {
                //设置为同一轴上
                next = new Point();
                next.x = current.x;
                next.y = 0;
            }
            int x_optimize = 0;
            // The first label is shifted right by arrowLength*level so it does not sit on the Y
            // axis.
            if (i == 0) {
                x_optimize = (int) (mArrowLength * level);
            }
            int y_optimize = 0;
            // Values up to half of maxValue get their label above the point, and higher ones below
            // it, so labels stay inside the chart. At zoom 2 the text is 40 px: with maxValue 120,
            // 60 goes 20 px above and 61 goes 60 px below.
            if (values[i] <= maxValue / 2) {
                //y轴一半下面显示在上方
                y_optimize = -(int) (convertSize2Pixel(20) * 0.5f);
            } else {
                y_optimize = (int) (convertSize2Pixel(20) * 1.5f);
            }
            int x = current.x + x_optimize;
            int y = (current.y + y_optimize);
            mCanvas.drawText(String.valueOf(values[i]), x, y, pValue);
        }
    }
}
