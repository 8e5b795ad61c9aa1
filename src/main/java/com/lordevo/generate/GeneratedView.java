/*
 * Builds a QR code from the form data passed in the launching Intent, shows it, and appends it to
 * the generated history, then lets the user share or save it as an image. onCreate reads the
 * "type" and "data" extras, picks a QRGEncoder setup for that type and keeps the result in the
 * bitmap field. A background thread adds a JSON record with the type code, timestamp, input data
 * and a Base64 PNG of the code to "generated.txt". Both buttons go through saveBitmapToMemory, and
 * the sharingQR flag they set decides whether the saved image is shared or only confirmed with a
 * toast.
 */
package com.lordevo.generate;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lordevo.MemoryData;
import com.lordevo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneratedView extends AppCompatActivity {

    /**
     * Set once in onCreate and read by the history thread and by every save; it is null when
     * parsing failed, which makes saves report "QR Code not found".
     */
    private Bitmap bitmap;
    /**
     * Records which button started the save, so that the flow still knows after a permission
     * prompt whether to open the share chooser or just show a toast.
     */
    private boolean sharingQR = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generated_view);

        ImageView qrImage = findViewById(R.id.qrImage);
        AppCompatButton shareBtn = findViewById(R.id.shareBtn);
        AppCompatButton downloadBtn = findViewById(R.id.downloadBtn);

        // Timestamp stored with the history entry, on a 12-hour clock with an AM/PM marker and
        // formatted in the device locale.
        String currentDateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        // Callers must pass a "type" extra, because it is compared with equals below; any value
        // other than the seven named ones falls through to the location branch.
        String getType = getIntent().getStringExtra("type");

        try {
            // The "data" extra must be a JSON object string; a missing key in any branch below
            // throws JSONException and lands in the catch at the end.
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));

            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("date_time", currentDateTime);
            dataJSONObject.put("data", data);

            QRGEncoder qrgEncoder;
            if (getType.equals("website")) {
                // These numeric type codes are the ones History reads back to label entries, for
                // example 8 becomes "Website".
                dataJSONObject.put("type", 8);
                qrgEncoder = new QRGEncoder(data.getString("url"), null, QRGContents.Type.TEXT, 1024);
            } else if (getType.equals("text")) {
                dataJSONObject.put("type", 7);
                qrgEncoder = new QRGEncoder(data.getString("text"), null, QRGContents.Type.TEXT, 1024);
            } else if (getType.equals("contact")) {
                dataJSONObject.put("type", 1);

                String getName = data.getString("name");
                String getAddress = data.getString("address");
                String getPhone = data.getString("phone_number");
                String getEmail = data.getString("email_address");


                Bundle bundle = new Bundle();
                bundle.putString(ContactsContract.Intents.Insert.NAME, getName);
                bundle.putString(ContactsContract.Intents.Insert.POSTAL, getAddress);
                bundle.putString(ContactsContract.Intents.Insert.PHONE, getPhone);
                bundle.putString(ContactsContract.Intents.Insert.EMAIL, getEmail);

                // Contact codes take their fields from the Bundle, so the data string is left
                // empty.
                qrgEncoder = new QRGEncoder("", bundle, QRGContents.Type.CONTACT, 1024);

            } else if (getType.equals("phone_number")) {
                dataJSONObject.put("type", 4);
                qrgEncoder = new QRGEncoder(data.getString("phone_number"), null, QRGContents.Type.PHONE, 1024);
            } else if (getType.equals("message")) {
                dataJSONObject.put("type", 6);
                qrgEncoder = new QRGEncoder(data.getString("message"), null, QRGContents.Type.SMS, 1024);
            } else if (getType.equals("email")) {
                dataJSONObject.put("type", 2);
                qrgEncoder = new QRGEncoder(data.getString("email_address"), null, QRGContents.Type.EMAIL, 1024);
            } else if (getType.equals("wifi")) {
                dataJSONObject.put("type", 9);
                // Builds the Wi-Fi payload by hand as plain text, e.g. ssid "Home", type "WPA",
                // password "pw" give "WIFI:S:Home;T:WPA;P:pw;;".
                qrgEncoder = new QRGEncoder("WIFI:S:" + data.getString("ssid_name") + ";T:" + data.getString("encryption_type") + ";P:" + data.getString("password") + ";;", null, QRGContents.Type.TEXT, 1024);
            } else {
                dataJSONObject.put("type", 10);
                String getLatitude = data.getString("latitude");
                String getLongitude = data.getString("longitude");

                Bundle bundle = new Bundle();
                bundle.putString("LAT", getLatitude);
                bundle.putString("LONG", getLongitude);

                // Location uses the "LAT" and "LONG" bundle keys and not a data string.
                qrgEncoder = new QRGEncoder("", bundle, QRGContents.Type.LOCATION, 1024);
            }

            bitmap = qrgEncoder.getBitmap();
            qrImage.setImageBitmap(bitmap);

            // Read on the main thread before the worker starts; the "" default marks a missing
            // file, which starts a new array below.
            String memoryData = MemoryData.getData("generated.txt", "", this);
            // Store the generated QR code (as Base64 PNG) in the history in the background
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The thread uses the bitmap field and dataJSONObject captured from onCreate,
                    // so both must be set before start() is called.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    String encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
                    try {
                        dataJSONObject.put("qr_image", encodedImage);

                        JSONArray jsonArray = new JSONArray();
                        // With no saved history the record becomes element 0 of a new array;
                        // otherwise the stored array is parsed and the record appended, e.g. a
                        // stored length of 2 puts it at index 2.
                        if (memoryData.isEmpty()) {
                            jsonArray.put(0, dataJSONObject);
                        } else {
                            jsonArray = new JSONArray(memoryData);
                            jsonArray.put(jsonArray.length(), dataJSONObject);
                        }
                        // Rewrites the whole file with the grown array, so every generation
                        // enlarges the stored string by one full Base64 image.
                        MemoryData.saveData("generated.txt", jsonArray.toString(), GeneratedView.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing the bitmap makes both buttons report that no QR code exists and avoids
            // saving a stale image.
            bitmap = null;
            Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingQR = true;
                // From Android Q on, the MediaStore path needs no storage permission; older
                // versions need WRITE_EXTERNAL_STORAGE first, and otherwise the request result
                // resumes the save.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(GeneratedView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The millisecond timestamp gives each saved file a distinct name.
                    saveBitmapToMemory(System.currentTimeMillis() + "_qrcode.jpg", bitmap);
                } else {
                    // Both buttons use request code 101; sharingQR, already set, tells the result
                    // handler which action to complete.
                    ActivityCompat.requestPermissions(GeneratedView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingQR = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(GeneratedView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveBitmapToMemory(System.currentTimeMillis() + "_qrcode.jpg", bitmap);
                } else {
                    ActivityCompat.requestPermissions(GeneratedView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            }
        });
    }

    /**
     * Writes the bitmap into the shared Pictures folder and gets a URI that other apps can read: a
     * MediaStore row on Q and later, or a file plus a FileProvider URI on older versions. The
     * parameter hides the field of the same name.
     */
    private void saveBitmapToMemory(String fileName, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                OutputStream fos = null;
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getApplicationContext().getContentResolver();
                    Uri imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues imageDetails = new ContentValues();
                    imageDetails.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    imageDetails.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    imageDetails.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                    // insert creates the MediaStore entry and returns the content URI that the
                    // stream below writes into.
                    imageUri = resolver.insert(imageCollection, imageDetails);
                    fos = resolver.openOutputStream(imageUri);
                } else {
                    String imagesDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString();
                    File image = new File(imagesDir, fileName);
                    fos = new FileOutputStream(image);
                    // The authority package name + ".provider" must match a FileProvider declared
                    // for this app, or getUriForFile throws.
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
                }
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The stream is closed before sharing so that the receiving app reads a complete
                // image.
                fos.close();

                // Sharing needs both the flag and a URI; in every other case the image counts as
                // saved and only a toast is shown.
                if (imageUri != null && sharingQR) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/jpeg");
                    // Lets the chosen app read the content URI without holding storage permission
                    // itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, null));
                } else {
                    Toast.makeText(this, "Image Saved to Memory", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "QR Code not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since a single permission is requested; a denial
        // closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted
            saveBitmapToMemory(System.currentTimeMillis() + "_qrcode.jpg", bitmap);
        } else {
            // Permission denied
            Toast.makeText(this, "Permissions Denied", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
