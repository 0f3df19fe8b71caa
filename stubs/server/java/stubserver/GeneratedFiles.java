// Backend replacement for tests (the files it serves: pictures, lesson files, the update apk); start: java -cp target/test-classes:<gson.jar> stubserver.SchoolServer [port]
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files made in code, the same bytes for the same name on every run: small PNG pictures, binary
 * lesson files and the update archive.
 */
final class GeneratedFiles {

    private static final int PICTURE_SIZE = 48;

    private GeneratedFiles() {
    }

    /** A PNG of two colour bands, the colours taken from the name. */
    static byte[] picture(String name) {
        int seed = name.hashCode();
        int[] top = {(seed >> 16) & 0xFF, (seed >> 8) & 0xFF, seed & 0xFF};
        int[] bottom = {255 - top[0], 255 - top[1], 255 - top[2]};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < PICTURE_SIZE; y++) {
            raw.write(0);
            int[] c = y < PICTURE_SIZE / 2 ? top : bottom;
            for (int x = 0; x < PICTURE_SIZE; x++) {
                raw.write(c[0]);
                raw.write(c[1]);
                raw.write(c[2]);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write('P');
        png.write('N');
        png.write('G');
        png.write(0x0D);
        png.write(0x0A);
        png.write(0x1A);
        png.write(0x0A);
        byte[] header = new byte[13];
        putInt(header, 0, PICTURE_SIZE);
        putInt(header, 4, PICTURE_SIZE);
        header[8] = 8;
        header[9] = 2;
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * A lesson file: 32 to 48 KiB that follow from the path alone, laid out as an MP4 (an "ftyp" box,
     * then an "mdat" box of pseudo-random bytes). Like a real video it starts with a small box size,
     * so the app's scrambling of the first four bytes of a downloaded file (VideoRandomFile) can be undone.
     */
    static byte[] lesson(String path) {
        int seed = path.hashCode();
        int length = 32 * 1024 + ((seed & 0x7FFFFFFF) % (16 * 1024));
        byte[] data = new byte[length];
        byte[] ftyp = "\0\0\0\030ftypisom\0\0\2\0isommp42".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        putInt(data, ftyp.length, length - ftyp.length);
        System.arraycopy("mdat".getBytes(StandardCharsets.US_ASCII), 0, data, ftyp.length + 4, 4);
        long state = seed & 0xFFFFFFFFL;
        for (int i = ftyp.length + 8; i < length; i++) {
            state = (state * 1103515245L + 12345L) & 0x7FFFFFFFL;
            data[i] = (byte) (state >> 16);
        }
        return data;
    }

    /** The update archive: a small zip that is no installable package of the app. */
    static byte[] apk(String versionIn) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("version " + versionIn + "\n").getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
