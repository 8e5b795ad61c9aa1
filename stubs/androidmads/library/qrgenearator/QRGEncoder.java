// Stand-in for the QR generator library androidmads.library.qrgenearator, which no registry
// reached here serves: only what GeneratedView uses, written from its calls. zxing core encodes.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QRGEncoder {

    private final String contents;
    private final int dimension;

    /**
     * data is the text for TEXT, PHONE, SMS and EMAIL; CONTACT and LOCATION take their fields from
     * bundle instead.
     */
    public QRGEncoder(String data, Bundle bundle, QRGContents.Type type, int dimension) {
        this.dimension = dimension;
        switch (type) {
            case PHONE:
                contents = "tel:" + data;
                break;
            case SMS:
                contents = "sms:" + data;
                break;
            case EMAIL:
                contents = "mailto:" + data;
                break;
            case CONTACT:
                contents = "MECARD:N:" + bundle.getString(ContactsContract.Intents.Insert.NAME)
                        + ";ADR:" + bundle.getString(ContactsContract.Intents.Insert.POSTAL)
                        + ";TEL:" + bundle.getString(ContactsContract.Intents.Insert.PHONE)
                        + ";EMAIL:" + bundle.getString(ContactsContract.Intents.Insert.EMAIL) + ";;";
                break;
            case LOCATION:
                contents = "geo:" + bundle.getString("LAT") + "," + bundle.getString("LONG");
                break;
            default:
                contents = data;
        }
    }

    /**
     * The code drawn black on white, dimension pixels square; null when the contents do not fit
     * in a QR code.
     */
    public Bitmap getBitmap() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[dimension * dimension];
            for (int y = 0; y < dimension; y++) {
                for (int x = 0; x < dimension; x++) {
                    pixels[y * dimension + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, dimension, 0, 0, dimension, dimension);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
