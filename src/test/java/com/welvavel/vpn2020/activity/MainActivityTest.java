/*
 * Robolectric tests that drive MainActivity against the VPN SDK singleton p5 and the ad classes,
 * whose MobileAds test fill decides whether ads load. Taps go through tap, which lifts
 * ButterKnife's click debounce. runUntil steps the main looper until a text appears. pending reads
 * UIActivity's private handlers and runnables by reflection to see what is queued. started and
 * chosen pop the next started intent, or the intent wrapped in a chooser. Static state outlives a
 * test, so reset puts the VPN, the ad fill and the ads flag back after each one.
 */
package com.welvavel.vpn2020.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import butterknife.internal.DebouncingOnClickListener;

import com.anchorfree.sdk.p5;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.welvavel.vpn2020.AppConfig;
import com.welvavel.vpn2020.R;
import com.welvavel.vpn2020.fragments.ServersFragment;
import com.welvavel.vpn2020.nativeTemplete.TemplateView;
import com.welvavel.vpn2020.utils.SpeedFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import e.a.i.j.b;
import e.a.i.m.o;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with a freshly created and
     * resumed MainActivity. Tests that need another ad setup build a new one after changing it.
     */
    private MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @After
    public void reset() {
        p5.a().stopVpn(new b<Void>() {
            public void a(Void result) {
            }

            public void a(o failure) {
            }
        });
        MobileAds.setTestFill(null);
        AppConfig.adsDisabled = false;
    }

    // Runs main-thread work task by task (the running timer never lets it idle) until the view shows the text.
    private void runUntil(TextView view, String text) {
        // At most 1000 tasks are run, so a text that never appears ends in the assertion below,
        // which shows the actual text.
        for (int i = 0; i < 1000 && !text.contentEquals(view.getText()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(text, view.getText().toString());
    }

    private void runUntilState(int text) {
        // Takes a string resource id and waits until the connection state label shows that string.
        runUntil(activity.connectionStateTextView, activity.getString(text));
    }

    // ButterKnife drops a click until the main thread has turned since the last one: this tap comes later.
    private void tap(View view) throws Exception {
        // Setting the listener's static enabled flag by reflection takes the place of that turn,
        // so several taps in one test all arrive.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        view.performClick();
    }

    private void assertState(int text) {
        assertEquals(activity.getString(text), activity.connectionStateTextView.getText().toString());
    }

    private boolean pending(String handler, String task) throws Exception {
        // The fields are looked up by name, so renaming them in UIActivity makes these tests fail
        // with NoSuchFieldException at run time.
        Field[] fields = {UIActivity.class.getDeclaredField(handler), UIActivity.class.getDeclaredField(task)};
        Field.setAccessible(fields, true);
        return ((Handler) fields[0].get(activity)).hasCallbacks((Runnable) fields[1].get(activity));
    }

    private boolean refreshPending() throws Exception {
        return pending("refreshHandler", "refreshRunnable");
    }

    private void select(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private Intent started() {
        // Each call removes the intent it returns, so successive calls see successive starts, and
        // null comes when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String startedScreen() {
        return started().getComponent().getClassName();
    }

    private Intent chosen() {
        // A chooser carries the intent it offers in EXTRA_INTENT.
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startBindsViewsAndSetsToolbar() {
        // With no ad fill, the native ad fails with the loader's no-fill code, so the ad view
        // stays hidden and the code is logged under the tag Helper.
        assertEquals(View.GONE, activity.templateView.getVisibility());
        assertEquals("VPN 2020", activity.getSupportActionBar().getTitle());
        assertEquals("onAdFailedToLoad: 3", ShadowLog.getLogsForTag("Helper").get(0).msg);
    }

    @Test
    public void connectShowsConnectingThenConnectedWithTimer() throws Exception {
        tap(activity.vpn_connect_btn);
        // The SDK moves to CONNECTING_VPN at once and posts CONNECTED to the main looper, so right
        // after the tap the label still reads connecting.
        assertState(R.string.connecting);
        assertEquals(View.VISIBLE, activity.connectionProgressBar.getVisibility());
        runUntilState(R.string.connected);
        assertEquals("Connected", activity.vpn_connection_time.getText().toString());
        assertEquals(View.VISIBLE, activity.timerTextView.getVisibility());
        // No location was saved, so the backend's first location, "us", was used.
        assertEquals("us", p5.a().location());
        // 3665 s is 1 h, 1 min and 5 s, which is shown as 01:01:05 once the timer runs on the
        // looper.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3665));
        runUntil(activity.timerTextView, "01:01:05");
        // After a direct refresh and 10 more seconds the timer reads 01:01:15 (3675 s), not
        // 00:00:10, so the refresh kept the start time.
        activity.refreshRunnable.run(); // a refresh while connected keeps the count
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        runUntil(activity.timerTextView, "01:01:15");
        // Real time lets the background progress thread see the connected state and finish. Its
        // queued messages are then cleared, and a second wait checks that it posts nothing new.
        Thread.sleep(700); // the progress thread ends on the new state
        activity.progressHandler.removeCallbacksAndMessages(null);
        Thread.sleep(700);
        assertFalse(activity.progressHandler.hasMessages(0));
    }

    @Test
    public void failedStartShowsItsMessage() throws Exception {
        // commit writes at once, before the tap reads it. "mars" is not one of the backend's
        // locations, so the start fails with that toast and the state stays disconnected.
        activity.getSharedPreferences(ServersFragment.PREFERENCES, 0).edit().putString(ServersFragment.LOCATION, "mars").commit();
        tap(activity.vpn_connect_btn);
        assertTrue(ShadowToast.showedToast("Unknown location: mars"));
        assertState(R.string.disconnected);
    }

    @Test
    public void disconnectAsksFirstAndCancelKeepsTheConnection() throws Exception {
        tap(activity.vpn_connect_btn);
        runUntilState(R.string.connected);
        tap(activity.vpn_connect_btn);
        // A tap while connected opens a confirmation dialog. button2 is its negative button, which
        // keeps the connection; button1 is labelled Disconnect and ends it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirmation", shadowOf(dialog).getTitle());
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertState(R.string.connected);

        tap(activity.vpn_connect_btn);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Disconnect", ((TextView) dialog.findViewById(android.R.id.button1)).getText());
        dialog.findViewById(android.R.id.button1).performClick();
        assertState(R.string.disconnected);
    }

    @Test
    public void statusRefreshRunsOnlyWhileConnectedAndResumed() throws Exception {
        // A refresh is queued only while connected. Pausing removes both the refresh and the timer
        // callbacks; resuming queues the refresh again, and one looper task later the timer too.
        assertFalse(refreshPending());
        tap(activity.vpn_connect_btn);
        runUntilState(R.string.connected);
        assertTrue(refreshPending());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertFalse(refreshPending() || pending("timerHandler", "timerRunnable"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(refreshPending());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(pending("timerHandler", "timerRunnable"));
    }

    @Test
    public void trafficReportsShowAsSpeeds() {
        // 2048 B/s is divided once by 1024 and shown as 2.0 KB/s. 512 and 1023 stay below 1024 and
        // print with no decimals.
        p5.a().reportTraffic(2048, 512);
        assertEquals("2.0 KB/s", activity.downloading_speed_textview.getText().toString());
        assertEquals("512 B/s", activity.uploading_speed_textview.getText().toString());
        assertEquals("1023 B/s", SpeedFormatter.formatSpeed(1023, false));
        // 2048 << 30 bytes stops at G, the last prefix, giving 2048.0 GB/s. 128 bytes counted in
        // bits is 1024, which shows as 1.0 Kbit/s.
        assertEquals("2048.0 GB/s", SpeedFormatter.formatSpeed(2048L << 30, false));
        assertEquals("1.0 Kbit/s", SpeedFormatter.formatSpeed(128, true));
    }

    @Test
    public void openerOpensTheDrawerAndShrinksTheContent() throws Exception {
        AdvanceDrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        tap(activity.Drawer_opener_image);
        // Sixty frames of 16 ms each (about 960 ms) are idled and drawn, since the drawer only
        // advances its slide as the window is drawn. The open drawer leaves the content child
        // scaled to 0.9.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) { // the slide advances as the screen is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0.9f, drawer.getChildAt(0).getScaleX(), 0.001f);
    }

    @Test
    public void menuItemsAndButtonsOpenTheirScreensAndDialogs() throws Exception {
        // The four arrays match by index: item, screen class and the action bar label of that
        // screen.
        int[] items = {R.id.nav_setting, R.id.nav_speed, R.id.nav_faq, R.id.nav_unlock};
        List<Class<? extends AppCompatActivity>> screens =
                Arrays.asList(SettingsActivity.class, SpeedActivity.class, Faq.class, PurchasesActivity.class);
        String[] labels = {"Settings", "Speed", "FAQ", "Go Pro"};
        for (int i = 0; i < items.length; i++) {
            select(items[i]);
            assertEquals(screens.get(i).getName(), startedScreen());
            assertEquals(labels[i], Robolectric.setupActivity(screens.get(i)).getSupportActionBar().getTitle());
        }
        tap(activity.speedTest);
        assertEquals(SpeedTest.class.getName(), startedScreen());
        tap(activity.findViewById(R.id.go_pro_click));
        assertEquals(PurchasesActivity.class.getName(), startedScreen());
        select(R.id.nav_policy);
        // Policy opens the privacy link directly, while share and help go through choosers. The
        // shared text ends with the app's package id.
        assertEquals(activity.getString(R.string.privacy_policy_link), started().getDataString());
        select(R.id.nav_share);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).endsWith("=com.welvavel.vpn2020"));
        select(R.id.nav_helpus);
        assertEquals("developer@example.com", chosen().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // help item falls back to its "No mail app found!!!" toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        select(R.id.nav_helpus);
        assertEquals("No mail app found!!!", ShadowToast.getTextOfLatestToast());

        select(R.id.nav_about);
        Dialog about = ShadowDialog.getLatestDialog();
        // The about dialog's close button dismisses it.
        about.findViewById(R.id.bt_close).performClick();
        assertFalse(about.isShowing());
    }

    private Dialog rate(int stars) {
        select(R.id.nav_rate);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((ViewGroup) rating.findViewById(R.id.dialog_rating_rating_bar)).getChildAt(stars - 1).performClick();
        return rating;
    }

    @Test
    public void ratingOfFourOrLessAsksForFeedbackAndFiveOpensTheStore() {
        // Four stars closes the rating dialog and opens one with a feedback field. Five stars
        // opens the store page, and both the positive and negative buttons then close the dialog.
        Dialog rating = rate(4);
        assertFalse(rating.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rating_feedback));
        rating = rate(5);
        assertEquals("market://details?id=com.welvavel.vpn2020", started().getDataString());
        rating.findViewById(R.id.dialog_rating_button_positive).performClick();
        assertFalse(rating.isShowing());
        rating = rate(5);
        rating.findViewById(R.id.dialog_rating_button_negative).performClick();
        assertFalse(rating.isShowing());
    }

    @Test
    public void feedbackNeedsTenCharacters() {
        rate(1);
        Dialog feedback = ShadowDialog.getLatestDialog();
        EditText text = feedback.findViewById(R.id.dialog_rating_feedback);
        // Empty text and 9 characters are both refused with a toast and start nothing; 10
        // characters is the shortest text that opens the mail chooser.
        for (String tooShort : new String[]{"", "123456789"}) {
            text.setText(tooShort);
            feedback.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
            assertEquals("Please explain the issue", ShadowToast.getTextOfLatestToast());
            assertNull(started());
        }
        text.setText("1234567890");
        feedback.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        Intent mail = chosen();
        assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("VPN 2020 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("1234567890", mail.getStringExtra(Intent.EXTRA_TEXT));
        feedback.findViewById(R.id.dialog_rating_button_feedback_cancel).performClick();
        assertFalse(feedback.isShowing());
    }

    private DialogFragment servers() {
        // Fragment transactions commit on the main looper, so it is idled first; after a dismiss
        // the lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ServersFragment.TAG);
    }

    @Test
    public void chosenServerIsUsedByTheNextConnect() throws Exception {
        // The drawer's upgrade item and the region button both open the server list. Its 3 rows
        // are the backend's locations, and row 1 is "de", which the next connect uses.
        select(R.id.nav_upgrade);
        assertTrue(servers().getDialog().isShowing());
        servers().dismiss();
        tap(activity.findViewById(R.id.openRegionDialog));
        ListView list = ((AlertDialog) servers().getDialog()).getListView();
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(1);
        assertNull(servers());
        tap(activity.vpn_connect_btn);
        runUntilState(R.string.connected);
        assertEquals("de", p5.a().location());
    }

    @Test
    public void filledAdsShowAndTheInterstitialTogglesWithoutAsking() throws Exception {
        // With fill set before the activity is built, the native ad headline "Fast ad" appears in
        // the template view's first child.
        MobileAds.setTestFill("Fast ad");
        activity = Robolectric.setupActivity(MainActivity.class);
        TemplateView adView = activity.findViewById(R.id.adview);
        assertEquals("Fast ad", ((TextView) adView.getChildAt(0)).getText());
        tap(activity.vpn_connect_btn);
        // With an ad loaded, a connect tap shows the ad dialog first and stays disconnected; the
        // connection starts once that dialog is dismissed.
        assertState(R.string.disconnected);
        ShadowDialog.getLatestDialog().dismiss();
        runUntilState(R.string.connected);
        tap(activity.vpn_connect_btn);
        Dialog ad = ShadowDialog.getLatestDialog();
        // The dialog opened by the disconnect tap is not an e.e.a.b. Dismissing it alone brings
        // the state to disconnected.
        assertFalse(ad instanceof e.e.a.b);
        ad.dismiss();
        runUntilState(R.string.disconnected);
    }

    @Test
    public void noAdStartsWhenAdsAreDisabled() throws Exception {
        // adsDisabled wins over the fill: the ad view stays hidden, no dialog opens, and the
        // connect starts at once.
        AppConfig.adsDisabled = true;
        MobileAds.setTestFill("Fast ad");
        activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.adview).getVisibility());
        tap(activity.vpn_connect_btn);
        assertNull(ShadowDialog.getLatestDialog());
        assertState(R.string.connecting);
    }
}
