package oms.GameEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One file read or written at a time: a(dir, name), a(buffer), a() read; b(dir, name), b(data),
 * b() write. IOExceptions are swallowed.
 */
public class s
{
	private FileInputStream in;
	private FileOutputStream out;

	/**
	 * Opens the file for reading; false when it is missing.
	 */
	public boolean a(File dir, String name)
	{
		try { this.in = new FileInputStream(new File(dir, name)); }
		catch (IOException e) { return false; }
		return true;
	}

	/**
	 * Reads until the buffer is full or the file ends; bytes not read keep their values.
	 */
	public void a(byte[] buffer)
	{
		try
		{
			int n = 0, r;
			while (n < buffer.length && (r = this.in.read(buffer, n, buffer.length - n)) > 0) n += r;
		}
		catch (IOException e) { }
	}

	public void a()
	{
		try { this.in.close(); } catch (IOException e) { }
	}

	/**
	 * Creates or truncates the file for writing; false when it cannot be opened.
	 */
	public boolean b(File dir, String name)
	{
		try { this.out = new FileOutputStream(new File(dir, name)); }
		catch (IOException e) { return false; }
		return true;
	}

	public void b(byte[] data)
	{
		try { this.out.write(data); } catch (IOException e) { }
	}

	public void b()
	{
		try { this.out.close(); } catch (IOException e) { }
	}
}
