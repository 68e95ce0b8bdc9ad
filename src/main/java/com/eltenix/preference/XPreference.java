/*
 * Adds a plain preference row whose title and summary text size and color come from four XML
 * attributes. The constructor reads them once, and onBindView applies them each time the row is
 * bound, skipping any value that is zero.
 */
package com.eltenix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltenix.R;
import com.eltenix.common.DPIXUtils;

public class XPreference extends Preference {
    Context mContext;

    /**
     * Zero marks an unset size; onBindView then leaves the layout's size alone.
     */
    private int mTitleSize = 0;
    /**
     * A color of 0 counts as unset, so fully transparent black is never applied.
     */
    private int mTitleColor = 0;

    private int mSummarySize = 0;
    private int mSummaryColor = 0;

    public XPreference(Context context) {
        this(context, null);
    }

    public XPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // Only the superclass receives defStyleRes; these attributes are resolved with 0 in its
        // place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XPreference, defStyleAttr, 0);
        mTitleColor = typedArray.getColor(R.styleable.XPreference_TitleColor, mTitleColor);
        mTitleSize = DPIXUtils.px2dip(context,typedArray.getDimensionPixelSize(R.styleable.XPreference_TitleSize, mTitleSize));
        mSummaryColor = typedArray.getColor(R.styleable.XPreference_SummaryColor, mSummaryColor);
        mSummarySize = DPIXUtils.px2dip(context,typedArray.getDimensionPixelSize(R.styleable.XPreference_SummarySize, mSummarySize));

        // The TypedArray must be recycled after the last read.
        typedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        // The superclass binds title and summary text first, and the styling is layered on top of
        // it.
        super.onBindView(view);
        TextView tvTitle = (TextView) view.findViewById(android.R.id.title);
        if(tvTitle!=null){
            // Sizes go to setTextSize(float), which reads them as scaled pixels.
            if(0!=mTitleSize){
                tvTitle.setTextSize(mTitleSize);
            }
            if(0!=mTitleColor){
                tvTitle.setTextColor(mTitleColor);
            }
        }

        // A layout without a summary view simply gets no summary styling.
        TextView tvSummary = (TextView) view.findViewById(android.R.id.summary);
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
