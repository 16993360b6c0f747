/*
 * Checks under Robolectric that the library's generated resources resolve and behave as the code
 * expects. It verifies that every R constant maps back to its type and name, that sample dimens
 * and colours hold the named values, and that the transparent themes give untitled transparent
 * dialog windows. Each popup layout goes through the popup helper, which builds a dialog on the
 * transparent theme and shows it, and then through assertView, which looks up and casts each view.
 * The drawable test loads every drawable and then drives the checkbox selector through its states.
 */
package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Application context from Robolectric, and the resources below come from it, so both are
     * ready before any test method runs.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyConstantResolvesToItsTypeAndName() throws Exception {
        int count = 0;
        // Each nested class of R is one resource type, and its simple name must equal the type
        // name the framework reports for each id in it.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                // The fields are static ints, so null is passed as the receiver.
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), resources.getResourceTypeName(id));
                assertEquals(field.getName(), resources.getResourceEntryName(id));
                count++;
            }
        }
        // Fixed total of constants across all types, so adding or removing any resource makes this
        // fail until the number is changed with it.
        assertEquals(455, count);
    }

    @Test
    public void dimensHoldTheSizeTheirNamesTell() {
        assertDimen(R.dimen.ln_notifications_dp_10, 10f, TypedValue.COMPLEX_UNIT_DIP);
        assertDimen(R.dimen.ln_notifications_dp_104_5, 104.5f, TypedValue.COMPLEX_UNIT_DIP);
        assertDimen(R.dimen.ln_notifications_dp_m_8, -8f, TypedValue.COMPLEX_UNIT_DIP);
        assertDimen(R.dimen.ln_notifications_sp_14, 14f, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * complexToFloat decodes the packed dimension data, and the 0.01 tolerance absorbs rounding in
     * that packed form rather than demanding an exact float.
     */
    private void assertDimen(int id, float value, int unit) {
        TypedValue typed = new TypedValue();
        // Passing true follows references, so a dimen that aliases another still reports its final
        // type and unit.
        resources.getValue(id, typed, true);
        assertEquals(TypedValue.TYPE_DIMENSION, typed.type);
        assertEquals(unit, typed.getComplexUnit());
        assertEquals(value, TypedValue.complexToFloat(typed.data), 0.01f);
    }

    @Test
    public void coloursAreBlackWhiteAndADarkGreyMessage() {
        assertEquals(Color.BLACK, resources.getColor(R.color.ln_notifications_color_black, null));
        assertEquals(Color.WHITE, resources.getColor(R.color.ln_notifications_color_white, null));
        int message = resources.getColor(R.color.ln_notifications_native_dialog_message_text_color, null);
        assertEquals(0xFF, Color.alpha(message));
        // Equal channels mean a grey, and each channel below 0x80 means darker than mid-grey, so
        // any dark grey passes rather than one exact value.
        assertTrue(Color.red(message) == Color.green(message) && Color.green(message) == Color.blue(message));
        assertTrue(Color.red(message) < 0x80);
    }

    @Test
    public void transparentThemeGivesADialogATransparentUntitledWindow() {
        // Both the base and the derived theme are checked, so a derived theme that overrides these
        // window attributes fails here.
        for (int theme : new int[] {R.style.LNNotificationsBaseTransparentTheme, R.style.LNNotificationsTransparentTheme}) {
            Dialog dialog = new Dialog(context, theme);
            TypedArray window = dialog.getContext().obtainStyledAttributes(
                    new int[] {android.R.attr.windowBackground, android.R.attr.windowNoTitle});
            // RED is returned only when the attribute is missing, so a missing windowBackground
            // fails instead of passing as transparent.
            assertEquals(Color.TRANSPARENT, window.getColor(0, Color.RED));
            assertTrue(window.getBoolean(1, false));
            window.recycle();
            // Content is set before hasFeature because the no-title feature is taken from the
            // theme when the window's decor is generated, which setContentView triggers.
            dialog.setContentView(new View(dialog.getContext()));
            assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        }
    }

    @Test
    public void nativePopupHoldsItsViews() {
        Dialog dialog = popup(R.layout.ln_notifications_dialog_native_popup);
        assertView(dialog, R.id.ln_notifications_ll_root, LinearLayout.class);
        assertView(dialog, R.id.ln_notifications_fl_bg, FrameLayout.class);
        assertView(dialog, R.id.ln_notifications_ll_background, LinearLayout.class);
        assertView(dialog, R.id.ln_notifications_iv_background, ImageView.class);
        assertView(dialog, R.id.ln_notifications_ll_content, LinearLayout.class);
        assertView(dialog, R.id.ln_notifications_iv_content, ImageView.class);
        assertView(dialog, R.id.ln_notifications_iv_action, ImageView.class);
        assertView(dialog, R.id.ln_notifications_iv_close, ImageView.class);
        TextView message = assertView(dialog, R.id.ln_notifications_tv_message, TextView.class);
        // The message view must actually use the colour resource tested above, not merely exist.
        assertEquals(resources.getColor(R.color.ln_notifications_native_dialog_message_text_color, null),
                message.getCurrentTextColor());
        assertView(dialog, R.id.ln_notifications_cb_dont_show_today, CheckBox.class);
    }

    @Test
    public void picturePopupHoldsItsViews() {
        Dialog dialog = popup(R.layout.ln_notifications_dialog_picture_popup);
        assertView(dialog, R.id.ln_notifications_ll_root, LinearLayout.class);
        assertView(dialog, R.id.ln_notifications_fl_container, FrameLayout.class);
        assertView(dialog, R.id.ln_notifications_iv_picture, ImageView.class);
        assertView(dialog, R.id.ln_notifications_iv_close, ImageView.class);
        assertView(dialog, R.id.ln_notifications_cb_dont_show_today, CheckBox.class);
    }

    @Test
    public void webViewPopupTakesTheCallersWebView() {
        Dialog dialog = popup(R.layout.ln_notifications_dialog_webview_popup);
        assertView(dialog, R.id.ln_notifications_ll_root, LinearLayout.class);
        assertView(dialog, R.id.ln_notifications_iv_close, ImageView.class);
        assertView(dialog, R.id.ln_notifications_cb_dont_show_today, CheckBox.class);
        FrameLayout container = assertView(dialog, R.id.ln_notifications_fl_container, FrameLayout.class);
        // The layout holds no web view of its own, so one is built on the dialog's themed context
        // and inserted at index 0, ahead of any children already in that frame.
        WebView webView = new WebView(dialog.getContext());
        container.addView(webView, 0);
        assertSame(container, webView.getParent());
    }

    private Dialog popup(int layout) {
        Dialog dialog = new Dialog(context, R.style.LNNotificationsTransparentTheme);
        // The dialog is shown as well as given content, so inflation and attachment both run under
        // the transparent theme.
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Fails on a missing id or a wrong class, and otherwise returns the view already cast so
     * callers can check further properties.
     */
    private static <T extends View> T assertView(Dialog dialog, int id, Class<T> type) {
        View view = dialog.findViewById(id);
        assertNotNull(view);
        assertTrue(type.isInstance(view));
        return type.cast(view);
    }

    @Test
    public void drawablesLoadAndTheCheckboxFollowsItsCheckedState() throws Exception {
        // Every drawable must load, and the field name is the failure message, so a broken
        // resource is named directly.
        for (Field field : R.drawable.class.getDeclaredFields()) {
            assertNotNull(field.getName(), resources.getDrawable(field.getInt(null), null));
        }
        StateListDrawable checkbox =
                (StateListDrawable) resources.getDrawable(R.drawable.ln_notifications_checkbox_white, null);
        assertStateShows(checkbox, new int[] {android.R.attr.state_checked},
                R.drawable.ln_notifications_checkbox_white_checked);
        // An empty state set stands for unchecked, so this checks that the selector falls through
        // to the unchecked entry.
        assertStateShows(checkbox, new int[0], R.drawable.ln_notifications_checkbox_white_unchecked);
    }

    private static void assertStateShows(StateListDrawable selector, int[] state, int drawable) {
        selector.setState(state);
        // Robolectric's shadow records which resource id created the current drawable, so ids are
        // compared instead of images.
        assertEquals(drawable, shadowOf(selector.getCurrent()).getCreatedFromResId());
    }
}
