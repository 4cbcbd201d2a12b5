/*
 * Draws a ripple of three concentric circles that grow from the centre towards the edge while
 * fading out, each starting a fixed number of frames after the previous one. The drawer creates
 * and configures every WaveCircle, setWidthAndHeight supplies their centre and end radius, and
 * each onDraw call paints the visible circles and then advances each one frame. Each circle keeps
 * its own frame counter: it animates, hides for an interval, then restarts, so the ripple speed
 * depends on how often onDraw is called.
 */
package com.belbetra.cc.ui.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class GpsWaveDrawer {
    public static final int CIRCLE_NUMS = 3;
    public static final int EVERY_CIRCLE_TAKE_FRAMES = 48;
    public static final int NEXT_CIRCLE_DELAY_FRAMES = 16;
    public static final int FPS = 24;
    private WaveCircle[] circles = null;

    /**
     * Per-circle animation state: curFrame counts up from a negative delay, and radius, alpha and
     * paint colour are recomputed from the start and end values on each frame.
     */
    static class WaveCircle {
        public Paint paint;
        public float radius;
        public int alpha;
        public float cx;
        public float cy;
        private int visible = View.VISIBLE;
        private float radiusStart;
        private float radiusEnd;
        private int alphaStart;
        private int alphaEnd;
        private int curFrame;
        private int frames;
        private int delayFrames;
        private int intervalFrames;
        private int red;
        private int green;
        private int blue;
        private Interpolator interpolator;

        public WaveCircle() {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        public void setXy(float x, float y) {
            cx = x;
            cy = y;
            log("XY [" + x + "," + y + "]");
        }

        /**
         * Splits a packed 0xRRGGBB value into bytes, so 0xFF3232 gives 255, 50, 50; any top alpha
         * byte is dropped.
         */
        public void setColor(int rgb) {
            setColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, (rgb >> 0) & 0xFF);
        }

        public void setColor(int r, int g, int b) {
            red = r;
            green = g;
            blue = b;
            log("RGB [" + r + "," + g + "," + b + "]");
            paint.setColor(Color.argb(alphaStart, red, green, blue));
        }

        public void setRadius(float start, float end) {
            radiusStart = start;
            radiusEnd = end;
            log("Radius [" + radiusStart + "," + radiusEnd + "]");

            radius = radiusStart;
        }

        public void setAlpha(int start, int end) {
            // Start and end are percentages, so 52 becomes (int)(0.52 * 255) = 132 and 0 stays 0.
            alphaStart = (int) ((start / 100.0) * 255);
            alphaEnd = (int) ((end / 100.0) * 255);
            log("Alpha [" + alphaStart + "," + alphaEnd + "]");
            paint.setColor(Color.argb(alphaStart, red, green, blue));
        }

        public void setFrames(int totalFrames) {
            frames = totalFrames;
            log("Frames [" + totalFrames + "]");
        }

        public void setDelay(int delay) {
            delayFrames = delay;
            // The delay pushes the counter below zero, so prepareNextFrame changes nothing until
            // the counter climbs back to zero; calling setDelay twice adds both delays.
            curFrame -= delayFrames;
            log("Delay [" + delayFrames + "]");
        }

        public void setInterval(int interval) {
            intervalFrames = interval;
            log("Interval [" + intervalFrames + "]");
        }

        public void setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
        }

        public void reset() {
            paint.setColor(Color.argb(alphaStart, red, green, blue));
            radius = radiusStart;
        }

        protected float calcAlpha() {
            float perFrame = ((alphaEnd - alphaStart) * 1.0f / frames);
            float factor = 1.0f;
            if (interpolator != null) {
                factor = interpolator.getInterpolation(curFrame * 1.0f / frames);
            }
            return alphaStart + factor * perFrame * curFrame;
        }

        /**
         * The interpolated fraction multiplies the linear progress, so radius = start + (end -
         * start) * f(t) * t with t = curFrame / frames. With radius 0 to 100, frames 48 and the
         * accelerate-decelerate curve, frame 24 gives t = 0.5, f = 0.5 and radius 25; without an
         * interpolator f is 1 and growth is linear. frames must be positive.
         */
        protected double calcRadius() {
            float perFrame = ((radiusEnd - radiusStart) * 1.0f / frames);
            float factor = 1.0f;
            if (interpolator != null) {
                factor = interpolator.getInterpolation(curFrame * 1.0f / frames);
            }
            return radiusStart + factor * perFrame * curFrame;
        }

        /**
         * One cycle with frames 48 and interval 16: counter values 1 to 48 update radius and
         * alpha, 49 hides the circle, 50 to 64 keep it hidden, and 65 resets the counter to 0 and
         * shows it again, so each circle repeats every 65 calls and the gaps between circles stay
         * fixed.
         */
        public void prepareNextFrame() {
            curFrame++;
            if (curFrame >= 0) {
                if (curFrame <= frames) {
                    radius = (float) calcRadius();
                    alpha = (int) calcAlpha();
                    paint.setColor(Color.argb(alpha, red, green, blue));
                }
                if (curFrame == (frames + 1)) {
                    visible = View.GONE;
                }
                if (curFrame == (frames + intervalFrames + 1)) {
                    curFrame = 0;
                    visible = View.VISIBLE;
                }
            }
        }

        public boolean isFrameValid() {
            return (visible == View.VISIBLE);
        }
    }

    public GpsWaveDrawer() {
        circles = new WaveCircle[CIRCLE_NUMS];
        for (int i = 0; i < circles.length; i++) {
            circles[i] = new WaveCircle();
            circles[i].setFrames(EVERY_CIRCLE_TAKE_FRAMES);
            circles[i].setAlpha(52, 0);
            circles[i].setColor(0xFF, 0x32, 0x32);
            circles[i].setDelay(i * NEXT_CIRCLE_DELAY_FRAMES);
            circles[i].setInterval(NEXT_CIRCLE_DELAY_FRAMES);
            circles[i].setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    public void setIterpolator(Interpolator iterpolator) {
        for (int i = 0; i < circles.length; i++) {
            circles[i].setInterpolator(iterpolator);
        }
    }

    /**
     * Centres every circle in the area and sets its end radius to half the shorter side, so 300 by
     * 200 gives centre (150, 100) and radius 100; until this runs, the circles sit at (0, 0) with
     * zero radius.
     */
    public void setWidthAndHeight(int w, int h) {
        int radius = Math.min(w, h) / 2;
        int x = w / 2;
        int y = h / 2;

        log("Radius: " + radius + ", X: " + x + ", Y: " + y);
        for (int i = 0; i < circles.length; i++) {
            circles[i].setXy(x, y);
            circles[i].setRadius(0, radius);
        }
    }

    /**
     * Restores each circle's start colour and radius only; frame counters and visibility keep
     * their current values.
     */
    public void reset() {
        for (int i = 0; i < circles.length; i++) {
            circles[i].reset();
        }
    }

    public void onDraw(Canvas canvas) {
        for (int i = 0; i < circles.length; i++) {
            WaveCircle circle = circles[i];
            if (circle.isFrameValid()) {
                canvas.drawCircle(circle.cx, circle.cy, circle.radius, circle.paint);
            }
            circle.prepareNextFrame();
        }
    }

    /**
     * 绘制当前帧，不推进动画
     *
     * @param canvas
     */
    public void onDrawLast(Canvas canvas) {
        for (int i = 0; i < circles.length; i++) {
            WaveCircle circle = circles[i];
            if (circle.isFrameValid()) {
                canvas.drawCircle(circle.cx, circle.cy, circle.radius, circle.paint);
            }
        }
    }

    protected static void log(String msg) {
    }

    protected static void debug(WaveCircle circle) {
    }
}
