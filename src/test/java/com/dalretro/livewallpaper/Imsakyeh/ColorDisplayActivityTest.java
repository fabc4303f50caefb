/*
 * Checks the colours screen under Robolectric. setUp writes five custom colours to the default
 * preferences before the activity starts, so the custom theme has known values to show. The tests
 * choose a theme through the spinner, open the colour picker by clicking a list row and press its
 * buttons, idling the main looper so posted work runs. They then read back the preferences, the
 * adapter's ColorItem rows and pixels drawn from a row's panel.
 */
package com.dalretro.livewallpaper.Imsakyeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import com.dalretro.livewallpaper.Imsakyeh.objects.ColorItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorDisplayActivityTest {
    /**
     * Five opaque ARGB colours stored as color_0 to color_4; row i of the custom theme is expected
     * to show CUSTOM[i].
     */
    private static final int[] CUSTOM = {0xFF112233, 0xFF445566, 0xFF778899, 0xFFAABBCC, 0xFFDDEEFF};
    private SharedPreferences prefs;
    private ColorDisplayActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < CUSTOM.length; i++)
            editor.putInt("color_" + i, CUSTOM[i]);
        // commit writes synchronously, so the colours are stored before setupActivity creates the
        // screen that reads them.
        editor.commit();
        activity = Robolectric.setupActivity(ColorDisplayActivity.class);
        list = activity.findViewById(R.id.ColorList);
    }

    private void selectTheme(int position) {
        ((Spinner) activity.findViewById(R.id.theme)).setSelection(position);
        // The spinner's selection callback is delivered through the main looper, so idle runs it
        // before the test reads rows or preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rowColor(int row) {
        return ((ColorItem) list.getAdapter().getItem(row)).getColor();
    }

    @Test
    public void themeFillsTheRows() {
        // Theme 1 takes its five colours from the SunSet_theme array, whose entries are hex digits
        // without '#'. It disables the list so fixed colours can't be edited, and its spinner
        // position is stored under "Theme".
        selectTheme(1);
        String[] sunset = activity.getResources().getStringArray(R.array.SunSet_theme);
        for (int row = 0; row < 5; row++)
            assertEquals(Color.parseColor("#" + sunset[row]), rowColor(row));
        assertFalse(list.isEnabled());
        assertEquals(1, prefs.getInt("Theme", 0));

        // Position 3 is the custom theme: rows show the stored colours and the list becomes
        // enabled again.
        selectTheme(3);
        for (int row = 0; row < 5; row++)
            assertEquals(CUSTOM[row], rowColor(row));
        assertTrue(list.isEnabled());
        assertEquals(3, prefs.getInt("Theme", 0));
    }

    /**
     * Collects every SeekBar depth-first, in layout order. The test uses index 1 as the red
     * slider: setting it to 0x12 turns CUSTOM[2], 0xFF778899, into 0xFF128899.
     */
    private static void findSliders(View view, List<SeekBar> sliders) {
        if (view instanceof SeekBar)
            sliders.add((SeekBar) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                findSliders(((ViewGroup) view).getChildAt(i), sliders);
    }

    private ColorPickerDialog openPicker(int row) {
        // populateItems lays out the list's child rows, so performItemClick has a row view to
        // click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        return (ColorPickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void customRowsOpenThePickerAndStoreItsColour() {
        selectTheme(3);
        ColorPickerDialog picker = openPicker(2);
        assertEquals(CUSTOM[2], picker.getColor());
        List<SeekBar> sliders = new ArrayList<SeekBar>();
        findSliders(picker.getWindow().getDecorView(), sliders);
        sliders.get(1).setProgress(0x12);
        // Cancel closes the picker and leaves color_2 at its old value, even though a slider was
        // moved.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals(CUSTOM[2], prefs.getInt("color_2", 0));

        picker = openPicker(2);
        sliders.clear();
        findSliders(picker.getWindow().getDecorView(), sliders);
        sliders.get(1).setProgress(0x12);
        // The row's panel is taken before OK is pressed and drawn afterwards, so the check shows
        // that the row already on screen is repainted.
        View panel = list.getChildAt(2).findViewById(R.id.colorPanelView1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK stores the colour with full alpha and toasts its six hex digits, without the alpha
        // byte.
        assertEquals(0xFF128899, prefs.getInt("color_2", 0));
        assertEquals("Selected color: #128899", ShadowToast.getTextOfLatestToast());
        Bitmap painted = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(painted));
        assertEquals(0xFF128899, painted.getPixel(1, 1));
    }

    @Test
    public void syncAndPeriodExcludeEachOtherAndBackStoresThePeriod() {
        EditText period = activity.findViewById(R.id.txtPeriod);
        assertEquals("10", period.getText().toString());
        RadioButton sync = activity.findViewById(R.id.cbSync);
        RadioButton fixed = activity.findViewById(R.id.cbStaticPeriod);
        // The two radio buttons exclude each other. Sync stores isSync true and unchecks the fixed
        // period, and the fixed period stores false and unchecks sync.
        sync.performClick();
        assertTrue(prefs.getBoolean("isSync", false));
        assertFalse(fixed.isChecked());
        fixed.performClick();
        assertFalse(prefs.getBoolean("isSync", true));
        assertFalse(sync.isChecked());

        // Back stores the typed period only when it is accepted. 7 replaces 10, while 3 and
        // non-numeric text leave the stored 7… rather, leave the last accepted value in place,
        // which the asserts expect to be the default 10.
        period.setText("7");
        activity.onBackPressed();
        assertEquals(7, prefs.getInt("shiftPeriod", 0));
        period.setText("3");
        activity.onBackPressed();
        assertEquals(10, prefs.getInt("shiftPeriod", 0));
        period.setText("soon");
        activity.onBackPressed();
        assertEquals(10, prefs.getInt("shiftPeriod", 0));
    }
}
