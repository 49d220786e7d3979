package com.lorritia.slidemaker.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流
 */
public class CloseUtils {

	/**
	 * Closes each non-null argument; an IOException from one does not stop the others.
	 */
	public static void closIO(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					// nothing more can be done with a stream that fails to close
				}
			}
		}
	}
}
