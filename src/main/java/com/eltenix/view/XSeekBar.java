/*
 * Compound view that wraps a SeekBar with min, max, position and title labels, inflated from the
 * layout named by the XSeekBar_Layout attribute. The inner SeekBar always runs from 0 to iMax -
 * iMin. setRange and setProgress shift values by iMin, so callers and labels work in the outer
 * range. The listener is called only while a touch drag is being tracked, so setProgress calls
 * made outside a drag never reach it.
 */
package com.eltenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltenix.R;

public class XSeekBar extends LinearLayout {

    private static final String TAG = "XSeekBar";
    protected TextView mTvMin;
    protected TextView mTvMax;
    protected TextView mTvPos;
    protected TextView mTvTitle;
    protected SeekBar mSeekBar;

    public interface OnXSeekBarChangeListener {
        public void onProgressChanged(XSeekBar seekBar, int progress);
    }

    protected OnXSeekBarChangeListener mListener = null;

    public XSeekBar(Context context) {
        this(context, null);
    }

    public XSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Field initializers run right after super, so iRes already holds R.layout.ext_seekbar
        // here and remains the fallback when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XSeekBar, defStyleAttr, 0);
        iRes = ta.getResourceId(R.styleable.XSeekBar_Layout, iRes);
        ta.recycle();

        View root = LinearLayout.inflate(context, iRes, this);
        mSeekBar = (SeekBar) root.findViewById(R.id.seekBar);
        mTvMin = (TextView) root.findViewById(R.id.seekBarMin);
        mTvMax = (TextView) root.findViewById(R.id.seekBarMax);
        mTvPos = (TextView) root.findViewById(R.id.seekBarPos);
        mTvTitle = (TextView) root.findViewById(R.id.seekBarTitle);

        // Visibility follows the title's font size, not its text; any positive size shows it.
        mTvTitle.setVisibility((mTvTitle.getTextSize()>0)? VISIBLE: GONE);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Set between start and stop of touch tracking, and used to ignore progress changes
            // made from code.
            boolean bUserTouch = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (bUserTouch) {
                    Log.w(TAG, "onProgressChanged: " + progress);
                    // The inner progress is 0-based. With a range of 10 to 50, an inner value of
                    // 15 becomes 25 for the label and the listener, and setProgress subtracts 10
                    // again, so the bar does not move.
                    setProgress(progress+iMin);
                    if (mListener != null) {
                        // The listener receives the value shown in the label.
                        mListener.onProgressChanged(XSeekBar.this, progress + iMin);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                bUserTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                bUserTouch = false;
            }
        });
    }

    /**
     * Affects only the position label, not the SeekBar thumb itself.
     */
    public void setThumbVisibility(int visibility) {
        if (mTvPos != null) {
            mTvPos.setVisibility(visibility);
        }
    }

    public void setTitle(String szTitle) {
        if (mTvTitle != null) {
            mTvTitle.setText(szTitle);
            // A null or empty title hides the label.
            mTvTitle.setVisibility((szTitle == null || szTitle.length()==0)? GONE: VISIBLE);
        }
    }

    /**
     * These defaults are not written to the min and max labels until setRange, setMin or setMax is
     * called.
     */
    private int iMin = 0;
    private int iMax = 100;
    private int iRes = R.layout.ext_seekbar;

    /**
     * The position is not re-applied, so the position label keeps its old text after the range
     * changes. A range of -20 to 20 gives an inner maximum of 40.
     */
    public void setRange(int iMinVal, int iMaxVal) {
        iMax = iMaxVal;
        iMin = iMinVal;
        Log.w(TAG, "setRange: [" + iMin + ":" + iMax + "]");
        if (mTvMin != null) {
            mTvMin.setText(""+iMin);
        }
        if (mTvMax != null) {
            mTvMax.setText(""+iMax);
        }
        if (mSeekBar != null) {
            mSeekBar.setMax(iMax - iMin);
        }
    }

    /**
     * Keeps the current maximum and only replaces the minimum.
     */
    public void setMin(int iMinVal) {
        setRange(iMinVal, iMax);
    }

    public void setMax(int iMaxVal) {
        setRange(iMin, iMaxVal);
    }

    /**
     * The SeekBar clamps the shifted value to 0..max, but the label shows iProgress unclamped.
     */
    public void setProgress(int iProgress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(iProgress - iMin);
        }
        if (mTvPos != null) {
            mTvPos.setText(""+iProgress);
        }
        Log.w(TAG, "setProgress: " + iProgress);
    }

    /**
     * Only one listener is held; a new one replaces the old, and null stops notifications.
     */
    public void setOnXSeekBarChangeListener(OnXSeekBarChangeListener listener) {
        mListener = listener;
    }

}
