/*
 * Adds a preference that binds a SeekBar (android.R.id.progress) and shows its value in the row's
 * summary view, either formatted or as a plain number. The start value comes from DefaultValue and
 * the maximum from MaxValue, default 100. During a drag, onStartTrackingTouch sets mTouchProgress.
 * onProgressChanged then forwards each move to an optional listener, updates the text and calls
 * callChangeListener. onStopTrackingTouch clears the flag and calls onNotifyIsSaveData.
 * setXSeekBarProgress changes the value from code and does not notify anyone.
 */
package com.eltenix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltenix.R;
import com.eltenix.common.DPIXUtils;

public class XSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "XSeekBarPreference";

    /**
     * Optional external listener; null means no forwarding.
     */
    private OnSeekBarPrefsChangeListener onSeekBarPrefsChangeListener = null;
    /**
     * True only between the start and end of a touch drag; onProgressChanged acts only while it is
     * set.
     */
    boolean mTouchProgress = false;

    private Integer mProgress = 0;


    /**
     * Stored only; a bar that is already bound gets the new maximum on its next bind.
     */
    public void setProgressMax(int mMax) {
        this.mMax = mMax;
    }

    private int mMax = 100;

    Context mContext;

    private int mTitleSize = 0;
    private int mTitleColor = 0;

    private int mSummarySize = 0;
    private int mSummaryColor = 0;
    /**
     * Pattern passed to String.format with the progress as its one argument; null shows the bare
     * number.
     */
    private String mSummaryFormat;

    public XSeekBarPreference(Context context) {
        this(context, null);
    }

    public XSeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XSeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XSeekBarPreference, defStyleAttr, 0);
        mTitleColor = typedArray.getColor(R.styleable.XSeekBarPreference_TitleColor, mTitleColor);
        mTitleSize = DPIXUtils.px2dip(context, typedArray.getDimensionPixelSize(R.styleable.XSeekBarPreference_TitleSize, mTitleSize));
        mSummaryColor = typedArray.getColor(R.styleable.XSeekBarPreference_SummaryColor, mSummaryColor);
        mSummarySize = DPIXUtils.px2dip(context, typedArray.getDimensionPixelSize(R.styleable.XSeekBarPreference_SummarySize, mSummarySize));

        // Defaults to 0 when no DefaultValue is given.
        mProgress = typedArray.getInt(R.styleable.XSeekBarPreference_DefaultValue, mProgress);
        mMax = typedArray.getInt(R.styleable.XSeekBarPreference_MaxValue, mMax);
        // getString returns null when the attribute is absent.
        mSummaryFormat = typedArray.getString(R.styleable.XSeekBarPreference_SummaryFormat);

        typedArray.recycle();
    }

    public void setXSeekBarProgress(Integer progress) {
        this.mProgress = progress;
        // Before the first bind the value is only stored, and onBindView applies it later.
        if (seekBar != null) {
            // A call from code reaches onProgressChanged with fromUser false, so nothing is
            // forwarded and only the text is refreshed.
            seekBar.setProgress(mProgress);
            updateProgress(mProgress);
        }
    }

    public void setSeekBarPrefsChangeListener(OnSeekBarPrefsChangeListener onChangeListener) {
        this.onSeekBarPrefsChangeListener = onChangeListener;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView tvTitle = (TextView) view.findViewById(android.R.id.title);
        if (tvTitle != null) {
            if (0 != mTitleSize) {
                tvTitle.setTextSize(mTitleSize);
            }
            if (0 != mTitleColor) {
                tvTitle.setTextColor(mTitleColor);
            }
        }

        TextView tvSummary = (TextView) view.findViewById(android.R.id.summary);
        if (tvSummary != null) {
            if (0 != mSummarySize) {
                tvSummary.setTextSize(mSummarySize);
            }
            if (0 != mSummaryColor) {
                tvSummary.setTextColor(mSummaryColor);
            }
            // The summary view becomes the value display; updateProgress replaces its text.
            mProgressText = tvSummary;
        }

        seekBar = (SeekBar) view.findViewById(android.R.id.progress);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // The maximum is set before the progress, because SeekBar clamps to its current
            // maximum. With max 200 and progress 150, reversing the order would clamp 150 to the
            // old max of 100.
            seekBar.setMax(mMax);
            seekBar.setProgress(mProgress);
            // The bar follows the preference's enabled state at bind time.
            seekBar.setEnabled(isEnabled());
            updateProgress(mProgress);
        }
    }

    /**
     * Also stores the value. With the format "%d%%" and progress 40 the text reads "40%"; without
     * a format it reads "40 ".
     */
    private void updateProgress(int progress) {
        mProgress = progress;
        if (mProgressText != null) {
            mProgressText.setVisibility(View.VISIBLE);
            if (mSummaryFormat != null) {
                mProgressText.setText(String.format(mSummaryFormat, mProgress));
            } else {
                mProgressText.setText(mProgress + " ");
            }
        }
    }

    private TextView mProgressText;
    private SeekBar seekBar;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser rules out changes made from code, and mTouchProgress limits handling to an
        // active touch drag.
        if (fromUser && mTouchProgress) {
            if (onSeekBarPrefsChangeListener != null) {
                onSeekBarPrefsChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }
            updateProgress(progress);
            // Called after the text update; its boolean result is ignored.
            callChangeListener(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Opens the window in which onProgressChanged acts on user changes.
        mTouchProgress = true;
        if (onSeekBarPrefsChangeListener != null) {
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchProgress = false;
        if (onSeekBarPrefsChangeListener != null) {
            // Gives the key and the bar to the listener, which can read the final progress from
            // the bar.
            onSeekBarPrefsChangeListener.onNotifyIsSaveData(getKey(), seekBar);
        }
    }


    /**
     * Although it extends OnSeekBarChangeListener, only onProgressChanged and onNotifyIsSaveData
     * are called on it from this class.
     */
    public interface OnSeekBarPrefsChangeListener extends
            SeekBar.OnSeekBarChangeListener {
        /**
         * Called when the user stops dragging the seek bar.
         */
        void onNotifyIsSaveData(String key, SeekBar seekBar);
    }


}
