// Stand-in for the decryptor of paid chapter content (vipcontent.VipContentDecryptor), which no registry serves. The
// content's key is hidden and stays so: nothing is decrypted (null), and the reader treats the chapter as not
// readable here.
package vipcontent;

public final class VipContentDecryptor {
    private VipContentDecryptor() {
    }

    public static byte[] decrypt(long bookId, long chapterId, byte[] data, long userId, String imei) {
        return null;
    }
}
