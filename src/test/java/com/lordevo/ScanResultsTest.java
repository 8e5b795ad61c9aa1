/*
 * Robolectric tests that start ScanResults with the same type and key extras that ScanView sends,
 * then check what it shows, what it appends to scanned.txt and which intents its tagged action
 * views start. Stored rows are read back through MainActivity's History list, and a row click is
 * followed into ScannedQrDetails. actOn runs the same action checks on both ScanResults and
 * ScannedQrDetails. Values with several fields use the ",," joining that ScanView produces.
 */
package com.lordevo;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.history.ScannedQrDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.lordevo.Screens.click;
import static com.lordevo.Screens.next;
import static com.lordevo.Screens.row;
import static com.lordevo.Screens.start;
import static com.lordevo.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4 and 5: a scan result, its actions and the scanned history. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {

    /**
     * The application context shares the private files and the clipboard that the screens use.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static Intent scanned(int type, String key, String value) {
        // Mirrors ScanView's result intent: an int type code plus one string extra under the
        // kind's key.
        return new Intent().putExtra("type", type).putExtra(key, value);
    }

    private String clipboard() {
        // Reads the first item of the primary clip, which fails if nothing has been copied.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent that a chooser started by the activity offers. */
    private static Intent chosen(Activity activity) {
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and mail actions wrap their intent in a chooser, and the offered intent sits under
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void resultIsShownKeptAndScanNewReopensScanner() throws Exception {
        ScanResults results = start(ScanResults.class, scanned(8, "url", "https://example.com"));
        View screen = results.getWindow().getDecorView();
        assertEquals("Website", text(screen, R.id.typeName));
        assertEquals("https://example.com", text(screen, R.id.data));
        // The first stored entry keeps the raw type code and the field under the same key as the
        // extra.
        JSONObject kept = new JSONArray(MemoryData.getData("scanned.txt", "", app)).getJSONObject(0);
        assertEquals(8, kept.getInt("type"));
        assertEquals("https://example.com", kept.getString("url"));

        results.findViewById(R.id.scanNewBtn).performClick();
        assertEquals(ScanView.class.getName(), started(results).getComponent().getClassName());
        // Scan New starts a fresh ScanView and closes this result screen.
        assertTrue(results.isFinishing());
    }

    @Test
    public void everyTypeIsListedInScannedHistoryWithItsSummary() {
        // Columns are type code, extra key, joined fields, then the History row's title and
        // summary; the contact summary shows only name and mobile, and the SMS summary puts the
        // mobile before the message.
        String[][] scans = {
                {"8", "url", "https://example.com", "Website", "https://example.com"},
                {"7", "text", "hello", "Text", "hello"},
                {"1", "contact", "Ann,,555,,a@b.example,,Acme,,Road,,Boss", "Contact", "Full Name : Ann\nMobile : 555"},
                {"4", "phone", "555", "Phone Number", "555"},
                {"6", "sms", "Hi,,555", "Message / SMS", "Mobile : 555\nMessage : Hi"},
                {"2", "email", "a@b.example", "Email", "a@b.example"},
                {"9", "wifi", "Home,,pw,,WPA", "WIFI", "SSID Name : Home\nPassword : pw\nEncryption Type : WPA"},
                {"10", "geo", "1.5,,2.5", "Geo / Location", "Latitude : 1.5\nLongitude : 2.5"}};
        for (String[] scan : scans) {
            // Each start appends one entry to scanned.txt before History reads the file.
            start(ScanResults.class, scanned(Integer.parseInt(scan[0]), scan[1], scan[2]));
        }
        RecyclerView list = start(MainActivity.class, new Intent()).findViewById(R.id.historyRecyclerView);
        assertEquals(scans.length, list.getAdapter().getItemCount());
        for (int i = 0; i < scans.length; i++) {
            View row = row(list, i);
            // The row summaries use " : " as separator, while the details screens write "SSID
            // Name: Home".
            assertEquals(scans[i][3], text(row, R.id.textView));
            assertEquals(scans[i][4], text(row, R.id.dataTextView));
        }
    }

    @Test
    public void malformedHistoryShowsToastAndKeepsNothing() {
        // Seeds scanned.txt with text that is not a JSON array, so appending to it fails.
        MemoryData.saveData("scanned.txt", "not json", app);
        start(ScanResults.class, scanned(7, "text", "hello"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went wrong!!!"));
        // The unreadable file must be left as it was, not overwritten.
        assertEquals("not json", MemoryData.getData("scanned.txt", "", app));
    }

    @Test
    public void scannedHistoryReopensAnEntry() throws Exception {
        start(ScanResults.class, scanned(9, "wifi", "Home,,secret,,WPA"));
        // The stored date_time is read back so the details screen can be checked to show the saved
        // time rather than a new one.
        String dateTime = new JSONArray(MemoryData.getData("scanned.txt", "", app)).getJSONObject(0).getString("date_time");
        MainActivity main = start(MainActivity.class, new Intent());
        row(main.findViewById(R.id.historyRecyclerView), 0).performClick();

        ScannedQrDetails details = next(main, ScannedQrDetails.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("WIFI", text(screen, R.id.typeName));
        assertEquals(dateTime, text(screen, R.id.dateTime));
        // The data layout has one child per field: SSID, password and encryption make three.
        assertEquals("SSID Name: Home", text(screen, R.id.data));
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.dataLayout)).getChildCount());
        details.findViewById(R.id.scanNewBtn).performClick();
        assertEquals(ScanView.class.getName(), started(details).getComponent().getClassName());
    }

    @Test
    public void scanResultsActionsFire() {
        actOn(ScanResults.class);
    }

    @Test
    public void scannedDetailsActionsFire() {
        actOn(ScannedQrDetails.class);
    }

    /**
     * Both screens take the same extras, so one set of checks serves both; views are found by tag,
     * so tags such as "add contact " and " mail contact" must match exactly, spaces included.
     */
    private void actOn(Class<? extends Activity> screen) {
        Activity website = start(screen, scanned(8, "url", "https://example.com/x"));
        click(website, "open");
        Intent open = started(website);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/x", open.getDataString());
        click(website, "copy");
        assertEquals("https://example.com/x", clipboard());
        click(website, "share");
        assertEquals("https://example.com/x", chosen(website).getStringExtra(Intent.EXTRA_TEXT));

        // Text that does not form a URL gives the "Invalid URL" toast from the open action.
        click(start(screen, scanned(8, "url", "example dot com")), "open");
        assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());

        Activity wifi = start(screen, scanned(9, "wifi", "Home,,secret,,WPA"));
        click(wifi, "copy password");
        assertEquals("secret", clipboard());
        click(wifi, "connect");
        // The connect action opens the system Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(wifi).getAction());

        Activity contact = start(screen, scanned(1, "contact", "Ann Lee,,5551234,,ann@example.com,,Acme,,1 Road,,Chief"));
        click(contact, "dial");
        Intent dial = started(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        // Name, phone, email and company are checked on the insert intent; the title and address
        // are not checked.
        click(contact, "add contact ");
        Intent add = started(contact);
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals("Ann Lee", add.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("5551234", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("ann@example.com", add.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Acme", add.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        click(contact, " mail contact");
        Intent mail = chosen(contact);
        // The mail text orders fields as name, title, company, address, phone, email, which
        // differs from the ",," order of name, phone, email, company, address, title.
        assertEquals("Name: Ann Lee\nTitle: Chief\nCompany: Acme\nAddress: 1 Road\nPhone: 5551234\nEmail: ann@example.com",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The value ends in ",,", so split drops the empty title, and the screen must still
        // produce an empty Title line instead of failing.
        Activity untitled = start(screen, scanned(1, "contact", "Ann Lee,,5551234,,ann@example.com,,Acme,,1 Road,,"));
        click(untitled, "copy");
        assertEquals("Name: Ann Lee\nTitle: \nCompany: Acme\nAddress: 1 Road\nPhone: 5551234\nEmail: ann@example.com", clipboard());

        Activity email = start(screen, scanned(2, "email", "ann@example.com"));
        click(email, "mail");
        assertArrayEquals(new String[]{"ann@example.com"}, chosen(email).getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
