/*
 * A custom view that scrolls one line of text from right to left by redrawing itself every
 * animation frame. Text, speed, colour and size come from XML attributes or setters. The text
 * starts at the view's right edge once its size is known. Each onDraw moves it left by speed
 * pixels and schedules the next frame. When the measured text width has fully passed the left
 * edge, the text jumps back to the right.
 */
package com.jallaro.fr.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jallaro.fr.R;

public class CanvasMarqueeView extends View {

    private Paint paint;
    private String text = "";
    /**
     * Pixel width of text at the current paint size, used to detect when the text has fully left
     * the view, so it is remeasured whenever the text or text size changes.
     */
    private float textWidth;

    private float textX;
    private float textY;

    /**
     * Pixels moved per drawn frame, so on-screen speed depends on the display's frame rate.
     */
    private float speed = 2.5f;
    private boolean running = true;

    public CanvasMarqueeView(Context context) {
        super(context);
        init(null);
    }

    public CanvasMarqueeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(spToPx(16));

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CanvasMarqueeView);
            // getString returns null when the attribute is absent, which is replaced by an empty
            // string below.
            text = a.getString(R.styleable.CanvasMarqueeView_marqueeText);
            speed = a.getFloat(R.styleable.CanvasMarqueeView_marqueeSpeed, speed);
            paint.setColor(a.getColor(R.styleable.CanvasMarqueeView_marqueeTextColor, paint.getColor()));
            paint.setTextSize(a.getDimension(
                    R.styleable.CanvasMarqueeView_marqueeTextSize, paint.getTextSize()));
            a.recycle();
        }

        if (text == null) text = "";
        textWidth = paint.measureText(text);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Ascent is negative, so subtracting the mean of descent and ascent centres the glyphs.
        // For example, height 100, ascent -15 and descent 4 give a baseline of 50 + 5.5 = 55.5.
        super.onSizeChanged(w, h, oldw, oldh);

        // Đặt text bắt đầu từ bên phải màn hình
        textX = w;
        // Căn giữa theo chiều dọc
        textY = h / 2f - (paint.descent() + paint.ascent()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returning here skips postInvalidateOnAnimation and ends the frame loop, so resume or
        // setText must invalidate to restart it.
        if (!running || text.isEmpty()) return;

        canvas.drawText(text, textX, textY, paint);

        // Trừ dần X để chạy từ phải sang trái
        textX -= speed;

        // Nếu text đã trượt hết ra khỏi bên trái
        if (textX + textWidth < 0) {
            // For a text width of 300, this happens only once textX drops below -300.
            textX = getWidth(); // quay lại từ bên phải
        }

        // Tối ưu animation bằng OS
        postInvalidateOnAnimation();
    }

    public void setText(String newText) {
        this.text = newText == null ? "" : newText;
        textWidth = paint.measureText(this.text);
        textX = getWidth(); // reset lại để chạy từ phải
        invalidate();
    }

    public void setSpeed(float pxPerFrame) { this.speed = pxPerFrame; }
    public void setTextColor(int color) { paint.setColor(color); invalidate(); }
    public void setTextSizeSp(float sp) {
        paint.setTextSize(spToPx(sp));
        textWidth = paint.measureText(text);
        invalidate();
    }

    /**
     * Only stops rescheduling, so the last drawn frame stays visible.
     */
    public void pause() { running = false; }
    public void resume() { running = true; invalidate(); }

    private float spToPx(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }
}
