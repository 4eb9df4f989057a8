/*
 * Robolectric checks of the home screen and the shared screen base. They cover the section tiles
 * and their launch, the share and About menu items, and Up navigation. They also cover column
 * counts by orientation, section ids, feature checks and the adapter's release on destroy. Each
 * test builds its own activity on a 360 by 640 dp xhdpi screen unless it overrides the qualifiers.
 */
package com.mivorio.dev637672.app699100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardTest {

    private static Dashboard startDashboard() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().visible().get();
        // Draining the main looper lets posted layout passes run, so the recycler has its
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void showsATileASectionAndATapStartsIt() {
        Dashboard dashboard = startDashboard();
        RecyclerView recycler = dashboard.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        // The counts are equal only while every tile fits on the 640 dp screen, since only
        // laid-out tiles are children.
        assertEquals(dashboard.getResources().getStringArray(R.array.activity_000_classes).length,
                recycler.getChildCount());
        TextView tile = (TextView) recycler.getChildAt(0);
        assertEquals(dashboard.getString(R.string.Gallery112745_activity_title), tile.getText().toString());

        tile.performClick();
        // Robolectric records the started intent instead of launching it.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery112745.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheAppsNameAndStoreLink() {
        Dashboard dashboard = startDashboard();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        // The result is checked as the SEND intent that createShareIntent puts inside its chooser.
        Intent send = TestSupport.chosen(shadowOf(dashboard).getNextStartedActivity(), R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(dashboard.getString(R.string.app_name)));
        // The link carries this package name because createShareIntent appends getPackageName.
        assertTrue(text, text.contains(
                "https://play.google.com/store/apps/details?id=com.mivorio.dev637672.app699100"));
    }

    @Test
    public void aboutShowsNameAndVersionAndOtherItemsFallThrough() {
        Dashboard dashboard = startDashboard();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.about));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 1.0 is the versionName the package manager reports for this build; a failed lookup would
        // leave the message empty.
        assertEquals("1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(dashboard.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        // An item other than About returns false, so the activity's own handling can run.
        assertFalse(AppIdProvider.handleOptionsItem(dashboard, new RoboMenuItem(R.id.captions)));
    }

    @Test
    public void upFinishesAScreenThatIsNotHome() {
        // Gallery112745 is not the home screen, so the home item finishes it.
        Gallery112745 gallery = Robolectric.buildActivity(Gallery112745.class).setup().get();
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void portraitKeepsTheBaseColumnCount() {
        RecyclerView recycler = startDashboard().findViewById(R.id.recycler);
        // 2 is the base count MivorioRecyclerActivity passes, and portrait keeps it unchanged.
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void landscapeAdaptsTheColumnCountToItsWidth() {
        RecyclerView recycler = startDashboard().findViewById(R.id.recycler);
        // Reference 720 px over 2 columns gives a 360 px target; 1280 px fits it best with 4.
        assertEquals(1280, recycler.getWidth());
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        // Leaving the window and coming back adapts the same base count again.
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void appIdIsThePositionInTheSectionList() {
        Gallery112745 gallery = Robolectric.buildActivity(Gallery112745.class).setup().get();
        // Gallery112745 is expected first in activity_000_classes, so its id is 0; Dashboard is
        // not listed and gets -1.
        assertEquals(0, gallery.indexId);
        assertEquals(-1, AppIdProvider.getId(startDashboard()));
    }

    @Test
    public void featureCheckerDisablesOnlyForAMissingFeature() {
        Dashboard dashboard = startDashboard();
        MivorioActivity.FeatureChecker checker = new MivorioActivity.FeatureChecker();
        assertFalse(checker.isDisabled(dashboard, "none"));
        // A feature the package manager does not report counts as missing, so the check disables.
        assertTrue(checker.isDisabled(dashboard, "android.hardware.telephony.missing"));
        shadowOf(dashboard.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // Once the shadow package manager reports the camera, the same check no longer disables.
        assertFalse(checker.isDisabled(dashboard, "android.hardware.camera"));
    }

    @Test
    public void leavingTheWindowDropsTheListsAdapter() {
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup().visible();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertTrue(recycler.getAdapter() != null);
        // Destroying the activity takes the recycler out of its window, and the test expects the
        // adapter to be dropped at that point.
        controller.pause().stop().destroy();
        assertEquals(null, recycler.getAdapter());
    }
}
