/*
 * Runs one scan per activity instance. onCreate launches the capture screen only on a fresh start,
 * and the registered callback turns the scanned text into a ScanResults intent and then finishes.
 * createResultIntent lets the zxing parser classify the text, and putFields packs that kind's
 * fields with a numeric type code into two extras, "type" and a key named after the kind.
 */
package com.lordevo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

/**
 * Opens the scanner library's capture screen, sorts the scanned text into a type code and hands
 * it to ScanResults in the form that ScanResults reads.
 */
public class ScanView extends AppCompatActivity {

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED; finish runs whether or not a scan came back.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(), result -> {
        // A cancelled scan has no contents: back to the screen that opened the scanner.
        if (result.getContents() != null) {
            startActivity(createResultIntent(result.getContents()));
        }
        finish();
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the capture screen's result is delivered to the re-registered launcher,
        // so launching again would open a second scanner.
        if (savedInstanceState == null) {
            scanLauncher.launch(new ScanOptions().setDesiredBarcodeFormats(ScanOptions.QR_CODE));
        }
    }

    private Intent createResultIntent(String text) {
        Intent intent = new Intent(this, ScanResults.class);
        // The parser classifies the text alone: for example "tel:5551234" parses as TEL, and "just
        // some words" matches no kind and falls to the default text case, code 7.
        ParsedResult parsedResult = ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        switch (parsedResult.getType()) {
            case URI:
                return putFields(intent, 8, "url", ((URIParsedResult) parsedResult).getURI());
            case ADDRESSBOOK:
                AddressBookParsedResult contact = (AddressBookParsedResult) parsedResult;
                return putFields(intent, 1, "contact", first(contact.getNames()), first(contact.getPhoneNumbers()),
                        first(contact.getEmails()), contact.getOrg(), first(contact.getAddresses()), contact.getTitle());
            case TEL:
                return putFields(intent, 4, "phone", ((TelParsedResult) parsedResult).getNumber());
            case SMS:
                SMSParsedResult sms = (SMSParsedResult) parsedResult;
                // Body comes before number, so "smsto:5551234:Hello there" yields "Hello
                // there,,5551234".
                return putFields(intent, 6, "sms", sms.getBody(), first(sms.getNumbers()));
            case EMAIL_ADDRESS:
                return putFields(intent, 2, "email", first(((EmailAddressParsedResult) parsedResult).getTos()));
            case WIFI:
                WifiParsedResult wifi = (WifiParsedResult) parsedResult;
                // An open network has no password, giving "Cafe,, ,,nopass", so the encryption
                // type stays at index 2.
                return putFields(intent, 9, "wifi", wifi.getSsid(), wifi.getPassword(), wifi.getNetworkEncryption());
            case GEO:
                GeoParsedResult geo = (GeoParsedResult) parsedResult;
                // Latitude and longitude are doubles, so String.valueOf gives decimal text such as
                // "12.5,,77.6".
                return putFields(intent, 10, "geo", String.valueOf(geo.getLatitude()), String.valueOf(geo.getLongitude()));
            default:
                return putFields(intent, 7, "text", text);
        }
    }

    /**
     * Joins the fields with ",,". A missing field becomes a space, since ScanResults splits on ",,"
     * and reads every field by index, and split drops trailing empty strings.
     */
    private static Intent putFields(Intent intent, int type, String key, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            // The varargs array is built fresh at each call in this class, so filling the blanks
            // in place touches no caller data.
            if (TextUtils.isEmpty(fields[i])) fields[i] = " ";
        }
        return intent.putExtra("type", type).putExtra(key, TextUtils.join(",,", fields));
    }

    private static String first(String[] values) {
        // Null or empty arrays give null, which putFields then turns into a space.
        return values == null || values.length == 0 ? null : values[0];
    }
}
