/*
 * Shows the ImageView's picture with a shaded jigsaw-shaped hole at a random spot, and a piece cut
 * from the same pixels that slides along the hole's row. A size change posts createCaptcha, which
 * builds the outline, picks the hole and cuts the piece bitmap. setCurrentSwipeValue then moves
 * the piece, and matchCaptcha compares the piece's x with the hole's and reports to the callback.
 * piecePath, holeX/holeY and dragX are shared by cutting, drawing and matching. Drawing and
 * matching do nothing until the first createCaptcha has set pieceBitmap.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obleto.jingxiang.util.DrawHelperUtils;

import java.util.Random;

/**
 * 滑块拼图验证：图片上随机挖出一块带凸起的拼图缺口，拼图块随滑动值横向移动，
 * 松手后与缺口对齐（误差在块宽的 8% 以内）即验证成功。
 */
public class SwipeCaptchaView extends ImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(SwipeCaptchaView swipeCaptchaView);

        void matchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    private OnCaptchaMatchCallback onCaptchaMatchCallback;
    private final Random random = new Random();
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path piecePath;
    private Bitmap pieceBitmap;
    /**
     * Side of the square part of the piece, a quarter of the view's shorter side.
     */
    private int pieceSize;
    /**
     * Top-left corner of the hole's box in view pixels. The piece is always drawn at holeY, so
     * only x has to match.
     */
    private int holeX, holeY;
    /**
     * Left edge of the piece in view pixels, where 0 is the far left.
     */
    private float dragX;

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        outlinePaint.setColor(0xFFFFFFFF);
    }

    public SwipeCaptchaView setOnCaptchaMatchCallback(OnCaptchaMatchCallback onCaptchaMatchCallback) {
        this.onCaptchaMatchCallback = onCaptchaMatchCallback;
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-size pass is skipped. Every real size change makes a new hole and puts the piece
        // back at the left.
        if (w > 0 && h > 0) {
            // Posted, so the piece is cut once ImageView has laid its drawable out for the new size.
            post(new Runnable() {
                @Override
                public void run() {
                    createCaptcha();
                }
            });
        }
    }

    /** 重新随机生成缺口并把拼图块放回最左边 */
    public void createCaptcha() {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // For a 600×300 view this gives pieceSize 75, gap 12 and full 87; the extra gap is the
        // margin the bumps need.
        pieceSize = Math.min(w, h) / 4;
        int gap = pieceSize / 6;
        int full = pieceSize + gap;
        // A square with a round bump on its top and right edges, inside a full x full box.
        piecePath = new Path();
        piecePath.moveTo(0, gap);
        piecePath.lineTo(pieceSize / 3f, gap);
        DrawHelperUtils.drawPartCircle(new PointF(pieceSize / 3f, gap), new PointF(pieceSize * 2 / 3f, gap), piecePath, true);
        piecePath.lineTo(pieceSize, gap);
        piecePath.lineTo(pieceSize, gap + pieceSize / 3f);
        DrawHelperUtils.drawPartCircle(new PointF(pieceSize, gap + pieceSize / 3f), new PointF(pieceSize, gap + pieceSize * 2 / 3f), piecePath, true);
        piecePath.lineTo(pieceSize, full);
        piecePath.lineTo(0, full);
        piecePath.close();
        // The hole sits in the right two thirds so the piece always has to move.
        holeX = w / 3 + random.nextInt(Math.max(1, w - full - w / 3));
        holeY = random.nextInt(Math.max(1, h - full));
        // The path and hole position must be set before this call, because cutPiece masks with
        // piecePath at holeX/holeY.
        pieceBitmap = cutPiece(w, h, full);
        dragX = 0;
        invalidate();
    }

    private Bitmap cutPiece(int w, int h, int full) {
        Bitmap whole = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(whole);
        Drawable d = getDrawable();
        if (d != null) {
            // The image as the view shows it, with its own bounds and scale type.
            super.onDraw(c);
        } else {
            c.drawColor(0xFF90A4AE);
        }
        Bitmap piece = Bitmap.createBitmap(full, full, Bitmap.Config.ARGB_8888);
        Canvas pc = new Canvas(piece);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path is filled opaque as a mask. SRC_IN then keeps the image's pixels only where the
        // mask is, and the image is shifted by −holeX, −holeY so the hole's box lands on the
        // piece's origin.
        pc.drawPath(piecePath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        pc.drawBitmap(whole, -holeX, -holeY, paint);
        // The full-size copy is only needed for this cut.
        whole.recycle();
        return piece;
    }

    /** 滑动进度 value / max 对应拼图块从最左到最右 */
    public void setCurrentSwipeValue(int value, int max) {
        if (pieceBitmap == null || max <= 0) {
            return;
        }
        // The float cast avoids integer division. value == max puts the piece's right edge at the
        // view's right edge; with w 600, full 87 and value 50 of 100, dragX is 256.5.
        dragX = (getWidth() - pieceBitmap.getWidth()) * (float) value / max;
        invalidate();
    }

    /** 松手时校验位置，回调结果；失败时拼图块回到最左 */
    public void matchCaptcha() {
        if (pieceBitmap == null) {
            return;
        }
        // For pieceSize 75 the tolerance is 6 px, so dragX 256.5 against holeX 260 (3.5 off)
        // matches. A match leaves the piece where it is.
        if (Math.abs(dragX - holeX) < pieceSize * 0.08f) {
            if (onCaptchaMatchCallback != null) {
                onCaptchaMatchCallback.matchSuccess(this);
            }
        } else {
            // The reset happens before matchFailed, so the callback already sees the piece back at
            // the left.
            resetCaptcha();
            if (onCaptchaMatchCallback != null) {
                onCaptchaMatchCallback.matchFailed(this);
            }
        }
    }

    public void resetCaptcha() {
        dragX = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieceBitmap == null) {
            return;
        }
        // Each translate is wrapped in save/restore, so the second draw starts from the view's own
        // origin and later drawing is unaffected.
        canvas.save();
        canvas.translate(holeX, holeY);
        // The hole is the same outline filled with the translucent shade paint.
        canvas.drawPath(piecePath, shadePaint);
        canvas.restore();
        canvas.save();
        canvas.translate(dragX, holeY);
        canvas.drawBitmap(pieceBitmap, 0, 0, null);
        canvas.drawPath(piecePath, outlinePaint);
        canvas.restore();
    }
}
