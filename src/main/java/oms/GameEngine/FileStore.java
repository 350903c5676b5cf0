package oms.GameEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One file read or written at a time: openRead, read and closeRead; openWrite, write and
 * closeWrite. IOExceptions are swallowed.
 */
public class FileStore
{
	private FileInputStream in;
	private FileOutputStream out;

	/**
	 * Opens the file for reading; false when it is missing.
	 */
	public boolean openRead(File dir, String name)
	{
		try { this.in = new FileInputStream(new File(dir, name)); }
		catch (IOException e) { return false; }
		return true;
	}

	/**
	 * Reads until the buffer is full or the file ends; bytes not read keep their values.
	 */
	public void read(byte[] buffer)
	{
		try
		{
			int n = 0, r;
			while (n < buffer.length && (r = this.in.read(buffer, n, buffer.length - n)) > 0) n += r;
		}
		catch (IOException e) { }
	}

	public void closeRead()
	{
		try { this.in.close(); } catch (IOException e) { }
	}

	/**
	 * Creates or truncates the file for writing; false when it cannot be opened.
	 */
	public boolean openWrite(File dir, String name)
	{
		try { this.out = new FileOutputStream(new File(dir, name)); }
		catch (IOException e) { return false; }
		return true;
	}

	public void write(byte[] data)
	{
		try { this.out.write(data); } catch (IOException e) { }
	}

	public void closeWrite()
	{
		try { this.out.close(); } catch (IOException e) { }
	}
}
