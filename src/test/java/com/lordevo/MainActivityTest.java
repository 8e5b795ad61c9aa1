/*
 * Robolectric tests of the launcher. A @Before method starts MainActivity with a launcher intent
 * before each test. The tests click the bar buttons and History's empty panels, and they idle the
 * main looper after each fragment switch before looking up the new fragment's views. Activities
 * that get started are only read back from the shadow activity, never run.
 */
package com.lordevo;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.generate.GenerateDetailsDialog;
import com.lordevo.history.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.lordevo.Screens.row;
import static com.lordevo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 9: the launcher, its screens and History's empty panels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void launch() {
        // A MAIN/LAUNCHER intent starts it the way the home screen would.
        main = Screens.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void idle() {
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void movesBetweenScreens() {
        // History is shown without any click, by onCreate's selectFragment(0), and its scanned tab
        // starts visible.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof History);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scannedView).getVisibility());

        main.findViewById(R.id.generateBtn).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.generateRecyclerView);
        // The grid holds eight categories, the same eight that GenerateTest walks through by
        // position.
        assertEquals(8, grid.getAdapter().getItemCount());
        View card = row(grid, 6);
        assertEquals("WiFi", text(card, R.id.categoryName));
        card.findViewById(R.id.rootView).performClick();
        GenerateDetailsDialog dialog = (GenerateDetailsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // WiFi's dialog has four children: its three inputs plus the Generate button at the end.
        assertEquals(4, ((LinearLayout) dialog.findViewById(R.id.rootLayout)).getChildCount());

        main.findViewById(R.id.historyBtn).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof History);

        main.findViewById(R.id.scanBtn).performClick();
        // The scanner is only started here: the test checks just the target class of the intent.
        assertEquals(ScanView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyHistoryPanelsLeadToScannerAndGenerator() {
        View noData = main.findViewById(R.id.noDataLayout);
        // With no stored history the no-data panel shows, and its button's text and target follow
        // the selected tab.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("Scan QR Code", text(noData, R.id.noDataActionBtn));
        main.findViewById(R.id.noDataActionBtn).performClick();
        assertEquals(ScanView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.generatedLayout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.generatedView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.scannedView).getVisibility());
        assertEquals("Create QR Code", text(noData, R.id.noDataActionBtn));
        // On the generated tab the same button switches to Generate instead of starting an
        // activity, so the looper is idled before the grid is read.
        main.findViewById(R.id.noDataActionBtn).performClick();
        idle();
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.generateRecyclerView)).getAdapter().getItemCount());
    }
}
