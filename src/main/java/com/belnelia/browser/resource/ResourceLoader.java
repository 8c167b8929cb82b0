/*
 * Serves a fixed set of bundled assets as decompressed streams, keyed by file name. openAsset
 * picks the byte method for a known name, and inflate joins those bytes, decrypts them with
 * DesCipher and wraps the result in a GZIPInputStream, which the caller reads and closes. A null
 * or unrecognised name yields null. Any decryption or gzip-header failure also yields null; the
 * exception is only printed.
 */
package com.belnelia.browser.resource;

import com.belnelia.crypto.DesCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Loads bundled assets that are stored encrypted and gzip-compressed.
 */
public class ResourceLoader {

	/**
	 * Created lazily on the first openAsset call and reused afterwards for the byte methods.
	 */
	static ResourceLoader instance;

	/**
	 * load asset with file name
	 */
	public static InputStream openAsset(String name) {
		InputStream stream = null;
		if (null == name)
			return stream;

		if (null == instance)
			instance = new ResourceLoader();

		switch (name) {
		case "database.sql":
			stream = inflate(instance.databaseBytes());
			break;
		case "database-1.sql":
			stream = inflate(instance.database1Bytes());
			break;
		case "database-2.sql":
			stream = inflate(instance.database2Bytes());
			break;
		case "database-4.sql":
			stream = inflate(instance.database4Bytes());
			break;
		case "database-3.sql":
			stream = inflate(instance.database3Bytes());
			break;
		case "appblack.list":
			stream = inflate(instance.appBlackListBytes());
			break;
		default:
			if (null != null)
				stream = new ByteArrayInputStream(null);
			break;
		}

		return stream;
	}

	/**
	 * Varargs let one asset span several arrays, which are written in order into a single buffer
	 * before decryption.
	 */
	private static InputStream inflate(byte[]... byteArrArr) {
		ByteArrayInputStream in = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		for (byte[] byteArr : byteArrArr) {
			outputStream.write(byteArr, 0, byteArr.length);
		}

		GZIPInputStream gis = null;
		try {
			byte[] decryptArr = DesCipher.decrypt("", outputStream.toByteArray());
			in = new ByteArrayInputStream(decryptArr);
			// The constructor reads the gzip header at once, so a malformed payload fails here and
			// returns null instead of failing on the first read.
			gis = new GZIPInputStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return gis;
	}

	byte[] databaseBytes() {
		return new byte[] {};
	}

	byte[] database1Bytes() {
		return new byte[] {};
	}

	byte[] database2Bytes() {
		return new byte[] {};
	}

	byte[] database4Bytes() {
		return new byte[] {};
	}

	byte[] database3Bytes() {
		return new byte[] {};
	}

	byte[] appBlackListBytes() {
		return new byte[] {};
	}
}
