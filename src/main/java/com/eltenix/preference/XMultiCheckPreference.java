/*
 * Adds a multiple-choice preference with one checkbox per item of the Entries array, placed in the
 * row's android.R.id.custom LinearLayout. Checked items are kept in mCheckedValue as entry
 * indices, because each box's id is its position, so the set holds positions and not EntryValues
 * items. onBindView rebuilds the boxes and mListCheckBox, then setCheck applies the set. Each
 * toggle updates the set, passes it to callChangeListener, and reapplies it. setmCheckedValue and
 * setDefaultValue both replace the set, but only setmCheckedValue updates boxes that are already
 * bound.
 */
package com.eltenix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenix.R;
import com.eltenix.common.DPIXUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 多选
 */
public class XMultiCheckPreference extends Preference implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "XMultiCheckPreference";

	/**
	 * Keeps the given set by reference and, once boxes exist, ticks those whose index it holds.
	 * Any box whose state changes fires onCheckedChanged, which edits this same set and calls
	 * callChangeListener.
	 */
	public void setmCheckedValue(Set<Integer> mCheckedValue) {
		this.mCheckedValue = mCheckedValue;
		if (mListCheckBox != null && mListCheckBox.size() > 0) {
			setCheck(mCheckedValue);
		}
	}

	/**
	 * Indices of the checked entries, shared by onCheckedChanged, setCheck and both setters.
	 * Starts empty.
	 */
	Set<Integer> mCheckedValue = new HashSet<Integer>(0);

	Context mContext;
	private CharSequence[] mEntries;
	private CharSequence[] mEntryValues;
	private int mEntryWidth = 0;
	private int mValue = 0;
	private float mScale = 1f;
	/**
	 * Checkboxes from the most recent bind, in entry order; setCheck walks this list.
	 */
	ArrayList<CheckBox> mListCheckBox = new ArrayList<CheckBox>();

	/**
	 * Zero leaves the layout's title size as it is.
	 */
	private int mTitleSize = 0;
	private int mTitleColor = 0;

	private int mSummarySize = 0;
	private int mSummaryColor = 0;

	public XMultiCheckPreference(Context context) {
		this(context, null);
	}

	public XMultiCheckPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XMultiCheckPreference(Context context, AttributeSet attrs,
			int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public XMultiCheckPreference(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		// Text sizes are converted from pixels to dip for setTextSize; the entry width stays in
		// pixels for setWidth.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.XMultiCheckPreference, defStyleAttr, 0);
		mTitleColor = typedArray.getColor(
				R.styleable.XMultiCheckPreference_TitleColor, mTitleColor);
		mTitleSize = DPIXUtils.px2dip(
				context,
				typedArray.getDimensionPixelSize(
						R.styleable.XMultiCheckPreference_TitleSize, mTitleSize));

		mSummaryColor = typedArray.getColor(
				R.styleable.XMultiCheckPreference_SummaryColor, mSummaryColor);
		mSummarySize = DPIXUtils
				.px2dip(context, typedArray.getDimensionPixelSize(
						R.styleable.XMultiCheckPreference_SummarySize,
						mSummarySize));

		// getTextArray returns null when Entries is not set, and onBindView then hides the
		// container.
		mEntries = typedArray
				.getTextArray(R.styleable.XMultiCheckPreference_Entries);
		mEntryValues = typedArray
				.getTextArray(R.styleable.XMultiCheckPreference_EntryValues);
		mValue = typedArray
				.getInt(R.styleable.XMultiCheckPreference_DefaultValue, 0);
		// A Scale of 1 leaves the boxes unscaled; the same factor is used on both axes.
		mScale = typedArray.getFloat(
				R.styleable.XMultiCheckPreference_Scale, 1f);
		// An EntryWidth of 0 leaves each box at its default width.
		mEntryWidth = typedArray.getDimensionPixelSize(
				R.styleable.XMultiCheckPreference_EntryWidth, 0);
		Log.w(TAG, "mEntries:" + mEntries + " ,mEntryValues:" + mEntryValues);
		// Recycled once every attribute has been read.
		typedArray.recycle();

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
			if (mSummarySize != 0) {
				tvSummary.setTextSize(mSummarySize);
			}
			if (mSummaryColor != 0) {
				tvSummary.setTextColor(mSummaryColor);
			}
			// Kept so that setSummary can update the bound row directly.
			mSummary = tvSummary;
		}

		// Each bind replaces the checkboxes in the container and in mListCheckBox with its own.
		LinearLayout ll = (LinearLayout) view.findViewById(android.R.id.custom);
		if (ll != null) {
			// Both are cleared before rebuilding, so the list never mixes boxes from an older row
			// with new ones.
			ll.removeAllViews();
			mListCheckBox.clear();
			if (mEntries == null) {
				ll.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < mEntries.length; i++) {
					CheckBox checkBox = new CheckBox(getContext());
					checkBox.setPadding(0, 0, 10, 0);
					checkBox.setScaleX(mScale);
					checkBox.setScaleY(mScale);
					checkBox.setText(mEntries[i]);
					// TextView.setTextSize(float) takes scaled pixels, so every box uses 28sp
					// whatever the attributes say.
					checkBox.setTextSize(28);
					// The id is the entry index, so the third entry gets id 2, and 2 is what goes
					// into mCheckedValue.
					checkBox.setId(i);
					checkBox.setOnCheckedChangeListener(this);
					if (mEntryWidth != 0) {
						checkBox.setWidth(mEntryWidth);
					}
					ll.addView(checkBox);
					mListCheckBox.add(checkBox);
				}
			}
			// Listeners are already attached, so each box ticked here fires onCheckedChanged,
			// which re-adds its index and calls callChangeListener. With no entries the list is
			// empty and nothing happens.
			setCheck(mCheckedValue);
		}
		view.setFocusable(false);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// It is a set, so adding an index that is already present changes nothing.
		if (isChecked) {
			mCheckedValue.add(buttonView.getId());
		} else {
			mCheckedValue.remove(buttonView.getId());
		}
		Log.w(TAG, "onCheckedChanged: " + buttonView.getId() + "," + isChecked);
		Log.w(TAG, "onCheckedChanged: " + mCheckedValue);
		// The listener receives the live set object, and its boolean result is ignored, so the
		// change stays even if it returns false.
		callChangeListener(mCheckedValue);
		// setChecked with an unchanged state fires no callback, so the box just toggled does not
		// call back into this method.
		setCheck(mCheckedValue);
	}

	/**
	 * Summary view from the latest bind; null before the first one.
	 */
	private TextView mSummary;

	/**
	 * Kept for every later bind; a bound row also shows a non-null summary at once.
	 */
	public void setSummary(CharSequence summary) {
		if (mSummary != null) {
			if (summary != null) {
				mSummary.setText(summary);
				mSummary.invalidate();
			}
		}
		super.setSummary(summary);
	}

	private void setCheck(Set<Integer> vals) {
		Log.e("dbg", "mListCheckBox==" + mListCheckBox);
		// A null set leaves every box as it is.
		if (vals == null) {
			return;
		}
		for (CheckBox checkBox : mListCheckBox) {
			checkBox.setChecked(vals.contains(checkBox.getId()));
		}
	}



	/**
	 * Stores the object as the checked set by reference; a non-Set value fails at the cast.
	 */
	public void setDefaultValue(Object defaultValue) {
		// Boxes that are already bound keep their state until the next bind.
		mCheckedValue = (Set<Integer>) defaultValue;
	}

}
