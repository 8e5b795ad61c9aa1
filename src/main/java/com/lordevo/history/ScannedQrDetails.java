/*
 * Shows one scanned result passed in by intent extras: an int "type" selects which string extra to
 * read, how it is split on ",,", which labelled rows are added under the layout's data view, and
 * which action buttons fill the two button rows. onCreate fills the fields data, mobile, email,
 * company, fullname, jobTitle and wifiPassword, and the one shared click listener reads them later
 * when a button is pressed. Each button's tag is its lower-cased label, and the listener removes
 * spaces from that tag to pick an action: copy, share, open URL, Wi-Fi settings, email, add
 * contact or dial. Helpers build bold-labelled text, extra text rows and icon buttons sized by a
 * dp-to-pixel conversion.
 */
package com.lordevo.history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import com.lordevo.R;
import com.lordevo.ScanView;

import java.net.URL;

public class ScannedQrDetails extends AppCompatActivity {
    /**
     * Text used by Copy, Share and Mail Contact; for multi-field types onCreate rebuilds it as the
     * shown "Label: value" lines joined by newlines, so copied text matches the screen.
     */
    private String data;
    /**
     * Set only by the Wi-Fi branch, and read only by the Copy Password action, which is created
     * only in that branch.
     */
    private String wifiPassword;
    /**
     * Raw values kept for intents, each set only by the branches that parse it; e.g. the phone
     * branch sets mobile alone, which is all its Dial button needs.
     */
    private String mobile, email, company, fullname, jobTitle;
    /**
     * Must be assigned before any createDataTV call, since that helper appends to it; onCreate
     * assigns it before the type branches.
     */
    private LinearLayout dataLayout;

    /**
     * Shared by every action button; the tag is lower-cased and stripped of spaces, so "Copy
     * Password" (tag "copy password") becomes "copypassword". A tag matching no case does nothing.
     */
    private final View.OnClickListener onClickListener = view -> {
        String getType = String.valueOf(view.getTag());
        switch (getType.toLowerCase().replaceAll(" ", "")) {
            case "copy" -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole data text; for Wi-Fi that includes the SSID, password and
                // encryption lines.
                ClipData clip = ClipData.newPlainText("qr_data", data);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ScannedQrDetails.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
            }
            case "copypassword" -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("wifi_password", wifiPassword);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ScannedQrDetails.this, "Password Copied to Clipboard", Toast.LENGTH_SHORT).show();
            }
            case "open" -> {
                if (isURLValid(data)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                    startActivity(i);
                } else {
                    Toast.makeText(ScannedQrDetails.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                }

            }
            case "connect" -> {
                // Only opens the system Wi-Fi settings; joining still needs the password, which
                // Copy Password provides.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
            // Both tags share one email intent addressed to the scanned email; "mailcontact" later
            // overwrites the subject and body with the contact text.
            case "mail", "mailcontact" -> {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Type Subject");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                emailIntent.setType("message/rfc822");
                if (getType.replaceAll(" ", "").equalsIgnoreCase("mailcontact")) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Details");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, data);
                }
                startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
            }
            case "addcontact" -> {
                // Creates a new intent for adding a contact
                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                // Inserting with the raw-contact type opens the contacts app's new-contact editor
                // with these extras filled in, so the user confirms before anything is saved.
                contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, fullname);

                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                contactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
                contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);

                contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                // Inserts a phone number and phone type
                contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                startActivity(contactIntent);
            }
            case "dial" -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call.
                intent.setData(Uri.parse("tel:" + mobile));
                startActivity(intent);
            }
            case "share" -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, data);
                sendIntent.setType("text/plain");

                // A null chooser title leaves the system's default title.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_scan_results);

        TextView data = findViewById(R.id.data), typeName = findViewById(R.id.typeName), dateTime = findViewById(R.id.dateTime);
        ImageView resultTypeIcon = findViewById(R.id.resultTypeIcon);
        LinearLayout row1 = findViewById(R.id.rowOne), row2 = findViewById(R.id.rowTwo);
        dataLayout = findViewById(R.id.dataLayout);
        AppCompatButton scanNewBtn = findViewById(R.id.scanNewBtn);
        // The date text is shown exactly as passed, with no formatting.
        String currentDateTime = getIntent().getStringExtra("date_time");
        dateTime.setText(currentDateTime);

        // The default 0 matches no branch, leaving the header and data views at their layout
        // defaults with no action buttons; only Scan New then works.
        int getType = getIntent().getIntExtra("type", 0);

        if (getType == 8) {
            typeName.setText("Website");
            resultTypeIcon.setImageResource(R.drawable.website_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_website);
            // The assignment inside setText sets the field and the shown text from the same extra
            // in one step.
            data.setText(this.data = getIntent().getStringExtra("url"));
            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
            createActionButton(row1, "Open", R.drawable.website_icon_pri);
        } else if (getType == 7) {
            typeName.setText("Text");
            resultTypeIcon.setImageResource(R.drawable.text_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_text);
            data.setText(this.data = getIntent().getStringExtra("text"));
            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
        } else if (getType == 1) {
            typeName.setText("Contact");
            resultTypeIcon.setImageResource(R.drawable.contact_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_contact);
            this.data = getIntent().getStringExtra("contact");

            // The contact extra is split on ",," and read as name, phone, email, company, address,
            // title at indexes 0 to 5; the limit -1 keeps trailing empty fields, and fewer than six
            // fields throws ArrayIndexOutOfBoundsException here or below.
            String[] disectData = this.data.split(",,", -1);
            // The address at index 4 is only displayed; it is not kept in a field or passed to the
            // add-contact intent.
            mobile = disectData[1];
            fullname = disectData[0];
            email = disectData[2];
            company = disectData[3];
            jobTitle = disectData[5];
            // The name goes into the layout's own data view; the other fields are appended below
            // it by createDataTV in call order: title, company, address, phone, email.
            data.setText(generateContactSpannable("Name:", "Name: " + disectData[0]));
            TextView title = createDataTV(generateContactSpannable("Title:", "Title: " + disectData[5]));
            TextView com = createDataTV(generateContactSpannable("Company:", "Company: " + disectData[3]));
            TextView address = createDataTV(generateContactSpannable("Address:", "Address: " + disectData[4]));
            TextView mb = createDataTV(generateContactSpannable("Phone:", "Phone: " + disectData[1]));
            TextView em = createDataTV(generateContactSpannable("Email:", "Email: " + disectData[2]));

            // Rebuilt from the shown rows; e.g. the extra "n,,p,,e,,c,,a,,t" yields "Name:
            // n\nTitle: t\nCompany: c\nAddress: a\nPhone: p\nEmail: e".
            this.data = data.getText().toString();
            this.data += "\n" + title.getText().toString();
            this.data += "\n" + com.getText().toString();
            this.data += "\n" + address.getText().toString();
            this.data += "\n" + mb.getText().toString();
            this.data += "\n" + em.getText().toString();

            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
            createActionButton(row1, "Dial", R.drawable.phone_icon_pri);
            // The trailing space here and the leading space below stay in the tags but are removed
            // by the listener, giving "addcontact" and "mailcontact".
            createActionButton(row2, "Add Contact ", R.drawable.add_contact_pri);
            createActionButton(row2, " Mail Contact", R.drawable.email_icon_pri);
        } else if (getType == 4) {
            typeName.setText("Phone Number");
            resultTypeIcon.setImageResource(R.drawable.phone_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_mobile);
            // data and mobile hold the same raw number, so Copy and Dial use it unlabelled.
            this.data = mobile = getIntent().getStringExtra("phone");
            data.setText(mobile);
            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
            createActionButton(row1, "Dial", R.drawable.phone_icon_pri);
        } else if (getType == 6) {
            typeName.setText("Message / SMS");
            resultTypeIcon.setImageResource(R.drawable.message_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_message);
            this.data = getIntent().getStringExtra("sms");
            // The message is at index 0 and the number at index 1, yet the number is shown first.
            // Without a limit, split drops trailing empty strings, so "hi,," leaves one element
            // and reading index 1 throws.
            String[] disectData = this.data.split(",,");
            mobile = disectData[1];
            data.setText(generateContactSpannable("Mobile:", "Mobile: " + disectData[1]));

            TextView msg = createDataTV(generateContactSpannable("Message:", "Message: " + disectData[0]));

            this.data = data.getText().toString();
            this.data += "\n" + msg.getText().toString();


            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
            createActionButton(row1, "Dial", R.drawable.phone_icon_pri);
        } else if (getType == 2) {
            typeName.setText("Email");
            resultTypeIcon.setImageResource(R.drawable.message_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_message);
            // The email branch keeps the raw address in both data and email; Mail then addresses
            // the intent to it with the placeholder subject.
            this.data = email = getIntent().getStringExtra("email");
            data.setText(email);
            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
            createActionButton(row1, "Mail", R.drawable.email_icon_pri);
        } else if (getType == 9) {
            typeName.setText("WIFI");
            resultTypeIcon.setImageResource(R.drawable.wifi_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_wifi);
            this.data = getIntent().getStringExtra("wifi");

            // SSID, password and encryption type are read from indexes 0, 1 and 2, so the extra
            // needs three non-trailing-empty fields.
            String[] getWifiDetails = this.data.split(",,");
            wifiPassword = getWifiDetails[1];
            data.setText(generateContactSpannable("SSID Name:", "SSID Name: " + getWifiDetails[0]));
            TextView pass = createDataTV(generateContactSpannable("Password:", "Password: " + getWifiDetails[1]));
            TextView encrypt = createDataTV(generateContactSpannable("Encryption Type:", "Encryption Type: " + getWifiDetails[2]));

            // Same newline-joined form as the contact branch, e.g. "SSID Name: s\nPassword:
            // p\nEncryption Type: e".
            this.data = TextUtils.join("\n", new String[]{data.getText().toString(), pass.getText().toString(), encrypt.getText().toString()});
            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
            createActionButton(row1, "Copy Password", R.drawable.copy_icon);
            createActionButton(row1, "Connect", R.drawable.wifi_icon_pri);
        } else if (getType == 10) {
            typeName.setText("Geo / Location");
            resultTypeIcon.setImageResource(R.drawable.location_icon);
            resultTypeIcon.setBackgroundResource(R.drawable.round_back_location);
            this.data = getIntent().getStringExtra("geo");
            // Latitude at index 0 and longitude at index 1 are shown as the given strings; nothing
            // is parsed as a number.
            String[] getGeoData = this.data.split(",,");

            data.setText(generateContactSpannable("Latitude:", "Latitude: " + getGeoData[0]));
            TextView lng = createDataTV(generateContactSpannable("Longitude:", "Longitude: " + getGeoData[1]));
            this.data = TextUtils.join("\n", new String[]{data.getText().toString(), lng.getText().toString()});
            createActionButton(row1, "Share", R.drawable.share_icon);
            createActionButton(row1, "Copy", R.drawable.copy_icon);
        }

        // Starts a fresh scan and finishes this screen so Back does not return to the old result.
        scanNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ScannedQrDetails.this, ScanView.class));
                finish();
            }
        });
    }

    /**
     * The URL constructor rejects a missing or unknown protocol, and toURI also rejects text that
     * is not a valid URI, such as an unescaped space; any exception counts as invalid.
     */
    private boolean isURLValid(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Bolds the first occurrence of spanText in rawText; every caller prefixes rawText with
     * spanText, so "Name:" in "Name: x" bolds characters 0 to 5. The inclusive flags would extend
     * the bold to text inserted at either edge.
     */
    private SpannableString generateContactSpannable(String spanText, String rawText) {
        SpannableString txtSpannable = new SpannableString(rawText);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        txtSpannable.setSpan(boldSpan, rawText.indexOf(spanText), rawText.indexOf(spanText) + spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return txtSpannable;
    }

    /**
     * Rows appear in dataLayout in the order this is called. The 40 top margin is in raw pixels,
     * not dp, and the text size of 16 is in sp; the colour is black with partial alpha.
     */
    private TextView createDataTV(SpannableString text) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 40, 0, 0);
        tv.setLayoutParams(lp);
        tv.setTextColor(Color.parseColor("#CC000000"));
        tv.setTextSize(16);
        tv.setText(text);

        dataLayout.addView(tv);
        return tv;
    }


    /**
     * A width of 0 with weight 1 splits the row evenly among its buttons, so the four Wi-Fi
     * buttons each take a quarter. The tag keeps the label's spaces; the listener removes them.
     */
    private void createActionButton(LinearLayout root, String name, int icon) {
        LinearLayout mainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mainLayoutLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutLP.weight = 1;
        mainLayoutLP.gravity = Gravity.CENTER;
        mainLayout.setLayoutParams(mainLayoutLP);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setOnClickListener(onClickListener);
        mainLayout.setTag(name.toLowerCase());

        ImageView iconIV = new ImageView(this);
        // A 40 dp square with 10 dp padding on each side leaves 20 dp for the icon image.
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(convertDpToPixel(40), convertDpToPixel(40));
        iconIV.setLayoutParams(iconLP);
        iconIV.setBackgroundResource(R.drawable.round_back_primary_10_100);
        iconIV.setImageResource(icon);
        iconIV.setPadding(convertDpToPixel(10), convertDpToPixel(10), convertDpToPixel(10), convertDpToPixel(10));

        TextView nameTV = new TextView(this);
        LinearLayout.LayoutParams nameTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameTV.setLayoutParams(nameTVLP);
        nameTV.setGravity(Gravity.CENTER);
        nameTV.setPadding(0, convertDpToPixel(3), 0, 0);
        nameTV.setText(name);
        nameTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
        // setTextSize with a bare number uses sp, so labels scale with the user's font size
        // setting.
        nameTV.setTextSize(12);

        mainLayout.addView(iconIV);
        mainLayout.addView(nameTV);

        // Buttons appear in the row in creation order.
        root.addView(mainLayout);
    }
    /**
     * Divides by the density scale densityDpi / 160 and truncates; at 480 dpi the scale is 3, so
     * 90 px gives 30.
     */
    public int convertPixelsToDp(float px, Context context){
        return (int) (px / (getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
    /**
     * Multiplies by the same scale and truncates toward zero; 40 dp is 120 px at 480 dpi, and 10
     * dp is 15 px at 240 dpi.
     */
    public int convertDpToPixel(float dp) {
        return (int) (dp * (getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
