/*
 * Copies one file's bytes to another path in 1024-byte chunks, reporting success or failure on
 * standard output instead of throwing.
 */
package com.dalteza.android.jbhoomi.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFile {

	public static void copyFile(String sourceFile, String destinationFile) {

		try {

			File oldLocation = new File(sourceFile);
			File newLocation = new File(destinationFile);
			// Both streams close even when a read or write fails; opening the destination creates
			// or truncates it.
			try (InputStream in = new FileInputStream(oldLocation);
					OutputStream out = new FileOutputStream(newLocation)) {

				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
			System.out.println("CopyFile : File copied.");
		} catch (FileNotFoundException ex) {
			System.out.println(ex.getMessage() + " in the specified directory.");
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

}
