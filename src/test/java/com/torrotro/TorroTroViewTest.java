/*
 * Robolectric test that lays a TorroTroView out 200 px wide and taps it with synthetic down-up
 * pairs. It expects a tap right of centre to raise the shown value by one and a tap left of centre
 * to lower it by one. The first test records what both listeners hear, in order, and the second
 * expects the value to stop at 1 and at 50.
 */
package com.torrotro;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The number picker steps its value on taps of its left or right half. */
@RunWith(RobolectricTestRunner.class)
public class TorroTroViewTest {

    private TorroTroView picker;

    @Before
    public void layOut() {
        picker = new TorroTroView(RuntimeEnvironment.getApplication());
        // The layout must come before any tap: with a width of 200 the centre is x 100, so taps at
        // 150 and 30 land on the right and left halves.
        picker.layout(0, 0, 200, 48);
    }

    /** One tap as the finger gives it: down, then up. */
    private void tap(float x) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The arguments are down time, event time, action, x, y and meta state; y 24 is the
            // middle of the 48 px height.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, 24, 0);
            picker.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void tapsStepShowAndTellListeners() {
        final List<String> told = new ArrayList<>();
        picker.setOnNumberClickListener(new OnNumberClickListener() {
            @Override
            public void onPressed(float x, float y, ClickArea area) {
                told.add("pressed " + x + " " + area);
            }
        });
        picker.setTorroTroListener(new TorroTroListener() {
            @Override
            public void onValueChange(float lastValue, float currentValue, ClickArea clickArea) {
                told.add(lastValue + "->" + currentValue + " " + clickArea);
            }
        });
        picker.setPickerValue(10);
        assertEquals("10", picker.getText().toString());

        tap(150);
        assertEquals("11", picker.getText().toString());
        tap(30);
        tap(30);
        assertEquals("9", picker.getText().toString());
        assertEquals("[pressed 150.0 RIGHT, 10.0->11.0 RIGHT, pressed 30.0 LEFT, 11.0->10.0 LEFT,"
                + " pressed 30.0 LEFT, 10.0->9.0 LEFT]", told.toString());
    }

    @Test
    public void valueStaysWithinBounds() {
        picker.setPickerValue(2);
        tap(30);
        tap(30);
        tap(30);
        assertEquals("1", picker.getText().toString());

        picker.setPickerValue(49);
        tap(150);
        tap(150);
        assertEquals("50", picker.getText().toString());
    }
}
