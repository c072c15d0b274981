/*
 * Robolectric tests of the consent flow at launch. MyFirstActivity shows an FXAlertDialog with the
 * agreement text; accepting stores ProtectionAgreement=1 in the conf preferences and starts
 * MainActivity after a delay. Declining shows a reminder dialog, which either goes back to the
 * first dialog or finishes the activity. Each of the four linked titles in either dialog opens
 * ChannelActivity with its document URL, and that page loads the URL into a WebView. The static
 * LINKS table gives the expected titles and URLs in span order.
 */
package com.jw.sdk.kuangbao_all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sh.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Rows are {title text, URL}. Their order must match the order in which getSpans returns the
     * clickable spans, because assertLinks pairs them by index.
     */
    private static final String[][] LINKS = {
            {"《用户服务协议》", "http://docs.publisher.example/register.html?channel=1&game=3"},
            {"《隐私保护政策》", "http://docs.publisher.example/Privacy.html?channel=1&game=3"},
            {"《儿童隐私保护指引》", "http://docs.publisher.example/children.html?channel=1&game=3"},
            {"《第三方SDK信息表》", "http://docs.publisher.example/privacy_SDK.html"}};

    /**
     * Both dialogs put their body in the same TextView id, so this helper serves the first dialog
     * and the reminder alike.
     */
    private static Spanned content(Dialog dialog) {
        return (Spanned) ((TextView) dialog.findViewById(R.id.fx_tv_new_rule)).getText();
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
    }

    /**
     * The clock is advanced 100 ms first because MainActivity is started after a delay. Then the
     * next started intent must name MainActivity, and the launching activity must be finishing.
     */
    private static void assertStartedMain(MyFirstActivity activity) {
        Host.advance(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentIsSavedAndSkippedOnTheNextLaunch() {
        MyFirstActivity activity = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FXAlertDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.protection_view_text), content(dialog).toString());

        click(dialog, R.id.fx_btn_realname_ok);
        assertFalse(dialog.isShowing());
        assertEquals("1", activity.getSharedPreferences("conf", Context.MODE_PRIVATE)
                .getString("ProtectionAgreement", null));
        // Right after accepting, nothing has been started yet; the delayed start only happens once
        // assertStartedMain advances the clock.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertStartedMain(activity);

        // A second launch with the flag saved shows no new dialog: the latest dialog is still the
        // one from the first launch.
        MyFirstActivity again = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertStartedMain(again);
    }

    @Test
    public void aLaunchThatIsNotTaskRootOnlyFinishes() {
        ActivityController<MyFirstActivity> controller = Robolectric.buildActivity(MyFirstActivity.class);
        // The task-root flag is set before setup because the check happens while the activity is
        // created. A launch that is not the task root finishes at once and never shows the dialog.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        assertTrue(controller.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningAsksAgainThenGoesBackOrFinishes() {
        MyFirstActivity activity = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
        // The first dialog's decline button opens the reminder. The reminder reuses the same
        // button ids with different labels.
        click(ShadowDialog.getLatestDialog(), R.id.fx_btn_realname_next);
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) second.findViewById(R.id.fx_id_real_tip)).getText().toString());
        assertEquals("我再想想", ((TextView) second.findViewById(R.id.fx_btn_realname_ok)).getText().toString());
        assertEquals("取消授权", ((TextView) second.findViewById(R.id.fx_btn_realname_next)).getText().toString());
        Spanned text = content(second);
        assertEquals(activity.getString(R.string.agreeTip_title), text.toString());
        boolean greyTail = false;
        // Passes if any grey ForegroundColorSpan covers exactly the last 10 characters of the
        // reminder text.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            greyTail |= span.getForegroundColor() == Color.GRAY
                    && text.getSpanStart(span) == text.length() - 10 && text.getSpanEnd(span) == text.length();
        }
        assertTrue(greyTail);

        // The reminder's ok button, labelled to think again, brings back a new instance of the
        // first dialog, and the activity stays alive.
        click(second, R.id.fx_btn_realname_ok);
        Dialog first = ShadowDialog.getLatestDialog();
        assertNotSame(second, first);
        assertEquals(activity.getString(R.string.protection_view_text), content(first).toString());
        assertFalse(activity.isFinishing());

        // Declining on the first dialog and then on the reminder's cancel button finishes the
        // activity without starting MainActivity.
        click(first, R.id.fx_btn_realname_next);
        click(ShadowDialog.getLatestDialog(), R.id.fx_btn_realname_next);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachLinkCoversItsTitleAndOpensItsDocument() {
        MyFirstActivity activity = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        assertLinks(activity, first);
        click(first, R.id.fx_btn_realname_next);
        assertLinks(activity, ShadowDialog.getLatestDialog());
    }

    /**
     * Checks that the dialog holds exactly as many ClickableSpans as LINKS has rows, and that each
     * span covers its title. Clicking each span must start ChannelActivity with the row's URL in
     * the url extra. getNextStartedActivity consumes each intent, so every click is read on its
     * own.
     */
    private static void assertLinks(MyFirstActivity activity, Dialog dialog) {
        Spanned text = content(dialog);
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(LINKS.length, spans.length);
        for (int i = 0; i < spans.length; i++) {
            ClickableSpan span = spans[i];
            assertEquals(LINKS[i][0], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(dialog.findViewById(R.id.fx_tv_new_rule));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChannelActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(LINKS[i][1], intent.getStringExtra("url"));
        }
    }

    @Test
    public void documentPageShowsItsUrl() {
        // ChannelActivity is started directly with a url extra. The first child of its content
        // view must be a WebView that loaded that URL.
        Intent intent = new Intent().putExtra("url", LINKS[0][1]);
        ChannelActivity page = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals(LINKS[0][1], shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void storageResultAsksForPhoneStateWhoseResultEntersTheGame() {
        MyFirstActivity activity = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
        // A storage grant delivered under request code 321 makes the activity request
        // READ_PHONE_STATE under the same code.
        activity.onRequestPermissionsResult(321, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The intent started at this point has no component, so MainActivity has not been started
        // before the phone-state result arrives.
        Host.advance(100);
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());

        // Only the phone-state grant leads on to MainActivity.
        activity.onRequestPermissionsResult(321, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertStartedMain(activity);
    }
}
