/*
 * Shows a QR image decoded from a Base64 string read through MemoryData and lets the user save it
 * to the shared Pictures folder, or save it and then share it. Both buttons go through
 * saveBitmapToMemory. The sharingQR flag records which button was pressed, so that a save resumed
 * after a permission prompt still knows whether to open a share chooser or show a toast. Below
 * Android 10 the storage write permission is checked first and requested if it is missing.
 */
package com.lordevo.generate;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lordevo.MemoryData;
import com.lordevo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GeneratedQRDetails extends AppCompatActivity {

    /**
     * This is null when decoding fails, and saveBitmapToMemory then only shows a toast.
     */
    private Bitmap bitmap;
    /**
     * Must be set before saving or requesting permission, because onRequestPermissionsResult reads
     * it later to choose between sharing and the toast.
     */
    private boolean sharingQR = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generated_qrdetails);

        ImageView qrImage = findViewById(R.id.qrImage);
        AppCompatButton downloadBtn = findViewById(R.id.downloadBtn);
        AppCompatButton shareBtn = findViewById(R.id.shareBtn);

        // The value MemoryData returns for the key "image_data", with "" and this activity as the
        // other arguments, is decoded with the default Base64 flags.
        byte[] decodedBytes = Base64.decode(MemoryData.getData("image_data", "", this), Base64.DEFAULT);
        // decodeByteArray returns null for bytes that do not form an image, which leaves bitmap
        // null.
        bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        qrImage.setImageBitmap(bitmap);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingQR = true;
                // From Android 10 (Q), the MediaStore insert needs no storage permission, so the
                // check stops there. Older versions need WRITE_EXTERNAL_STORAGE granted first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(GeneratedQRDetails.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The millisecond timestamp prefix gives repeated saves different file names.
                    saveBitmapToMemory(System.currentTimeMillis() + "_qrcode.jpg", bitmap);
                }
                else {
                    // The save resumes in onRequestPermissionsResult once the user answers the
                    // prompt.
                    ActivityCompat.requestPermissions(GeneratedQRDetails.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }

            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingQR = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(GeneratedQRDetails.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    saveBitmapToMemory(System.currentTimeMillis() + "_qrcode.jpg", bitmap);
                }
                else
                {
                    ActivityCompat.requestPermissions(GeneratedQRDetails.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            }
        });

    }

    private void saveBitmapToMemory(String fileName, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                OutputStream fileOutputStream;
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    // On Q and later, a row is inserted into MediaStore under Pictures on the
                    // primary external volume. insert returns that row's content Uri, which is
                    // used both for writing and for sharing.
                    Uri uriExternal = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                    imageUri = contentResolver.insert(uriExternal, contentValues);
                    fileOutputStream = contentResolver.openOutputStream(imageUri);
                }
                else {
                    // Before Q, the file is written straight into the public Pictures directory.
                    // Its content Uri comes from the FileProvider whose authority is the package
                    // name plus ".provider", and getUriForFile throws if that provider does not
                    // cover this path.
                    File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File image = new File(picturesDirectory, fileName);
                    fileOutputStream = new FileOutputStream(image);
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", image);
                }

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                // Flush and release the image file before it is shared
                fileOutputStream.close();

                // The chooser opens only when Share was pressed and a Uri exists. Otherwise,
                // including after Download, the saved toast is shown.
                if (imageUri != null && sharingQR) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setType("image/jpeg");
                    // Lets the receiving app read the content Uri without any storage access of
                    // its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, null);
                    startActivity(chooser);

                }
                else {
                    Toast.makeText(this, "Image Saved to Memory", Toast.LENGTH_SHORT).show();
                }

            }
            catch (IOException e) {
                // An IOException from opening or writing the stream ends here with a toast, and
                // nothing is shared.
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(this, "QR Code not found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not checked, and 101 is the only code this activity requests. The first
        // result decides the outcome: a grant resumes the save with the remembered sharingQR, and
        // a denial closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveBitmapToMemory(System.currentTimeMillis() + "_qrcode.jpg", bitmap);
        }
        else {
            Toast.makeText(this, "Permissions Denied", Toast.LENGTH_LONG).show();
            finish();
        }

    }
}
