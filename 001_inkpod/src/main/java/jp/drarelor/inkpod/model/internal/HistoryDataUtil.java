/*
 * Turns a Serializable history snapshot into a byte array with Java object serialization, and
 * turns such bytes back into an object.
 */
package jp.drarelor.inkpod.model.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a history snapshot into bytes with Java serialization, and back.
 */
class HistoryDataUtil {

	static byte[] serialize(Serializable data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before toByteArray flushes the bytes it still buffers; reading the
		// array earlier could lose the end of the data.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(data);
		}
		return bytes.toByteArray();
	}

	static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		}
	}
}
