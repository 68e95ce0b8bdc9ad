/*
 * Adds a single-choice preference that shows the Entries items as a horizontal RadioGroup inside
 * the row's android.R.id.custom LinearLayout. The chosen entry index sits in mDefaultValue. It
 * starts from the DefaultValue attribute, is replaced by the value saved under the key through
 * PreferenceUtils.get, and is written back through PreferenceUtils.put on each click. Button ids
 * are entry indices, so the saved value is a position and not an EntryValues item. The summary
 * text is held in mSummaryText and set on the bound view, so setSummary works before and after
 * binding.
 */
package com.eltenix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltenix.R;
import com.eltenix.common.DPIXUtils;
import com.eltenix.common.PreferenceUtils;

/**
 * 单选
 */
public class XRadioPreference extends Preference {
  private static final String TAG = "XRadioPreference";

  Context mContext;
  private CharSequence[] mEntries;
  private CharSequence[] mEntryValues;
  private int mEntryWidth = 0;
  /**
   * Index of the selected entry; read by group.check in onBindView and written by clicks and
   * setDefaultValue.
   */
  Integer mDefaultValue;
  private float mScale = 1f;

  private int mTitleSize = 0;
  private int mTitleColor = 0;

  private int mSummarySize = 0;
  private int mSummaryColor = 0;
  /**
   * Summary view from the latest bind; null before the first one.
   */
  private TextView mtvSummary;

  public XRadioPreference(Context context) {
    this(context, null);
  }

  public XRadioPreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public XRadioPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public XRadioPreference(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    mContext = context;
    // Captures the summary the superclass constructor has already read, so the first bind can show
    // it.
    mSummaryText = getSummary();
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.XRadioPreference, defStyleAttr, 0);
    mTitleColor = typedArray.getColor(R.styleable.XRadioPreference_TitleColor, mTitleColor);
    mTitleSize =
        DPIXUtils.px2dip(
            context,
            typedArray.getDimensionPixelSize(R.styleable.XRadioPreference_TitleSize, mTitleSize));

    mSummaryColor =
        typedArray.getColor(R.styleable.XRadioPreference_SummaryColor, mSummaryColor);
    mSummarySize =
        DPIXUtils.px2dip(
            context,
            typedArray.getDimensionPixelSize(
                R.styleable.XRadioPreference_SummarySize, mSummarySize));

    mEntries = typedArray.getTextArray(R.styleable.XRadioPreference_Entries);
    mEntryValues = typedArray.getTextArray(R.styleable.XRadioPreference_EntryValues);
    // With no attribute set, the first entry, index 0, is selected.
    mDefaultValue = typedArray.getInt(R.styleable.XRadioPreference_DefaultValue, 0);
    mScale = typedArray.getFloat(R.styleable.XRadioPreference_Scale, 1f);
    mEntryWidth = typedArray.getDimensionPixelSize(R.styleable.XRadioPreference_EntryWidth, 0);

    typedArray.recycle();

    // This runs after the attributes are read, so a saved choice overrides the XML default.
    mDefaultValue = (Integer) PreferenceUtils.get(context, getKey(), mDefaultValue);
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
      mtvSummary = tvSummary;
      // Shows the summary from XML, or the latest one passed to setSummary, held in
      // mSummaryText.
      mtvSummary.setText(mSummaryText);
    }

    LinearLayout ll = (LinearLayout) view.findViewById(android.R.id.custom);
    if (ll != null) {
      if (mEntries == null) {
        // Here the container is only hidden, and its existing children are left in place.
        ll.setVisibility(View.GONE);
      } else {
        // Each bind replaces the container's group with its own.
        ll.removeAllViews();
        // A new group is built on each bind, and its check state comes only from mDefaultValue.
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(RadioGroup.HORIZONTAL);
        for (int i = 0; i < mEntries.length; i++) {
          RadioButton rBtn = new RadioButton(getContext());
          rBtn.setPadding(0, 0, 10, 0);
          rBtn.setScaleX(mScale);
          rBtn.setScaleY(mScale);
          rBtn.setText(mEntries[i]);
          rBtn.setTextSize(28);
          // The id is the entry index: the second button gets id 1, and that value is reported,
          // stored and saved.
          rBtn.setId(i);
          rBtn.setOnClickListener(
              new View.OnClickListener() {
                public void onClick(View v) {
                  // The listener's boolean result is ignored, so the choice is stored and saved
                  // even if the listener returns false.
                  callChangeListener(v.getId());
                  mDefaultValue = v.getId();
                  // Saved under the key so that the constructor reads it back the next time the
                  // preference is built.
                  PreferenceUtils.put(getContext(), getKey(), v.getId());
                }
              });
          if (mEntryWidth != 0) {
            rBtn.setWidth(mEntryWidth);
          }
          group.addView(rBtn);
        }

        // Called after every button is added, so the group can find the button whose id equals the
        // stored index.
        group.check(mDefaultValue);

        ll.addView(group);
      }
    }
 }

  /**
   * Remembered for the next bind; a bound row also shows a non-null summary at once.
   */
  public void setSummary(CharSequence summary) {
    if (summary != null && mtvSummary != null) {
      mtvSummary.setText(summary);
      mtvSummary.invalidate();
    }
    // Stored even when null. super.setSummary is not called, so the next bind shows this field.
    mSummaryText = summary;
  }

  private CharSequence mSummaryText;

  public void setDefaultValue(Object defaultValue) {
    // A non-Integer argument fails at the cast. It is not saved, and a bound group shows it only
    // after the next bind.
    this.mDefaultValue = (Integer) defaultValue;
  }
}
