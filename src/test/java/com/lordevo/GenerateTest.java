/*
 * Robolectric tests that drive the Generate grid and its dialog the way a user would. They check
 * each code image by decoding its bitmap with zxing and check the rows stored in generated.txt.
 * The generate helper opens the chosen category, types each value through an input connection,
 * presses the dialog's last child and waits for the background save. The remaining tests reopen
 * History's generated tab or GeneratedQRDetails and compare what those screens show with what
 * MemoryData holds.
 */
package com.lordevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordevo.generate.GeneratedQRDetails;
import com.lordevo.generate.GeneratedView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.lordevo.Screens.next;
import static com.lordevo.Screens.row;
import static com.lordevo.Screens.start;
import static com.lordevo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7 and 8: generating codes, saving or sharing them and the generated history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateTest {

    /**
     * The application context reads and writes the same private files as the screens, so the tests
     * can inspect and seed them.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Fills the category's dialog from the Generate grid and follows its "Generate QR" button. */
    private GeneratedView generate(int category, String... values) throws Exception {
        // The row count before this run, so that the wait below can tell when a new entry has
        // landed.
        int kept = history().length();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.generateBtn).performClick();
        // The fragment transaction is committed asynchronously, so the main looper is idled before
        // the grid is looked up.
        shadowOf(main.getMainLooper()).idle();
        row(main.findViewById(R.id.generateRecyclerView), category).findViewById(R.id.rootView).performClick();
        LinearLayout fields = ShadowDialog.getLatestDialog().findViewById(R.id.rootLayout);
        // Values fill the dialog's fields in order, so values[i] lands in child i; passing fewer
        // values leaves the later fields empty.
        for (int i = 0; i < values.length; i++) {
            EditText field = (EditText) fields.getChildAt(i);
            field.requestFocus();
            field.onCreateInputConnection(new EditorInfo()).commitText(values[i], 1);
        }
        // The last child is the Generate QR button, which follows the input fields.
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        GeneratedView generated = next(main, GeneratedView.class);
        // The entry is stored by a background thread.
        for (int wait = 0; wait < 200 && ShadowToast.shownToastCount() == 0; wait++) {
            String saved = MemoryData.getData("generated.txt", "[]", app);
            // Checking for the closing bracket keeps a partly written file from being parsed,
            // since parsing it would throw.
            if (saved.endsWith("]") && new JSONArray(saved).length() > kept) break;
            Thread.sleep(50);
        }
        return generated;
    }

    private JSONArray history() throws Exception {
        return new JSONArray(MemoryData.getData("generated.txt", "[]", app));
    }

    private static String decode(Activity screen) throws Exception {
        // The image view must hold a BitmapDrawable; a screen whose view has no drawable makes
        // this line throw.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qrImage)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels fills ARGB values row by row with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void everyCategoryGivesItsCodeAndHistoryRow() throws Exception {
        // The code's text, the history row's title and data, then what is typed in the dialog.
        String[][] categories = {
                {"Hello world", "Text", "Hello world", "Hello world"},
                {"https://example.com", "Website", "https://example.com", "https://example.com"},
                {"MECARD:N:Ann Lee;ADR:12 Main Street;TEL:5551234;EMAIL:ann@example.com;;", "Contact",
                        "Name: Ann Lee\nAddress: 12 Main Street\nPhone: 5551234\nEmail: ann@example.com",
                        "Ann Lee", "5551234", "ann@example.com", "12 Main Street"},
                {"tel:5551234", "Phone Number", "5551234", "5551234"},
                {"sms:Hello there", "Message / SMS", "Hello there", "5551234", "Hello there"},
                {"mailto:ann@example.com", "Email", "ann@example.com", "ann@example.com"},
                {"WIFI:S:HomeNet;T:WPA2;P:secret123;;", "WIFI", "SSID Name: HomeNet\nPassword: secret123\nEncryption Type: WPA2",
                        "HomeNet", "secret123", "WPA2"},
                {"geo:12.9716,77.5946", "Geo / Location", "Latitude: 12.9716\nLongitude: 77.5946", "12.9716", "77.5946"}};
        // Index i is used as the grid position, so the table must stay in the grid's order; the
        // columns from 3 on are the values typed into the dialog.
        for (int i = 0; i < categories.length; i++) {
            String[] c = categories[i];
            // For Contact the typed order is name, phone, email, address, while the expected
            // MECARD lists ADR before TEL.
            assertEquals(c[0], decode(generate(i, Arrays.copyOfRange(c, 3, c.length))));
        }

        // A fresh MainActivity reads generated.txt again, and clicking generatedLayout switches
        // History to its generated list.
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.generatedLayout).performClick();
        RecyclerView list = main.findViewById(R.id.historyRecyclerView);
        // Each of the eight generate calls must add one row, and the test expects the rows in the
        // order in which they were made.
        assertEquals(categories.length, list.getAdapter().getItemCount());
        for (int i = 0; i < categories.length; i++) {
            View row = row(list, i);
            assertEquals(categories[i][1], text(row, R.id.textView));
            assertEquals(categories[i][2], text(row, R.id.dataTextView));
        }
    }

    @Test
    public void emptyFieldsEndInToastAndKeepNothingButShortOnesCount() throws Exception {
        // Category 1 with nothing typed must give the failure toast, no image and no stored row.
        GeneratedView empty = generate(1);
        assertEquals("Something went wrong!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ImageView) empty.findViewById(R.id.qrImage)).getDrawable());
        assertEquals(0, history().length());
        // A three-digit number in category 3 is still accepted and gives tel:555.
        assertEquals("tel:555", decode(generate(3, "555")));
    }

    @Test
    public void generatedHistoryReopensTheCode() throws Exception {
        generate(0, "Hello world");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.generatedLayout).performClick();
        // Opening the first generated row must copy its qr_image into image_data, which
        // GeneratedQRDetails then reads.
        row(main.findViewById(R.id.historyRecyclerView), 0).performClick();
        assertEquals(history().getJSONObject(0).getString("qr_image"), MemoryData.getData("image_data", "", app));
        assertEquals("Hello world", decode(next(main, GeneratedQRDetails.class)));
    }

    @Test
    public void generatedViewSavesAndShares() throws Exception {
        saveAndShare(generate(0, "Hello world"));
    }

    @Test
    public void generatedDetailsSaveAndShare() throws Exception {
        generate(0, "Hello world");
        // Seeds image_data the way a history row click would, so GeneratedQRDetails can start from
        // an empty intent.
        MemoryData.saveData("image_data", history().getJSONObject(0).getString("qr_image"), app);
        saveAndShare(start(GeneratedQRDetails.class, new Intent()));
    }

    /** Without the storage permission, which MediaStore does not need, Save keeps the image and Share offers it. */
    private void saveAndShare(Activity screen) {
        screen.findViewById(R.id.downloadBtn).performClick();
        assertEquals("Image Saved to Memory", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Save and Share each add one content-resolver insert, so two are expected after both
        // clicks.
        assertEquals(2, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Neither action may close the screen.
        assertFalse(screen.isFinishing());
    }
}
