/*
 * Draws a ring-shaped gauge for a score out of 100, with the score printed in the centre. The
 * colours, ring thickness, text size and a starting score come from XML attributes, and setScore
 * can replace the score later. Each onDraw rebuilds two closed paths. The filled segment runs
 * clockwise from the top for score/100 of the circle, and the base-colour segment covers the rest,
 * so together they always make a full ring.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solrolia.carabao.R;

public class InfluenceGraphView extends View {
	
	
	
    private Paint mPaint;
    private Paint mLabelPaint;
    private Rect mLabelRect;
    
    private RectF mRectF;
    private Path mOuterPath;
    private Path mFillPath;
    
    /**
     * Each colour, the value size and the inner-circle ratio default to 0 when the attribute is
     * absent.
     */
    private int mBaseColor = 0;
    private int mFillColor = 0;
    
    private int mValueColor = 0;
    private Typeface mValueTypeface;
    private double mScore = 0;
    private int mValueSize = 0;
    
    /**
     * Inner radius as a fraction of the outer radius. 0 makes a solid pie and values near 1 make a
     * thin ring.
     */
    private float mInnerCircleRatio;
    
    public InfluenceGraphView(Context context) {
        this(context, null);
    }
    
    public InfluenceGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mPaint = new Paint();
        mLabelPaint = new Paint();
        mLabelRect = new Rect();
        
        mRectF = new RectF();
        mOuterPath = new Path();
        mFillPath = new Path();
        
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InfluenceGraphView, 0, 0);
        mInnerCircleRatio = a.getFloat(R.styleable.InfluenceGraphView_graphInnerCircleRatio, 0);
        mBaseColor = a.getColor(R.styleable.InfluenceGraphView_graphBaseColor, 0);
        mFillColor = a.getColor(R.styleable.InfluenceGraphView_graphFillColor, 0);
        mValueColor = a.getColor(R.styleable.InfluenceGraphView_graphValueColor, 0);
        mValueSize = a.getDimensionPixelSize(R.styleable.InfluenceGraphView_graphValueSize, 0);
        mScore = a.getFloat(R.styleable.InfluenceGraphView_graphScore, 0);
        a.recycle();
        
        // In layout preview the asset font isn't loaded, so the typeface stays null and the label
        // is drawn in Paint's default typeface.
        if (! isInEditMode()) {
            mValueTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
        }
    }
    
    /**
     * The redraw goes through post, so invalidate runs on the view's UI thread queue rather than
     * on the caller's thread.
     */
    public void setScore(double score) {
        mScore = score;
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        
        // This is integer division before the float conversion, so a width of 101 gives cx = 50.
        float cx = getWidth()/2;
        float cy = getHeight()/2;
        // The smaller half-dimension keeps the ring inside the view, so a 200x120 view gets radius
        // 60.
        float radius = (cx < cy ? cx : cy);
        float innerRadius = radius * mInnerCircleRatio;
        
        // Fill
        mFillPath.reset();
        
        float startFill = 270f;
        // A score of 25 gives 90 degrees.
        float fillAngle = 360f * (float) (mScore/100f);
        
        mRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The outer arc runs clockwise from the top (270 degrees). The inner arc at 140 then runs
        // back counter-clockwise from where the fill ends, so closing the path makes an annular
        // segment.
        createArc(mFillPath, mRectF, fillAngle, startFill, fillAngle);
        
        mRectF.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        createArc(mFillPath, mRectF, fillAngle, startFill + fillAngle, -fillAngle);
        mFillPath.close();
        
        mPaint.setColor(mFillColor);
        canvas.drawPath(mFillPath, mPaint);
        
        // Outer
        mOuterPath.reset();
        
        // The base segment starts where the fill ends. With score 25 it starts at 360 and sweeps
        // 270 degrees.
        float startOuter = 270f + fillAngle;
        float outerAngle = 360f * (float) ((100-mScore)/100f);
        
        mRectF.set(cx - radius, cy - radius, cx + radius, cy + radius);
        createArc(mOuterPath, mRectF, outerAngle, startOuter, outerAngle);
        
        mRectF.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        createArc(mOuterPath, mRectF, outerAngle, startOuter + outerAngle, -outerAngle);
        
        mOuterPath.close();
        
        mPaint.setColor(mBaseColor);
        canvas.drawPath(mOuterPath, mPaint);
        
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setColor(mValueColor);
        mLabelPaint.setTypeface(mValueTypeface);
        // The text shrinks to 70% at 100 or more, so three digits fit inside the ring.
        mLabelPaint.setTextSize((mScore < 100) ? mValueSize : (mValueSize * 0.7f));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        
        // Rounds to a whole number, so 72.6 is shown as "73".
        String scoreDisplay = String.format("%.0f", mScore);
        mLabelPaint.getTextBounds(scoreDisplay, 0, scoreDisplay.length(), mLabelRect);
        // Moving the baseline down by half the text height centres the digits vertically on cy.
        canvas.drawText(scoreDisplay, cx, cy + (mLabelRect.height()/2), mLabelPaint);
    }
    
    /**
     * arcTo treats its sweep modulo 360, so a full-circle sweep would add nothing. In that case
     * addArc adds the whole circle as its own contour.
     */
    private void createArc(Path path, RectF rect, float angle, float start, float sweep) {
        if (angle == 360f) {
            path.addArc(rect, start, sweep);
        } else {
            path.arcTo(rect, start, sweep);
        }
    }
}
