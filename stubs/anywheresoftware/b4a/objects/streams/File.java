// Stand-in for the B4J runtime's File object (the B4J runtime libraries can't be had here): files
// named by (dir, fileName), where fileName may be "" when dir is the full path. DirAssets is the
// marker "AssetsDir" for the classpath folder Files/; DirApp is the working directory.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class File {
	private static final String ASSETS = "AssetsDir";

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void WriteBytes(byte[] data, int start, int length) throws IOException {
			getObject().write(data, start, length);
		}

		public void Flush() throws IOException {
			getObject().flush();
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}

	public static String getDirAssets() {
		return ASSETS;
	}

	public static String getDirApp() {
		return System.getProperty("user.dir");
	}

	/** The folder user.home/appName, created if missing. */
	public static String DirData(String appName) {
		// This stub always uses user.home/appName, unlike B4J, where DirData is the roaming
		// AppData folder on Windows and File.DirApp elsewhere.
		java.io.File d = new java.io.File(System.getProperty("user.home"), appName);
		d.mkdirs();
		return d.getPath();
	}

	public static String Combine(String dir, String name) {
		return file(dir, name).getPath();
	}

	private static java.io.File file(String dir, String name) {
		return name == null || name.isEmpty() ? new java.io.File(dir) : new java.io.File(dir, name);
	}

	private static URL asset(String name) throws FileNotFoundException {
		URL u = File.class.getResource("/Files/" + name);
		if (u == null)
			throw new FileNotFoundException("Asset not found: " + name);
		return u;
	}

	/** A URL string of the file, usable as a stylesheet or image URL. */
	public static String GetUri(String dir, String name) throws IOException {
		if (ASSETS.equals(dir))
			return asset(name).toExternalForm();
		return file(dir, name).toURI().toString();
	}

	public static boolean Exists(String dir, String name) {
		if (ASSETS.equals(dir))
			return File.class.getResource("/Files/" + name) != null;
		return file(dir, name).exists();
	}

	public static long Size(String dir, String name) {
		return file(dir, name).length();
	}

	public static boolean Delete(String dir, String name) {
		return file(dir, name).delete();
	}

	/** Creates the folder (and its parents) and returns its path. */
	public static String MakeDir(String parent, String dir) {
		java.io.File d = file(parent, dir);
		d.mkdirs();
		return d.getPath();
	}

	private static InputStream open(String dir, String name) throws IOException {
		if (ASSETS.equals(dir))
			return asset(name).openStream();
		return Files.newInputStream(file(dir, name).toPath());
	}

	public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		InputStreamWrapper w = new InputStreamWrapper();
		w.setObject(open(dir, name));
		return w;
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		OutputStreamWrapper w = new OutputStreamWrapper();
		w.setObject(new FileOutputStream(file(dir, name), append));
		return w;
	}

	public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
		try (InputStream in = open(dir1, name1)) {
			Files.copy(in, file(dir2, name2).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	public static String ReadString(String dir, String name) throws IOException {
		try (InputStream in = open(dir, name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void WriteString(String dir, String name, String text) throws IOException {
		Files.write(file(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The lines of a UTF-8 text file (without a leading byte order mark). */
	public static List ReadList(String dir, String name) throws IOException {
		ArrayList<Object> lines = new ArrayList<Object>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(open(dir, name), StandardCharsets.UTF_8))) {
			for (String line = r.readLine(); line != null; line = r.readLine())
				lines.add(lines.isEmpty() && line.startsWith("\uFEFF") ? line.substring(1) : line);
		}
		List l = new List();
		l.setObject(lines);
		return l;
	}

	/** Writes each element as a UTF-8 line. */
	public static void WriteList(String dir, String name, List list) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getSize(); i++)
			sb.append(BA.ObjectToString(list.Get(i))).append('\n');
		WriteString(dir, name, sb.toString());
	}
}
