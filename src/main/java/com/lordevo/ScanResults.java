/*
 * Shows one scanned code result and appends a record of it to a JSON array kept in "scanned.txt"
 * through MemoryData. The integer "type" intent extra picks the branch. onCreate reads the
 * matching string extra and splits multi-field values on ",,". It then fills the header and data
 * views, stores the values the actions need in fields, and builds rows of action buttons. Each
 * button carries its lowercased label as a tag, and one shared click listener maps that tag to an
 * intent or clipboard action that reads those fields. Views are added in call order, and the
 * fields must be set in onCreate before any button is tapped.
 */
package com.lordevo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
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

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanResults extends AppCompatActivity {

    /**
     * Container that createDataTV appends extra lines to; it is assigned in onCreate before any of
     * those calls.
     */
    private LinearLayout dataLayout;
    /**
     * Text that Share, Copy, Open and Mail Contact act on: the raw extra for website, text, phone
     * and email, or the rebuilt labelled lines for contact, SMS, Wi-Fi and geo. It stays null when
     * no type branch matches.
     */
    private String data;

    /**
     * Values read by the Dial, Mail and Add Contact actions; each is set only by the type branches
     * that use it and stays null otherwise.
     */
    private String company;
    private String email;
    private String mobile;
    private String fullname;
    private String jobTitle;

    /**
     * Second ",,"-separated field of a Wi-Fi value, copied by the Copy Password action.
     */
    private String wifiPassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_scan_results);

        TextView dataTV = findViewById(R.id.data);
        // Kept in a field because createDataTV, called from the type branches, adds views to it.
        dataLayout = findViewById(R.id.dataLayout);
        TextView typeName = findViewById(R.id.typeName);
        TextView dateTime = findViewById(R.id.dateTime);
        ImageView resultTypeIcon = findViewById(R.id.resultTypeIcon);
        LinearLayout row1 = findViewById(R.id.rowOne);
        LinearLayout row2 = findViewById(R.id.rowTwo);
        AppCompatButton scanNewBtn = findViewById(R.id.scanNewBtn);


        // The pattern gives a 12-hour clock with an AM/PM marker, so 14:05:09 shows as 02:05:09
        // PM.
        String currentDateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        // A date_time extra replaces the current time both on screen and in the saved history
        // entry.
        if (getIntent().getStringExtra("date_time") != null)
            currentDateTime = getIntent().getStringExtra("date_time");
        dateTime.setText(currentDateTime);


        // Defaults to 0 when absent; 0 matches no branch, so only date_time and type are saved, no
        // action buttons are made and data stays null.
        int type = getIntent().getIntExtra("type", 0);

        try {
            // Earlier history as text; an empty result makes the code below start a new array.
            String scannedData = MemoryData.getData("scanned.txt", "", this);
            // Entry for this scan; each branch adds its raw extra under its own key before data is
            // rewritten for display.
            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("date_time", currentDateTime);
            dataJSONObject.put("type", type);


            if (type == 8) {
                typeName.setText("Website");
                resultTypeIcon.setImageResource(R.drawable.website_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_website);

                data = getIntent().getStringExtra("url");
                dataJSONObject.put("url", data);
                dataTV.setText(data);

                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
                createActionButton(row1, "Open", R.drawable.website_icon_pri);
            } else if (type == 7) {
                typeName.setText("Text");
                resultTypeIcon.setImageResource(R.drawable.text_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_text);

                data = getIntent().getStringExtra("text");
                dataJSONObject.put("text", data);
                dataTV.setText(data);

                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
            } else if (type == 1) {
                typeName.setText("Contact");
                resultTypeIcon.setImageResource(R.drawable.contact_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_contact);

                data = getIntent().getStringExtra("contact");
                dataJSONObject.put("contact", data);
                // The contact string needs six ",,"-separated fields in this order: name, phone,
                // email, company, address, title. Indices 0 to 5 are read below; the limit -1 keeps
                // trailing empty fields.
                String[] contactData = data.split(",,", -1);

                // Kept in fields for Dial, Add Contact and Mail Contact; the address at index 4 is
                // shown but not stored in a field.
                mobile = contactData[1];
                fullname = contactData[0];
                email = contactData[2];
                company = contactData[3];
                jobTitle = contactData[5];

                // The name goes in the main text view; the other lines are appended to dataLayout
                // in the order title, company, address, phone, email.
                dataTV.setText(generateContactSpannable("Name:", "Name: " + contactData[0]));

                TextView titleTV = createDataTV(generateContactSpannable("Title:", "Title: " + contactData[5]));
                TextView companyTV = createDataTV(generateContactSpannable("Company:", "Company: " + contactData[3]));
                TextView addressTV = createDataTV(generateContactSpannable("Address:", "Address: " + contactData[4]));
                TextView phoneTV = createDataTV(generateContactSpannable("Phone:", "Phone: " + contactData[1]));
                TextView emailTV = createDataTV(generateContactSpannable("Email:", "Email: " + contactData[2]));


                data = dataTV.getText().toString();
                data += "\n" + titleTV.getText().toString();
                data += "\n" + companyTV.getText().toString();
                data += "\n" + addressTV.getText().toString();
                data += "\n" + phoneTV.getText().toString();
                data += "\n" + emailTV.getText().toString();


                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
                createActionButton(row1, "Dial", R.drawable.phone_icon_pri);

                // Second row; the click listener strips the stray spaces in these labels, giving
                // the tags addcontact and mailcontact.
                createActionButton(row2, "Add Contact ", R.drawable.add_contact_pri);
                createActionButton(row2, " Mail Contact", R.drawable.email_icon_pri);
            } else if (type == 4) {
                typeName.setText("Phone Number");
                resultTypeIcon.setImageResource(R.drawable.phone_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_mobile);

                data = getIntent().getStringExtra("phone");
                dataJSONObject.put("phone", data);
                // Shared with the Dial action.
                mobile = data;
                dataTV.setText(mobile);

                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
                createActionButton(row1, "Dial", R.drawable.phone_icon_pri);
            } else if (type == 6) {
                typeName.setText("Message / SMS");
                resultTypeIcon.setImageResource(R.drawable.message_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_message);

                data = getIntent().getStringExtra("sms");
                dataJSONObject.put("sms", data);
                // Fields are message then number. Split without a limit drops trailing empty
                // fields, so the number must be non-empty for index 1 to exist.
                String[] smsDetails = data.split(",,");

                mobile = smsDetails[1];


                dataTV.setText(generateContactSpannable("Mobile:", "Mobile: " + smsDetails[1]));
                TextView messageTV = createDataTV(generateContactSpannable("Message:", "Message: " + smsDetails[0]));

                data = dataTV.getText().toString();
                data += "\n" + messageTV.getText().toString();

                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
                createActionButton(row1, "Dial", R.drawable.phone_icon_pri);

            } else if (type == 2) {
                // Email reuses the message icon and background.
                typeName.setText("Email");
                resultTypeIcon.setImageResource(R.drawable.message_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_message);

                data = getIntent().getStringExtra("email");
                dataJSONObject.put("email", data);
                // Read by the Mail action as its single recipient.
                email = data;
                dataTV.setText(email);

                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
                createActionButton(row1, "Mail", R.drawable.email_icon_pri);
            } else if (type == 9) {
                typeName.setText("WIFI");
                resultTypeIcon.setImageResource(R.drawable.wifi_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_wifi);

                data = getIntent().getStringExtra("wifi");
                dataJSONObject.put("wifi", data);
                // Fields are SSID, password and encryption type. As with SMS, trailing empty
                // fields are dropped, so the encryption field must be non-empty for index 2 to
                // exist; an empty password in the middle is kept.
                String[] wifiDetails = data.split(",,");

                wifiPassword = wifiDetails[1];


                dataTV.setText(generateContactSpannable("SSID Name:", "SSID Name: " + wifiDetails[0]));
                TextView passwordTV = createDataTV(generateContactSpannable("Password:", "Password: " + wifiDetails[1]));
                TextView encryptionTypeTV = createDataTV(generateContactSpannable("Encryption Type:", "Encryption Type: " + wifiDetails[2]));


                data = dataTV.getText().toString();
                data += "\n" + passwordTV.getText().toString();
                data += "\n" + encryptionTypeTV.getText().toString();


                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
                // This branch puts four buttons in row 1, so each takes a quarter of the width.
                createActionButton(row1, "Copy Password", R.drawable.copy_icon);
                // Connect only opens the system Wi-Fi settings; the user joins the network there,
                // with the password available from Copy Password.
                createActionButton(row1, "Connect", R.drawable.wifi_icon_pri);
            } else if (type == 10) {
                typeName.setText("Geo / Location");
                resultTypeIcon.setImageResource(R.drawable.location_icon);
                resultTypeIcon.setBackgroundResource(R.drawable.round_back_location);

                data = getIntent().getStringExtra("geo");
                dataJSONObject.put("geo", data);
                // Fields are latitude then longitude; this branch sets no action fields, so its
                // two actions use only data.
                String[] getGeoData = data.split(",,");


                dataTV.setText(generateContactSpannable("Latitude:", "Latitude: " + getGeoData[0]));
                TextView longitudeTV = createDataTV(generateContactSpannable("Longitude:", "Longitude: " + getGeoData[1]));

                data = dataTV.getText().toString();
                data += "\n" + longitudeTV.getText().toString();

                createActionButton(row1, "Share", R.drawable.share_icon);
                createActionButton(row1, "Copy", R.drawable.copy_icon);
            }


            // Append-only history. With no stored text, a new array holds just this entry.
            // Otherwise the stored array is parsed and the entry is put at index length, which is
            // the end. Each run of onCreate adds one entry.
            JSONArray jsonArray = new JSONArray();
            if (scannedData.isEmpty()) {
                jsonArray.put(0, dataJSONObject);
            } else {
                // Stored text that is not a JSON array throws here, so the catch shows the toast
                // and nothing is saved.
                jsonArray = new JSONArray(scannedData);
                jsonArray.put(jsonArray.length(), dataJSONObject);
            }
            // The whole array is rewritten on each save.
            MemoryData.saveData("scanned.txt", jsonArray.toString(), this);

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException skips the rest of the try block, including any buttons not yet made
            // and the save.
            Toast.makeText(this, "Something went wrong!!!" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        scanNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes this screen, so going back from the scanner does not return to
                // this result.
                startActivity(new Intent(ScanResults.this, ScanView.class));
                finish();
            }
        });
    }


    /**
     * One listener serves every action button; it dispatches on the view tag, not on the label
     * shown.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = String.valueOf(view.getTag());
            // Lowercasing and removing spaces makes "Add Contact " and " Mail Contact" match
            // addcontact and mailcontact; a tag that matches no case does nothing.
            switch (tag.toLowerCase().replaceAll(" ", "")) {
                case "open":
                    // Here data is the raw URL, because only the website branch adds an Open
                    // button.
                    if (isURLValid(data)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                        startActivity(intent);
                    } else
                        Toast.makeText(ScanResults.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                    break;

                case "mail":
                    Intent sendMail = new Intent(Intent.ACTION_SEND);
                    sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    sendMail.putExtra(Intent.EXTRA_SUBJECT, "Type Subject");
                    sendMail.putExtra(Intent.EXTRA_TEXT, "");
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    sendMail.setType("message/rfc822");
                    startActivity(Intent.createChooser(sendMail, "Choose an Email client :"));
                    break;

                case "dial":
                    // ACTION_DIAL fills in the dialer without placing the call, so no call
                    // permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mobile));
                    startActivity(intent);
                    break;

                case "share":
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, data);
                    sendIntent.setType("text/plain");
                    // A null title lets the system chooser use its default heading.
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    startActivity(shareIntent);
                    break;

                case "copy":
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("qr_data", data);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ScanResults.this, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    break;

                case "copypassword":
                    ClipboardManager clipboard2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies only the password, under its own clip label, not the full text that
                    // Copy puts on the clipboard.
                    ClipData clip2 = ClipData.newPlainText("wifi_password", wifiPassword);
                    clipboard2.setPrimaryClip(clip2);
                    Toast.makeText(ScanResults.this, "Password Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    break;

                case "addcontact":
                    Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                    contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    // All these values come from the contact branch; the phone and the email are
                    // both saved as work entries.
                    contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, fullname);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                    contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    startActivity(contactIntent);
                    break;

                case "connect":
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    break;

                case "mailcontact":
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Details");
                    // The body is the rebuilt labelled contact text, and the recipient is the
                    // contact's own email.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, data);
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
                    break;
            }
        }
    };


    private boolean isURLValid(String url) {
        try {
            new URL(url).toURI();
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Bolds the first occurrence of spanText in rawText. Each caller passes a rawText that starts
     * with spanText, so the span starts at 0; for "Phone:" it covers 0 to 6. A spanText missing
     * from rawText would give a start of -1, which setSpan rejects.
     */
    private SpannableString generateContactSpannable(String spanText, String rawText) {
        SpannableString txtSpannable = new SpannableString(rawText);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        txtSpannable.setSpan(boldSpan, rawText.indexOf(spanText), rawText.indexOf(spanText) + spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return txtSpannable;
    }


    /**
     * Makes a full-width line and appends it to dataLayout, so lines appear in call order. It
     * returns the view so the caller can read its text back into data.
     */
    private TextView createDataTV(SpannableString text) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 40 is in raw pixels, not dp.
        layoutParams.setMargins(0, 40, 0, 0);
        textView.setLayoutParams(layoutParams);
        // Alpha CC over black gives text about 80% opaque; the size is 16 sp.
        textView.setTextColor(Color.parseColor("#CC000000"));
        textView.setTextSize(16f);
        textView.setText(text);
        dataLayout.addView(textView);
        return textView;
    }


    /**
     * Adds one icon-over-label button to root. Width 0 with weight 1 makes the buttons in a row
     * share its width equally, so three buttons take a third each.
     */
    private void createActionButton(LinearLayout root, String name, int icon) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;

        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setOnClickListener(onClickListener);
        // onClickListener reads this tag, so a changed label must still match one of its cases
        // once lowercased and stripped of spaces.
        linearLayout.setTag(name.toLowerCase());

        ImageView imageView = new ImageView(this);
        // The icon is 40 dp square; 10 dp of padding on each side leaves 20 dp for the drawable.
        LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(convertDpToPixel(40), convertDpToPixel(40));
        imageView.setLayoutParams(imageViewLayoutParams);
        imageView.setBackgroundResource(R.drawable.round_back_primary_10_100);
        imageView.setImageResource(icon);
        imageView.setPadding(convertDpToPixel(10), convertDpToPixel(10), convertDpToPixel(10), convertDpToPixel(10));


        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textViewLayoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, convertDpToPixel(3), 0, 0);
        textView.setText(name);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
        textView.setTextSize(12f);


        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        root.addView(linearLayout);
    }


    /**
     * Inverse of convertDpToPixel: divides by densityDpi/160 and truncates, so at 420 dpi 105 px
     * gives 40.
     */
    public int convertPixelsToDp(float px, Context context) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }


    // Function to convert dp to pixels
    public int convertDpToPixel(float dp) {
        // At 420 dpi the factor is 2.625, so 40dp gives 105 px.
        return (int) (getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT * dp);
    }


}
