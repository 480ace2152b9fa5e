/*
 * Reads or writes a UTF-8 text file through one reader or writer at a time. Reading starts with
 * OpenReadOnly; get_line, get_field and the typed getters are all built on get_char, and eof peeks
 * one character ahead. Writing starts with OpenReadWrite, and the matching getters read back what
 * the put methods write. close ends either mode.
 */
package Common;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * A text file read or written one line, field or character at a time. A field ends at a tab or
 * at the end of its line; fonts and colours take a line each.
 */
public class ioFile {
	public String fileName;
	public long getCount = 0;
	public BufferedReader in;
	public BufferedWriter out;
	/**
	 * Set once a read meets the end, so eof need not peek again.
	 */
	boolean atEnd = false;

	public ioFile(String fileName) {
		this.fileName = fileName;
	}

	public boolean Exists() {
		return new File(fileName).isFile();
	}

	public long GetFileSize() {
		return new File(fileName).length();
	}

	public void Create() {
		// Opening for writing creates or empties the file and creates its folders; closing at once
		// leaves the file empty.
		if (OpenReadWrite()) close();
	}

	public void Delete() {
		close();
		new File(fileName).delete();
	}

	public boolean OpenReadOnly() {
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8));
			getCount = 0;
			atEnd = false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Opens the file for writing, replacing what it held. */
	public boolean OpenReadWrite() {
		try {
			File f = new File(fileName).getAbsoluteFile();
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void close() {
		try {
			if (in != null) in.close();
			if (out != null) out.close();
		} catch (Exception e) {
		}
		in = null;
		out = null;
	}

	public boolean eof() {
		if (in == null || atEnd) return true;
		try {
			// mark and reset let eof look at one character without using it up.
			in.mark(1);
			if (in.read() < 0) {
				atEnd = true;
				return true;
			}
			in.reset();
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	public char get_char() {
		try {
			int c = in.read();
			if (c < 0) {
				atEnd = true;
				// The end of the file and read errors both return '\n' and set atEnd, so loops
				// that read to a line end stop.
				return '\n';
			}
			getCount++;
			return (char) c;
		} catch (Exception e) {
			atEnd = true;
			return '\n';
		}
	}

	/** The next line without its end, or null at the end of the file. */
	public String get_line() {
		return Read(false);
	}

	/** The text up to the next tab or end of line, or null at the end of the file. */
	public String get_field() {
		return Read(true);
	}

	String Read(boolean toTab) {
		if (eof()) return null;
		StringBuilder sb = new StringBuilder();
		char c;
		while ((c = get_char()) != '\n' && !(toTab && c == '\t') && !atEnd) sb.append(c);
		int l = sb.length();
		// Drops a trailing '\r' so files with CRLF line ends read the same as LF ones.
		if (l > 0 && sb.charAt(l - 1) == '\r') sb.setLength(l - 1);
		return sb.toString();
	}

	public int get_int() {
		// At the end get_field gives null, and StringToInt turns null into 0.
		return Convert.StringToInt(get_field());
	}

	public boolean get_boolean_line() {
		String s = get_line();
		// Throws at the end instead of reading a missing line as false.
		if (s == null) throw new IllegalStateException("end of " + fileName);
		return Convert.StringToBoolean(s);
	}

	/** A font stored as name, style and size. */
	public Font get_font() {
		String[] f = get_line().split("\t");
		return new Font(f[0], Convert.StringToInt(f[1]), Convert.StringToInt(f[2]));
	}

	/** A colour pair stored as foreground and background RGB values. */
	public LColour get_color() {
		String[] c = get_line().split("\t");
		// The true flag keeps the alpha that getRGB wrote: opaque white is stored as -1 and reads
		// back as white.
		return new LColour(new Color(Convert.StringToInt(c[0]), true), new Color(Convert.StringToInt(c[1]), true));
	}

	void write(String s) {
		try {
			out.write(s);
		} catch (Exception e) {
			// Also reached when out is null, so a write before OpenReadWrite throws
			// IllegalStateException.
			throw new IllegalStateException("Unable to write " + fileName, e);
		}
	}

	public void put_char(char c) {
		write(String.valueOf(c));
	}

	public void put_line(String s) {
		write(s + "\n");
	}

	public void put_line(int i) {
		put_line(Integer.toString(i));
	}

	public void put_line(boolean b) {
		put_line(Boolean.toString(b));
	}

	public void put_field(String s) {
		write(s + "\t");
	}

	public void put_field(int i) {
		put_field(Integer.toString(i));
	}

	public void put_font(Font f) {
		if (f == null) f = new Font("Helvetica", Font.PLAIN, 9);
		put_line(f.getName() + "\t" + f.getStyle() + "\t" + f.getSize());
	}

	public void put_color(LColour c) {
		if (c == null) c = new LColour();
		put_line(c.fg.getRGB() + "\t" + c.bg.getRGB());
	}
}
