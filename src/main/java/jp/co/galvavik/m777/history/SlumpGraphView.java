/*
 * Custom view that draws a balance ("slump") graph over a background bitmap. setGraphData builds a
 * point list: the origin, the recorded points, then the current point. draw keeps only the last
 * 2000 spins of that list, picks a symmetric vertical range that doubles from 2000 until every
 * value fits, maps each point to the canvas and draws the line with axis labels. Layout offsets
 * are defined for a 540-pixel-wide canvas and scaled to the real width.
 */
package jp.co.galvavik.m777.history;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import jp.co.galvavik.m777.history.SlumpData.GraphPoint;
import jp.co.galvavik.m777.util.BitmapLoader;

public class SlumpGraphView extends View {

    private Bitmap background;

    public SlumpGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        // Loaded once per view instance and drawn on every draw call.
        background = BitmapLoader.loadBitmap(res, "graph_bg", null);
    }

    /**
     * Converts an offset from the 540-wide reference layout: width 1080 and value 60 give 120.
     */
    private int scale(int width, int value) {
        return (int) (width * value / 540F);
    }

    /**
     * @return 2000,4000,8000,...
     */
    private int getRange(ArrayList<GraphPoint> points) {
        // Tracks the largest absolute value, so losses and wins widen the range equally. For a
        // maximum of 5000 the range goes 2000, 4000, 8000 and returns 8000.
        int max = 0;
        for (GraphPoint p : points) {
            max = Math.max(max, Math.abs(p.getMedalCount()));
        }
        int range = 2000;
        while (max > range) {
            range *= 2;
        }
        return range;
    }

    /**
     * @return 最後の点から2000回転以内の点のみ返す。それより前の点が存在する場合は線が開始位置と交わる点も追加。
     */
    private ArrayList<GraphPoint> getVisiblePoints() {
        // Interpolation example: prev (1000,100), current (3000,500) and last roll 3500 give start
        // 1500, proportion 0.25 and the added point (1500,200). If no segment crosses start, i
        // reaches the end and the result is empty.
        ArrayList<GraphPoint> points = new ArrayList<GraphPoint>();
        if (graphPoints.size() <= 1) {
            return points;
        }

        int lastCount = graphPoints.get(graphPoints.size() - 1).getRollCount();
        // Clamped at 0, so shorter histories show from spin 0; the leading (0,0) point then yields
        // the interpolated point (0,0).
        int start = Math.max(lastCount - 2000, 0);

        int i = 1;
        for (; i < graphPoints.size(); i++) {
            GraphPoint prev = graphPoints.get(i - 1);
            GraphPoint current = graphPoints.get(i);

            if (prev.getRollCount() <= start && start < current.getRollCount()) {
                float proportion = (float) (start - prev.getRollCount()) / (current.getRollCount() - prev.getRollCount());
                int diff = (int) ((current.getMedalCount() - prev.getMedalCount()) * proportion + prev.getMedalCount());
                points.add(new GraphPoint(start, diff));
                break;
            }
        }

        // Continues from the segment found above, so every later point is kept unchanged.
        for (; i < graphPoints.size(); i++) {
            points.add(graphPoints.get(i));
        }

        return points;
    }

    /**
     * Filled only by setGraphData; each call appends again rather than resetting.
     */
    private ArrayList<GraphPoint> graphPoints = new ArrayList<GraphPoint>();

    public void setGraphData(SlumpData slumpData, GraphPoint currentGraphInfo) {
        // The origin goes first and the current point last, so the line always starts at (0,0) and
        // ends at the live value.
        graphPoints.add(new GraphPoint(0, 0));
        graphPoints.addAll(slumpData.getGraphPoints());
        graphPoints.add(currentGraphInfo);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // A 5% margin on each side; the bottom is derived from the bitmap's aspect ratio at the
        // drawn width.
        int margin = (int) (canvas.getWidth() * 0.05f);
        Rect backgroundPosition = new Rect();
        backgroundPosition.top = margin;
        backgroundPosition.right = canvas.getWidth() - margin;
        backgroundPosition.left = margin;
        backgroundPosition.bottom = (int) (background.getHeight() * (backgroundPosition.right - backgroundPosition.left)
                / (float) background.getWidth());

        Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
        canvas.drawBitmap(background, src, backgroundPosition, new Paint());

        int width = canvas.getWidth();
        // The plot area sits inside the background, past the label column on the left and the
        // header on top.
        Rect graph = new Rect(backgroundPosition.left + scale(width, 60), backgroundPosition.top + scale(width, 23),
                backgroundPosition.right, backgroundPosition.bottom);
        int x = graph.left - scale(width, 2);
        int maxValueY = graph.top - scale(width, 4);
        int positiveY = graph.top + scale(width, 20);
        int zeroValueY = (graph.bottom - graph.top) / 2 + scale(width, 58);
        int negativeY = graph.bottom - scale(width, 6);
        int rollY = graph.bottom + scale(width, 20);

        ArrayList<GraphPoint> points = getVisiblePoints();
        int range = getRange(points);

        // At least two points are needed to draw a line; otherwise only the labels are drawn.
        if (points.size() >= 2) {
            ArrayList<PointF> graphPoints = new ArrayList<PointF>();
            int firstCount = points.get(0).getRollCount();
            float center = graph.top + (graph.bottom - graph.top) / 2f;
            float halfHeight = (graph.bottom - graph.top) / 2f;
            float graphWidth = graph.right - graph.left;
            for (int i = 0; i < points.size(); i++) {
                GraphPoint point = points.get(i);
                float data = point.getMedalCount();
                // 2000 spins span the full plot width, measured from the first visible point.
                float xRate = (point.getRollCount() - firstCount) / 2000f;
                float zoomedX = xRate * graphWidth;
                // The value divided by the range scales to half the plot height, and subtracting
                // it from the centre puts positive values above the middle.
                float adjustedY = data / range * halfHeight;
                PointF p = new PointF(graph.left + zoomedX, center - adjustedY);
                graphPoints.add(p);
            }
            Paint confidencePaint = new Paint();
            confidencePaint.setColor(Color.WHITE);
            confidencePaint.setStyle(Paint.Style.STROKE);
            confidencePaint.setAntiAlias(true);
            confidencePaint.setStrokeWidth(2.0f);
            Path path = new Path();
            PointF p = graphPoints.get(0);
            path.moveTo(p.x, p.y);
            for (int i = 1; i < graphPoints.size(); i++) {
                p = graphPoints.get(i);
                path.lineTo(p.x, p.y);
            }
            canvas.drawPath(path, confidencePaint);
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(18);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText("収支", x, maxValueY, paint);
        canvas.drawText(Integer.toString(range), x, positiveY, paint);
        canvas.drawText("0", x, zeroValueY, paint);
        canvas.drawText("回転数", x, rollY, paint);

        paint.setColor(Color.RED);
        // The negative bound is drawn in red; the other labels stay white.
        canvas.drawText(Integer.toString(-range), x, negativeY, paint);
    }

}
