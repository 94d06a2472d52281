/*
 * Checks which ways of changing ReadXCheckBox reach its listener. Taps through performClick toggle
 * the state and report each change, setCheck changes the state without reporting, and
 * setCheckAnimation changes it and reports. The plain Application in the config keeps the
 * program's own start out of this test.
 */
package com.daltetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter check boxes of the buy page: a tap selects and tells the page, a rebind does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadXCheckBoxTest {

    @Test
    public void tapTogglesAndNotifiesButRebindIsQuiet() {
        Context context = RuntimeEnvironment.getApplication();
        ReadXCheckBox box = new ReadXCheckBox(context);
        List<Boolean> events = new ArrayList<>();
        box.setOnCheckedChangeListener((b, checked) -> events.add(checked));

        // Each performClick flips the state, so two clicks go true and then false, giving two
        // events in that order.
        box.performClick();
        assertTrue(box.isCheck());
        box.performClick();
        assertFalse(box.isCheck());
        assertEquals(2, events.size());
        assertTrue(events.get(0));
        assertFalse(events.get(1));

        // setCheck(true) sets the state but leaves the event count at two, so a rebind stays
        // quiet.
        box.setCheck(true);
        assertTrue(box.isCheck());
        assertEquals(2, events.size());

        // Unlike setCheck, setCheckAnimation(false) reports the change, which raises the count to
        // three.
        box.setCheckAnimation(false);
        assertFalse(box.isCheck());
        assertEquals(3, events.size());
    }
}
