/*
 * Starts the teenager-mode pages the way a host would, through TeenagerHelper and a plain host
 * activity. It reads the intent Robolectric recorded instead of launching it, then builds the
 * target page from that intent. Assertions cover titles, button text and visibility. All tests
 * share a callback that does nothing and a ContentValues builder in which only the status varies.
 */
package com.ixlefen.ywlogin.ui.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.ywlogin.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The host opens teenager mode through TeenagerHelper: the status page shows the mode the server
 * reported and offers to close it; closing from a feature entry asks for the password first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeenagerPagesTest {

    /**
     * Every method ignores its input, and buildAgreement returns null. The pages must therefore
     * cope without an agreement text.
     */
    private static final TeenagerCallBack NO_OP = new TeenagerCallBack() {
        @Override
        public void onTeenagerBack(int status) {
        }

        @Override
        public void onTeenagerToLogin() {
        }

        @Override
        public void onTeenagerStatusChanged(int status) {
        }

        @Override
        public SpannableStringBuilder buildAgreement() {
            return null;
        }
    };

    /**
     * Builds the values the helper reads. The status passed in becomes "teenagerStatus", and the
     * colours are given as hex strings.
     */
    private static ContentValues values(int status) {
        ContentValues values = new ContentValues();
        values.put("ywguid", "1001");
        values.put("ywkey", "k1");
        values.put("teenagerStatus", status);
        values.put("themeNormalColor", "#FF3399FF");
        values.put("disableColor", "#FFCCCCCC");
        return values;
    }

    @Test
    public void statusPageShowsTheOpenedMode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TeenagerHelper.commonMode(host, values(1), NO_OP);
        // Robolectric records the started intent instead of opening the page. This reads back that
        // recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TeenagerStatusActivity.class.getName(), intent.getComponent().getClassName());

        TeenagerStatusActivity page = Robolectric.buildActivity(TeenagerStatusActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.ywlogin_monitor_status_title);
        TextView button = page.findViewById(R.id.ywlogin_monitor_status_btn);
        // With status 1 the page is expected to show the opened title and a close button.
        assertEquals(page.getString(R.string.ywlogin_monitor_status_opened_title), title.getText().toString());
        assertEquals(page.getString(R.string.ywlogin_monitor_status_btn_close), button.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ywlogin_monitor_status_changePwd).getVisibility());
    }

    @Test
    public void changePasswordShowsWithoutAThemeColour() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues values = values(1);
        // Removing the theme colour checks that the page does not depend on it.
        values.remove("themeNormalColor");
        TeenagerHelper.commonMode(host, values, NO_OP);
        TeenagerStatusActivity page = Robolectric.buildActivity(TeenagerStatusActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView changePwd = page.findViewById(R.id.ywlogin_monitor_status_changePwd);
        // Alpha 0xFF means the change-password text is fully opaque, so it stays visible even with
        // no theme colour.
        assertEquals(0xFF, Color.alpha(changePwd.getCurrentTextColor()));
    }

    @Test
    public void closingFromAFeatureAsksForThePassword() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TeenagerHelper.closePasswordMode(host, values(1), NO_OP);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TeenagerPasswordActivity.class.getName(), intent.getComponent().getClassName());

        TeenagerPasswordActivity page = Robolectric.buildActivity(TeenagerPasswordActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.ywlogin_monitor_password_title);
        assertEquals(page.getString(R.string.ywlogin_monitor_password_input_title), title.getText().toString());
        // The config travels as a Parcelable under this key. It must be marked as close-password
        // mode.
        assertTrue(TeenagerConfig.isClosePasswordMode((TeenagerConfig) intent.getParcelableExtra("extra_key_teenager_config")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ywlogin_monitor_password_appealParent).getVisibility());
    }
}
