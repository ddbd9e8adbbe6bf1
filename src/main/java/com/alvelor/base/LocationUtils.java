package com.alvelor.base;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the game's packed assets and reads the package's files and free space.
 */
public class LocationUtils {
	public interface CopyStatus {
		public void OnCopyProgressChanged(int nProgress);
	}

	/**
	 * Extracts every file under assets/<dir>/ of the package, for each listed folder, into destPath
	 * (keeping the path below assets/), reporting 0-100 per cent. It runs once per versionCode: a
	 * record of the version is written last, and a later call for the same version copies nothing.
	 * Returns false when the package cannot be read or a file cannot be written.
	 */
	public static boolean CopyAssets(String packagePath, String destPath, String[] dirs, int versionCode, CopyStatus status) {
		// The version record sits in destPath itself and marks a finished extraction; a missing or
		// unreadable record never matches, so extraction runs.
		File versionFile = new File(destPath, ".version");
		if (String.valueOf(versionCode).equals(readText(versionFile))) {
			return true;
		}
		try {
			ZipFile zip = new ZipFile(packagePath);
			try {
				// Entries are gathered first so that the progress total is known before any
				// copying starts.
				List<ZipEntry> lstEntry = new ArrayList<ZipEntry>();
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					for (String strDir : dirs) {
						// The trailing slash keeps folder "ui" from also matching "ui2/...".
						// Directory entries are skipped because mkdirs makes the folders.
						if (!entry.isDirectory() && entry.getName().startsWith("assets/" + strDir + "/")) {
							lstEntry.add(entry);
							// An entry that matches two listed folders is still copied only once.
							break;
						}
					}
				}
				status.OnCopyProgressChanged(0);
				for (int i = 0; i < lstEntry.size(); i++) {
					ZipEntry entry = lstEntry.get(i);
					// The path below assets/ is kept: "assets/ui/a.png" lands at
					// destPath/ui/a.png.
					File file = new File(destPath, entry.getName().substring("assets/".length()));
					file.getParentFile().mkdirs();
					copy(zip.getInputStream(entry), new FileOutputStream(file));
					// Integer per cent: with 3 files this reports 33, 66, 100, so the last file
					// always reports 100.
					status.OnCopyProgressChanged((i + 1) * 100 / lstEntry.size());
				}
				// When nothing matches, the listener still sees 100.
				if (lstEntry.isEmpty()) {
					status.OnCopyProgressChanged(100);
				}
			} finally {
				zip.close();
			}
			// The record is written only after every file was copied. Any IOException returns
			// false before this point, so the next call extracts everything again.
			versionFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(versionFile);
			out.write(String.valueOf(versionCode).getBytes("UTF-8"));
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The text of the package's asset at path, or "" when it cannot be read.
	 */
	public static String getStringFromPack(String path, Context context) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(context.getAssets().open(path), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static long getAvailableExternalMemorySize() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static long getAvailableInternalMemorySize() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	private static String readText(File file) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(new FileInputStream(file), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Both streams are closed, even on failure, so callers pass fresh streams and must not use
	 * them afterwards.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, nRead);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
