/*
 * Adds a preference row that restyles its title and summary from XML attributes and shows or hides
 * a child area on each click. The constructor reads the text styles and the starting state,
 * Expand, which defaults to true. On each bind, onBindView applies the styles and shows or hides
 * the android.R.id.extractArea view to match mExpand. It then remembers that view and installs a
 * click listener that flips mExpand and updates the remembered view, so a click before any bind
 * changes only the flag.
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

public class XExpandPreference extends Preference {
    private static final String TAG = "XExpandPreference";
    Context mContext;

    /**
     * Zero means no override, and onBindView then keeps the layout's own title size.
     */
    private int mTitleSize = 0;
    /**
     * A color of 0 is taken as unset, so a fully transparent black cannot be applied.
     */
    private int mTitleColor = 0;

    private int mSummarySize = 0;
    private int mSummaryColor = 0;

    /**
     * Expanded state, applied by onBindView and flipped by the click listener; it lives only in
     * this object.
     */
    private boolean mExpand = true;

    public XExpandPreference(Context context) {
        this(context, null);
    }

    public XExpandPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XExpandPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XExpandPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // The defStyleRes argument goes only to the superclass; attributes here are resolved with
        // 0 in its place.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XExpandPreference, defStyleAttr, 0);
        mTitleColor = typedArray.getColor(R.styleable.XExpandPreference_TitleColor, mTitleColor);
        mTitleSize = DPIXUtils.px2dip(context, typedArray.getDimensionPixelSize(R.styleable.XExpandPreference_TitleSize, mTitleSize));
        mSummaryColor = typedArray.getColor(R.styleable.XExpandPreference_SummaryColor, mSummaryColor);
        mSummarySize = DPIXUtils.px2dip(context, typedArray.getDimensionPixelSize(R.styleable.XExpandPreference_SummarySize, mSummarySize));
        mExpand = typedArray.getBoolean(R.styleable.XExpandPreference_Expand, true);
        // The TypedArray must be recycled once all values are read.
        typedArray.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView tvTitle = (TextView) view.findViewById(android.R.id.title);
        if (tvTitle != null) {
            if (mTitleSize != 0) {
                tvTitle.setTextSize(mTitleSize);
            }
            if (mTitleColor != 0) {
                tvTitle.setTextColor(mTitleColor);
            }
        }

        TextView tvSummary = (TextView) view.findViewById(android.R.id.summary);
        if (tvSummary != null) {
            if (mSummarySize != 0) {
                tvSummary.setTextSize(mSummarySize);
            }
            if (mSummaryColor != 0) {
                tvSummary.setTextColor(mSummaryColor);
            }
        }


        // The row layout is expected to provide a view with android.R.id.extractArea; without it
        // a click only flips the state.
        View viewExpand = view.findViewById(android.R.id.extractArea);
        if (viewExpand != null) {
            // The stored state is reapplied on each bind, so a recreated row matches mExpand.
            viewExpand.setVisibility(mExpand ? View.VISIBLE : View.GONE);
            this.mExpandView = viewExpand;
        }
        // The listener is reinstalled on every bind and toggles the last extract area found.
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // The flag flips first, and the view is then set from the new value.
                mExpand = !mExpand;
                if (mExpandView != null) {
                    mExpandView.setVisibility(mExpand ? View.VISIBLE : View.GONE);
                }
                // Returning true reports the click as handled.
                return true;
            }
        });
    }

    /**
     * Extract area from the most recent bind that found one; null until then.
     */
    View mExpandView;


}
