/*
 * Builds each widget from an AttributeSet made by attrs, which names its row layout by resource
 * entry name, and binds rows with a bare FrameLayout as parent. Every value given to
 * onPreferenceChange is kept in changes. Touch input goes through drag, on a bar laid out at
 * 1000x100 pixels.
 */
package com.eltenix.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltenix.R;
import com.eltenix.common.PreferenceUtils;
import com.eltenix.view.XSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The seek bar view and the preference widgets, each row bound as a settings list binds it:
 * Preference.getView, with the row handed back in as convertView for a rebind.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * A platform string array; the tests rely on it having four items, with Work at index 1.
     */
    private static final String ENTRIES = "@android:array/emailAddressTypes";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewGroup list = new FrameLayout(context);
    private final List<Object> changes = new ArrayList<Object>();
    private final Preference.OnPreferenceChangeListener recorder = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Sets are copied when the call arrives, so each entry keeps the contents it had at
            // that moment; returning true accepts every change.
            changes.add(newValue instanceof Set ? new HashSet<Object>((Set<?>) newValue) : newValue);
            return true;
        }
    };

    private static AttributeSetBuilder attrs(int layout) {
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.layout, "@layout/" +
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layout));
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    /** A user's drag of the bar to progress, from touch down to touch up. */
    private static void drag(SeekBar bar, int progress) {
        // Gives the bar a size; before layout its width is 0 and the track below would have no
        // length.
        bar.layout(0, 0, 1000, 100);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // x is the left padding plus the progress's share of the track: progress 15 of max 20
        // lands at left padding + 0.75 * track.
        float x = bar.getPaddingLeft() + track * progress / (float) bar.getMax();
        // Down and up at the same x: the down sets the progress and the up ends the drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void xSeekBarShowsRangePositionTitleAndReportsTheValueShown() {
        XSeekBar xSeekBar = new XSeekBar(context);
        final List<Integer> heard = new ArrayList<Integer>();
        xSeekBar.setOnXSeekBarChangeListener(new XSeekBar.OnXSeekBarChangeListener() {
            @Override
            public void onProgressChanged(XSeekBar seekBar, int progress) {
                heard.add(progress);
            }
        });
        // Range 10 to 30 gives the inner bar a max of 20, and progress 15 becomes inner progress
        // 5; the texts show the outer values.
        xSeekBar.setRange(10, 30);
        xSeekBar.setProgress(15);
        xSeekBar.setTitle("Volume");
        SeekBar bar = (SeekBar) xSeekBar.findViewById(R.id.seekBar);

        assertEquals("10", text(xSeekBar, R.id.seekBarMin).getText().toString());
        assertEquals("30", text(xSeekBar, R.id.seekBarMax).getText().toString());
        assertEquals("15", text(xSeekBar, R.id.seekBarPos).getText().toString());
        assertEquals("Volume", text(xSeekBar, R.id.seekBarTitle).getText().toString());
        assertEquals(View.VISIBLE, text(xSeekBar, R.id.seekBarTitle).getVisibility());
        assertEquals(20, bar.getMax());
        assertEquals(5, bar.getProgress());

        // Inner progress 15 shows as 10 + 15 = 25, and the listener hears 25, not 15.
        drag(bar, 15);
        assertEquals("25", text(xSeekBar, R.id.seekBarPos).getText().toString());
        assertEquals(Collections.singletonList(25), heard);
    }

    private static void assertStyled(Preference preference, ViewGroup list) {
        // A null convertView makes getView inflate a fresh row.
        View row = preference.getView(null, list);
        assertEquals(Color.BLUE, text(row, android.R.id.title).getCurrentTextColor());
        // 30dp reads as 30 pixels because this test runs at density 1; the hdpi test below runs at
        // a different density.
        assertEquals(30f, text(row, android.R.id.title).getTextSize(), 0.01f);
        assertEquals(Color.RED, text(row, android.R.id.summary).getCurrentTextColor());
        assertEquals(12f, text(row, android.R.id.summary).getTextSize(), 0.01f);
    }

    @Test
    public void preferenceAndCategoryApplyTitleAndSummaryStyling() {
        AttributeSet set = attrs(R.layout.preference_entries)
                .addAttribute(android.R.attr.title, "Display").addAttribute(android.R.attr.summary, "Panel")
                .addAttribute(R.attr.TitleColor, "#FF0000FF").addAttribute(R.attr.TitleSize, "30dp")
                .addAttribute(R.attr.SummaryColor, "#FFFF0000").addAttribute(R.attr.SummarySize, "12dp").build();
        // The same attribute set styles both the plain preference and the category.
        assertStyled(new XPreference(context, set), list);
        assertStyled(new XPreferenceCategory(context, set), list);
    }

    @Test
    public void expandPreferenceClickShowsAndHidesTheExtractArea() {
        XExpandPreference preference = new XExpandPreference(context, attrs(R.layout.preference_expand)
                .addAttribute(R.attr.Expand, "false").build());
        View row = preference.getView(null, list);
        View extract = row.findViewById(android.R.id.extractArea);
        assertEquals(View.GONE, extract.getVisibility());

        // Each click toggles the area's visibility.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        assertEquals(View.VISIBLE, extract.getVisibility());
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        assertEquals(View.GONE, extract.getVisibility());

        // Built from a context alone; a click after binding must still complete without an
        // exception.
        XExpandPreference withoutExtractArea = new XExpandPreference(context);
        withoutExtractArea.getView(null, list);
        withoutExtractArea.getOnPreferenceClickListener().onPreferenceClick(withoutExtractArea);
    }

    private XMultiCheckPreference multiCheck() {
        XMultiCheckPreference preference = new XMultiCheckPreference(context, attrs(R.layout.preference_entries)
                .addAttribute(R.attr.Entries, ENTRIES).build());
        preference.setOnPreferenceChangeListener(recorder);
        return preference;
    }

    @Test
    public void multiCheckReportsTheCheckedSet() {
        XMultiCheckPreference preference = multiCheck();
        LinearLayout boxes = (LinearLayout) preference.getView(null, list).findViewById(android.R.id.custom);
        // One CheckBox per entry, labelled with the entry text.
        assertEquals(4, boxes.getChildCount());
        assertEquals("Work", ((CheckBox) boxes.getChildAt(1)).getText().toString());

        // Each click reports the whole set of checked indexes, not just the index clicked: {1},
        // then {1, 3}.
        boxes.getChildAt(1).performClick();
        boxes.getChildAt(3).performClick();

        assertEquals(Arrays.<Object>asList(new HashSet<Integer>(Arrays.asList(1)),
                new HashSet<Integer>(Arrays.asList(1, 3))), changes);
    }

    @Test
    public void multiCheckRebindShowsEachEntryOnceAndAnEmptySetUnchecksAll() {
        XMultiCheckPreference preference = multiCheck();
        preference.setSummary("Set before the bind");
        View row = preference.getView(null, list);
        assertEquals("Set before the bind", text(row, android.R.id.summary).getText().toString());
        preference.setSummary("Set after the bind");

        // Passing the row back as convertView reuses it and shows the summary set after the first
        // bind.
        assertSame(row, preference.getView(row, list));
        assertEquals("Set after the bind", text(row, android.R.id.summary).getText().toString());
        LinearLayout boxes = (LinearLayout) row.findViewById(android.R.id.custom);
        // Still four boxes after the rebind, so entries are not added a second time.
        assertEquals(4, boxes.getChildCount());
        // setmCheckedValue updates the bound boxes at once, without a rebind.
        preference.setmCheckedValue(new HashSet<Integer>(Arrays.asList(0, 2)));
        assertTrue(((CheckBox) boxes.getChildAt(2)).isChecked());

        // An empty set unchecks every box.
        preference.setmCheckedValue(new HashSet<Integer>());
        for (int i = 0; i < boxes.getChildCount(); i++) {
            assertFalse(((CheckBox) boxes.getChildAt(i)).isChecked());
        }
    }

    private XRadioPreference radio() {
        // With a key, the choice is stored in the default preferences under radio_choice.
        XRadioPreference preference = new XRadioPreference(context, attrs(R.layout.preference_entries)
                .addAttribute(android.R.attr.key, "radio_choice").addAttribute(R.attr.Entries, ENTRIES)
                .addAttribute(android.R.attr.summary, "From XML").build());
        preference.setOnPreferenceChangeListener(recorder);
        return preference;
    }

    private static RadioGroup group(View row) {
        // The custom container holds one RadioGroup, whose buttons are the entries.
        return (RadioGroup) ((ViewGroup) row.findViewById(android.R.id.custom)).getChildAt(0);
    }

    @Test
    public void radioReportsSavesAndRestoresItsChoice() {
        XRadioPreference preference = radio();
        View row = preference.getView(null, list);
        RadioGroup group = group(row);
        assertEquals(4, group.getChildCount());
        // Button ids are the entry indexes; with nothing stored, entry 0 starts checked.
        assertEquals(0, group.getCheckedRadioButtonId());

        ((RadioButton) group.getChildAt(2)).performClick();

        // The change reports the entry index as an Integer.
        assertEquals(Collections.<Object>singletonList(2), changes);
        assertEquals(2, group(preference.getView(row, list)).getCheckedRadioButtonId());
        // Stored as an int, which the Integer default reads back.
        assertEquals(2, PreferenceUtils.get(context, "radio_choice", 0));
        // A new preference with the same key starts on the stored choice.
        assertEquals(2, group(radio().getView(null, list)).getCheckedRadioButtonId());
    }

    @Test
    public void radioRebindShowsEachEntryOnceWithTheLatestSummary() {
        XRadioPreference preference = radio();
        View row = preference.getView(null, list);
        assertEquals("From XML", text(row, android.R.id.summary).getText().toString());
        preference.setSummary("Set after the bind");

        assertSame(row, preference.getView(row, list));
        // The rebind keeps a single group with four buttons and shows the latest summary.
        assertEquals(1, ((ViewGroup) row.findViewById(android.R.id.custom)).getChildCount());
        assertEquals(4, group(row).getChildCount());
        assertEquals("Set after the bind", text(row, android.R.id.summary).getText().toString());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void entryWidthInDipIsGivenToEachEntryInPixels() {
        AttributeSet set = attrs(R.layout.preference_entries).addAttribute(R.attr.Entries, ENTRIES)
                .addAttribute(R.attr.EntryWidth, "100dp").build();
        View multiRow = new XMultiCheckPreference(context, set).getView(null, list);
        assertEquals(150, ((CheckBox) ((ViewGroup) multiRow.findViewById(android.R.id.custom)).getChildAt(0)).getMaxWidth());
        assertEquals(150, ((RadioButton) group(new XRadioPreference(context, set).getView(null, list)).getChildAt(0)).getMaxWidth());
    }

    @Test
    public void seekBarPreferenceFormatsItsSummaryAndAsksToSaveWhenADragEnds() {
        // Max 50, default 20 and summary format "%d%%" give a bar with max 50 and the summary
        // "20%".
        XSeekBarPreference preference = new XSeekBarPreference(context, attrs(R.layout.preference_seekbar)
                .addAttribute(android.R.attr.key, "brightness").addAttribute(R.attr.MaxValue, "50")
                .addAttribute(R.attr.DefaultValue, "20").addAttribute(R.attr.SummaryFormat, "%d%%").build());
        preference.setOnPreferenceChangeListener(recorder);
        final List<String> saves = new ArrayList<String>();
        // Only onNotifyIsSaveData is recorded; the test expects it once, when the drag ends, with
        // the key and the final progress.
        preference.setSeekBarPrefsChangeListener(new XSeekBarPreference.OnSeekBarPrefsChangeListener() {
            @Override
            public void onNotifyIsSaveData(String key, SeekBar seekBar) {
                saves.add(key + "=" + seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        View row = preference.getView(null, list);
        SeekBar bar = (SeekBar) row.findViewById(android.R.id.progress);
        assertEquals(50, bar.getMax());
        assertEquals("20%", text(row, android.R.id.summary).getText().toString());

        // Dragging to 30 rewrites the summary, reports 30 as the change, and asks once to save
        // brightness=30.
        drag(bar, 30);

        assertEquals("30%", text(row, android.R.id.summary).getText().toString());
        assertEquals(Collections.<Object>singletonList(30), changes);
        assertEquals(Collections.singletonList("brightness=30"), saves);
    }
}
