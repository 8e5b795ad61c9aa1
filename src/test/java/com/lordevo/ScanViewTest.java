/*
 * Robolectric tests that start ScanView, check that it launched the scanner library's
 * CaptureActivity, answer that launch through the shadow activity and inspect the ScanResults
 * intent it starts next. The zxing parser runs for real, so each input string exercises one parsed
 * kind. Two tests also feed the resulting intent to ScanResults to check that both ends agree on
 * the ",," format.
 */
package com.lordevo;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the scanner screen sorts what the capture screen read and opens ScanResults. */
@RunWith(RobolectricTestRunner.class)
public class ScanViewTest {

    /** Starts ScanView, answers its capture screen with contents and returns what ScanView started. */
    private static Intent scan(String contents) {
        ScanView scanView = Robolectric.buildActivity(ScanView.class).setup().get();
        ShadowActivity shadow = shadowOf(scanView);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // A null contents stands for a cancel: RESULT_CANCELED with no SCAN_RESULT, which ScanView
        // receives as a result without contents.
        shadow.receiveResult(capture, contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents));
        // ScanView finishes in both cases, before the next started activity is read.
        assertTrue(scanView.isFinishing());
        // This is null when nothing was started, as after a cancel.
        return shadow.getNextStartedActivity();
    }

    private static void assertResult(String contents, int type, String key, String value) {
        Intent result = scan(contents);
        assertEquals(ScanResults.class.getName(), result.getComponent().getClassName());
        // 0 is the fallback when the type extra is missing, and no kind uses that code.
        assertEquals(type, result.getIntExtra("type", 0));
        assertEquals(value, result.getStringExtra(key));
    }

    @Test
    public void scannedWifiOpensItsResult() {
        Intent result = scan("WIFI:S:Home;T:WPA;P:secret;;");
        assertEquals(9, result.getIntExtra("type", 0));
        assertEquals("Home,,secret,,WPA", result.getStringExtra("wifi"));
        ScanResults results = Robolectric.buildActivity(ScanResults.class, result).setup().get();
        assertEquals("SSID Name: Home", Screens.text(results.getWindow().getDecorView(), R.id.data));
        assertEquals(3, ((LinearLayout) results.findViewById(R.id.dataLayout)).getChildCount());
    }

    @Test
    public void everyKindGetsItsTypeAndFields() {
        assertResult("https://example.com/a", 8, "url", "https://example.com/a");
        assertResult("MECARD:N:Ann Lee;TEL:5551234;EMAIL:ann@example.com;;", 1, "contact",
                "Ann Lee,,5551234,,ann@example.com,, ,, ,, ");
        assertResult("BEGIN:VCARD\nVERSION:3.0\nFN:Bo Chen\nORG:Acme\nTITLE:Chief\nTEL:777\nEMAIL:bo@acme.example\nADR:;;1 Road;Town;;;\nEND:VCARD",
                1, "contact", "Bo Chen,,777,,bo@acme.example,,Acme,,1 Road\nTown,,Chief");
        assertResult("tel:5551234", 4, "phone", "5551234");
        assertResult("smsto:5551234:Hello there", 6, "sms", "Hello there,,5551234");
        assertResult("mailto:ann@example.com", 2, "email", "ann@example.com");
        // With no password, index 1 is a space and the encryption type is nopass.
        assertResult("WIFI:S:Cafe;T:nopass;;", 9, "wifi", "Cafe,, ,,nopass");
        assertResult("geo:12.5,77.6", 10, "geo", "12.5,,77.6");
        assertResult("just some words", 7, "text", "just some words");
    }

    @Test
    public void contactWithoutTitleOpensResults() {
        Intent result = scan("MECARD:N:Ann Lee;TEL:5551234;;");
        ScanResults results = Robolectric.buildActivity(ScanResults.class, result).setup().get();
        // Without a title the last field is a space rather than dropped, so the data view still
        // starts with the name.
        assertEquals("Name: Ann Lee", Screens.text(results.getWindow().getDecorView(), R.id.data));
    }

    @Test
    public void cancelledScanFinishes() {
        assertEquals(null, scan(null));
    }
}
