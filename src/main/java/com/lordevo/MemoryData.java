package com.lordevo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps each named value (scanned.txt, generated.txt, image_data) as a private file of the app.
 */
public class MemoryData {

    /**
     * Replaces the whole content of the file with data.
     */
    public static void saveData(String fileName, String data, Context context) {
        // MODE_PRIVATE replaces earlier content rather than appending. An IOException is only
        // printed, so the caller is not told the write did not happen.
        try (FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fileOutputStream.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's content, or defaultValue when nothing was saved under that name.
     */
    public static String getData(String fileName, String defaultValue, Context context) {
        try (FileInputStream fileInputStream = context.openFileInput(fileName)) {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = fileInputStream.read(buffer)) != -1; ) {
                content.write(buffer, 0, read);
            }
            // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8
            // character split between two 8192-byte reads stays intact.
            return content.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException returns defaultValue, not only a missing file.
            return defaultValue;
        }
    }
}
