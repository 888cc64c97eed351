/*
 * Draws a circular progress arc filled with a sweep gradient and writes the percentage in its
 * centre. All geometry comes from the width attribute (default 38dp), not from the measured size;
 * onMeasure only logs the two for comparison. Colours, stroke sizes and progress come from
 * RingProgressView attributes in the constructor. setCurrentProgress and updateRingProgressColor
 * redraw only when a value changes, while setMaxProgress redraws nothing by itself.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.R;

public class GmMcRingProgressView extends View {
    private final static String TAG = "GmMcRingProgressView";

    private Context context;
    /**
     * These defaults are replaced in the constructor by the attribute value or its dp-based
     * default.
     */
    private int ringWidth = 5;
    private int textSize = 10;
    private int ringColor;
    private int startColor;
    private int endColor;
    private int textColor;
    private Paint paint;
    private Paint fillArcPaint;
    /**
     * Shown when no progress attribute is given, so the view starts at 60% until set.
     */
    private int mCurrentProgress = 60;
    private int maxProgress = 100;
    private ImageView mBgImage;

    public GmMcRingProgressView(Context context) {
        this(context, null);
    }

    public GmMcRingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int width;

    public GmMcRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RingProgressView);

        //获取自定义属性和默认值
        width = (int) mTypedArray.getDimension(0, dip2px(38));
        ringColor = mTypedArray.getColor(4, ringColor);
        startColor = mTypedArray.getColor(6, startColor);
        endColor = mTypedArray.getColor(2, endColor);
        // ringWidth only insets the arc's bounds; the arc stroke itself is a fixed 3dp set in
        // onDraw.
        ringWidth = (int) mTypedArray.getDimension(5, dip2px(3));
        textSize = (int) mTypedArray.getDimension(8, dip2px(10));
        textColor = mTypedArray.getColor(7, textColor);
        mCurrentProgress = mTypedArray.getInt(1, mCurrentProgress);
        maxProgress = mTypedArray.getColor(3, maxProgress);
        mTypedArray.recycle();
        //画文字
        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        //画进度圆弧
        fillArcPaint = new Paint();
        fillArcPaint.setAntiAlias(true); //抗锯齿

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        GULog.d(TAG, "onMeasure width: " + getMeasuredWidth() + ", height: " + getMeasuredHeight() + ", width: " + width);
    }

    //更新进度圆弧渐变色
    public void updateRingProgressColor(int sColor, int eColor) {
        // Unchanged colours return early, so no redraw happens.
        if(startColor == sColor && endColor == eColor){
            return;
        }
        startColor = sColor;
        endColor = eColor;
        // The percentage text always takes the gradient's end colour.
        textColor = eColor;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centreX = width / 2; //获取圆心的x坐标,圆心坐标相对于自定义view
        int centreY = width / 2; //获取圆心的Y坐标,圆心坐标相对于自定义view
        int radius = width / 2 - ringWidth / 2;//圆环的半径，与大弧外离

        int cap = dip2px(3);
        RectF oval;
        // -------------------------------显示当前进度的圆弧效果------------------------------------
        fillArcPaint.setStyle(Paint.Style.STROKE);//绘制空心圆或 空心矩形
        fillArcPaint.setStrokeWidth(cap);//设置空心的边框宽度

        fillArcPaint.setStrokeCap(Paint.Cap.ROUND);// 画笔笔刷类型
        // 渲染器设置给画笔，也就是给画笔设置个画笔纹理
        SweepGradient sweepGradient = new SweepGradient(centreX, centreY, startColor, endColor);
        fillArcPaint.setShader(sweepGradient);
        // Inset by half of ringWidth using integer halves. Example: width 114px and ringWidth 9px
        // give 9/2 = 4, so the oval is (4, 4, 110, 110).
        oval = new RectF(ringWidth / 2, ringWidth / 2, width - ringWidth / 2, width - ringWidth / 2);  //用于定义的圆弧的形状和大小的界限

        //开始绘制圆弧
        // rectF：指定圆弧的外轮廓矩形区域。
        // startAngle：圆弧起始角度，单位为度。
        // sweepAngle：圆弧扫过的角度，顺时针方向，单位为度。
        // useCenter：如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
        // paint：绘制圆弧的画笔。
        canvas.drawArc(oval, -90, mCurrentProgress * 360 / maxProgress, false, fillArcPaint); //根据进度画圆弧

        //----------------------------------显示当前进度的文字效果------------------------------
        int percent = mCurrentProgress * 100 / maxProgress;
        String Text = percent + "%";
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SERIF);
        paint.setStrokeWidth(0);

        Rect rect = new Rect();
        paint.getTextBounds(Text, 0, Text.length(), rect);  //测量字符的长宽
        // x is the centre minus half the text width. The baseline sits half the text height below
        // centre, which roughly centres the glyphs vertically.
        canvas.drawText(Text, width / 2 - rect.width() / 2, width / 2 + rect.height() / 2, paint); //在控件中心绘制进度文字


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    private int dip2px(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 2.75 gives 8.25 + 0.5 = 8.75,
        // cast to 8.
        return (int) (dp * scale + 0.5f);
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        // Only a changed value triggers invalidate.
        if (this.mCurrentProgress != currentProgress) {
            this.mCurrentProgress = currentProgress;
            invalidate();
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Does not invalidate; the new maximum shows on the next redraw caused by something else.
        this.maxProgress = maxProgress;
    }

}
