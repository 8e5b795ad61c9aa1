// Stand-in for the QR generator library androidmads.library.qrgenearator, which no registry
// reached here serves: only what GeneratedView uses, written from its calls.
package androidmads.library.qrgenearator;

public class QRGContents {

    /**
     * What the data given to QRGEncoder stands for, and so how it is written into the code.
     */
    public enum Type {
        /**
         * Unlike this stub's enum, the library's Type holds String constants.
         */
        TEXT, PHONE, SMS, EMAIL, CONTACT, LOCATION
    }
}
