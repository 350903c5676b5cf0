/*
 * Reads bytes from a raw Android resource. open(id) closes any previous stream and records
 * available() as the length; readInto then skips and reads into the caller's array. IOExceptions
 * are printed, not thrown, so callers get no failure signal.
 */
package oms.GameEngine;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class RawReader
{
	private Context context = null;
	private InputStream in = null;
	public int length = 0;
	
	public RawReader(Context context)
	{
		this.context = context;
	}
	
	public void close()
	{
		if (this.in != null)
		{
			try { this.in.close(); } catch (IOException e) { e.printStackTrace(); }
			this.in = null;
		}
	}
	
	public void open(int id)
	{
		if (this.in != null)
		{
			try { this.in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		this.in = this.context.getResources().openRawResource(id);
		try
		{
			this.length = this.in.available();
		} catch (IOException e) { e.printStackTrace(); }
	}
	
	public void readInto(byte []data, int skip, int count)
	{
		try
		{
			this.in.skip(skip);
			this.in.read(data, 0, count);
		} catch (IOException e) { e.printStackTrace(); }
	}
	
	public int getLength() 
	{
		return this.length; 
	}
}
