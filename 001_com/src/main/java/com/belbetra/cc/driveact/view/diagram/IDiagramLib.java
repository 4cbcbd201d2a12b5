package com.belbetra.cc.driveact.view.diagram;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Call order matters: setParam, drawBackground, drawCoordinate, then drawTitle and drawData. The
 * last two read the layout that drawCoordinate stores.
 */
public interface IDiagramLib {

    /**
     * Every size passed to any method is multiplied by zoomFactor. colorXY colors the axes, ticks
     * and labels, and colorX the horizontal grid lines.
     */
    void setParam(int colorXY, int colorX, float zoomFactor, float dpi, int xyWidth);

    /**
     * 背景图
     *
     * @param colorBackground
     */
    void drawBackground(int colorBackground);

    /**
     * 坐标轴
     *
     * @param canvas          画布
     * @param originX         原点坐标X
     * @param originY         原点坐标Y
     * @param paddingLeft     左边距
     * @param paddingTop      上边距
     * @param paddingRight    右边距
     * @param paddingBottom   下边距
     * @param arrowLength     坐标轴箭头长度
     */
    void drawCoordinate(Canvas canvas, int originX, int originY, int paddingLeft, int paddingTop,
                        int paddingRight, int paddingBottom, int arrowLength);

    /**
     * 标题
     *
     * @param title      标题
     * @param color      字体色
     * @param textSize   字体尺寸
     * @param paddingTop 上边距
     */
    void drawTitle(String title, int color, int textSize, int paddingTop);

    /**
     * 绘制数据
     *
     * @param diagramType       图形类型
     * @param listX             图形X轴坐标
     * @param listY             图形Y轴坐标
     * @param nx                Y轴显示数值0位置到X轴宽度的份数
     * @param ny                X轴显示数值0位置到Y轴高度的份数
     * @param xName             X轴名称
     * @param yName             Y轴名称
     * @param colorContent      图形色
     * @param scaleLength       刻度线长度
     * @param textSize_         文字尺寸
     * @param curveCircleRadius 曲线点半径
     */
    void drawData(@NonNull DiagramType diagramType, @NonNull List<DiagramData> listX, @NonNull List<Integer> listY, int nx, int ny, String xName, String yName, int colorContent, int scaleLength, int textSize_, int curveCircleRadius);
}
