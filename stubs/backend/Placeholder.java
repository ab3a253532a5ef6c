/* Part of the backend stand-in: the placeholder picture served for every image URL it hands out. */
package backend;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Placeholder {

	/** A 64x48 PNG of one solid colour, picked from the path so that different images look different. */
	static byte[] png(String path) throws Exception {
		int[] colours = {0x4a90d9, 0x50b860, 0xe8a33c, 0xd0584f, 0x8e6bc4, 0x3bb3b0};
		int c = colours[Math.abs(path.hashCode() % colours.length)];
		int w = 64, h = 48;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(c >> 16);
				raw.write(c >> 8 & 0xff);
				raw.write(c & 0xff);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] buf = new byte[65536];
		int n = d.deflate(buf);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		byte[] idat = new byte[n];
		System.arraycopy(buf, 0, idat, 0, n);
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(new byte[] {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
	}
}
