/*
 * Appends to a Path a half circle whose diameter runs from start to end, built from two cubic
 * Bézier quarter arcs that meet at the point farthest from the chord. cubicTo draws from the
 * path's current point, so the caller must have moved the path to start first. Control points are
 * offset only along the axes, so the result is a half circle when start and end share an x or a y
 * coordinate.
 */
package com.obleto.jingxiang.util;

import android.graphics.Path;
import android.graphics.PointF;

public class DrawHelperUtils {

	/**
	 * @param start 实际绘制的起点
	 * @param end   实际绘制的终点
	 * @param path  需要到达的path
	 * @param clockwise 绘制方向
	 */
	public static void drawPartCircle (PointF start, PointF end, Path path, boolean clockwise) {
		// mid is the circle's centre and centerLength its radius. Example: start (0,0) and end
		// (0,100) give mid (0,50), radius 50, and a about 27.6.
		PointF mid = new PointF(start.x + (end.x - start.x) / 2, start.y + (end.y - start.y) / 2);
		float centerLength = (float) Math.sqrt(Math.pow(mid.x - start.x, 2) + Math.pow(mid
				.y - start.y, 2));
		// 三次贝塞尔曲线近似圆弧的控制点系数
		float a =centerLength * 0.55191505f;

		if (start.x == end.x) {
			// 起点与终点 x 相同，按 y 的变化方向确定弧的凸出方向
			int direction = end.y-start.y > 0 ? 1:-1;
			// Example: going down from (0,0) to (0,100), direction is 1 and clockwise passes
			// through (50,50), bulging toward +x. Counter-clockwise passes through (-50,50).
			if(clockwise) {
				path.cubicTo(start.x + direction * a, start.y, mid.x + direction *centerLength, mid.y - direction *a, mid.x + direction * centerLength, mid.y);
				path.cubicTo(mid.x + direction *centerLength, mid.y + direction *a, end.x + direction *a, end.y, end.x, end.y);
			}else {
				path.cubicTo(start.x - direction *a, start.y, mid.x - direction *centerLength, mid.y - direction *a, mid.x - direction *centerLength, mid.y);
				path.cubicTo(mid.x - direction *centerLength, mid.y + direction *a, end.x - direction *a, end.y, end.x, end.y);
			}
		}else {
			// 按 x 的变化方向确定弧的凸出方向
			int direction = end.x-start.x > 0 ? 1:-1;
			// Example: going right from (0,0) to (100,0), direction is 1 and clockwise passes
			// through (50,-50), bulging toward -y. Counter-clockwise passes through (50,50).
			if(clockwise) {
				path.cubicTo(start.x, start.y - direction *a, mid.x - direction *a, mid.y - direction *centerLength, mid.x, mid.y - direction *centerLength);
				path.cubicTo(mid.x + direction *a, mid.y - direction *centerLength, end.x, end.y - direction *a, end.x, end.y);
			}else {
				path.cubicTo(start.x, start.y + direction *a, mid.x - direction *a, mid.y + direction *centerLength, mid.x, mid.y + direction *centerLength);
				path.cubicTo(mid.x + direction *a, mid.y + direction *centerLength, end.x, end.y + direction *a, end.x, end.y);
			}
		}


	}
}
