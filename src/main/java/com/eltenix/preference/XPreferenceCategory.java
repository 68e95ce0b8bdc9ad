/*
 * Adds a category header that restyles its title and summary text from four XML attributes. The
 * values are read once in the constructor and applied in onBindView after PreferenceCategory has
 * bound its own layout. A size or color of zero means no override.
 */
package com.eltenix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltenix.R;
import com.eltenix.common.DPIXUtils;

public class XPreferenceCategory extends PreferenceCategory {
    Context mContext;

    /**
     * Zero leaves the category layout's title size unchanged.
     */
    private int mTitleSize = 0;
    /**
     * A color of 0 counts as unset, so fully transparent black cannot be chosen.
     */
    private int mTitleColor = 0;

    private int mSummarySize = 0;
    private int mSummaryColor = 0;

    public XPreferenceCategory(Context context) {
        this(context, null);
    }

    public XPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // defStyleRes is handed only to the superclass; attribute lookup here uses 0 instead.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XPreferenceCategory, defStyleAttr, 0);
        mTitleColor = typedArray.getColor(R.styleable.XPreferenceCategory_TitleColor, mTitleColor);
        mTitleSize = DPIXUtils.px2dip(context,typedArray.getDimensionPixelSize(R.styleable.XPreferenceCategory_TitleSize, mTitleSize));
        mSummaryColor = typedArray.getColor(R.styleable.XPreferenceCategory_SummaryColor, mSummaryColor);
        mSummarySize = DPIXUtils.px2dip(context,typedArray.getDimensionPixelSize(R.styleable.XPreferenceCategory_SummarySize, mSummarySize));

        // Recycled once all four values are read.
        typedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        // The category's own binding runs first, so these overrides win over its default styling.
        super.onBindView(view);
        TextView tvTitle = (TextView) view.findViewById(android.R.id.title);
        if(tvTitle!=null){
            // setTextSize(float) treats the stored value as scaled pixels.
            if(0!=mTitleSize){
                tvTitle.setTextSize(mTitleSize);
            }
            if(0!=mTitleColor){
                tvTitle.setTextColor(mTitleColor);
            }
        }

        TextView tvSummary = (TextView) view.findViewById(android.R.id.summary);
        // Headers whose layout has no summary view are left without summary styling.
        if(tvSummary!=null){
            if(0!=mSummarySize){
                tvSummary.setTextSize(mSummarySize);
            }
            if(0!=mSummaryColor){
                tvSummary.setTextColor(mSummaryColor);
            }
        }
    }
}
