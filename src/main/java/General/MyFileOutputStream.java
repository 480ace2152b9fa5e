/*
 * Writes a file through a FileOutputStream, creating any missing parent folders first, and counts
 * the bytes passed to the array write methods. After each such write it reports progress, either
 * as a raw byte count on a progress bar or as a percentage in a label. The constructors print any
 * exception rather than throwing it.
 */
package General;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

// the progress bar is optional
public class MyFileOutputStream extends OutputStream
{
	FileOutputStream fos;
	JProgressBar mypb;
	/**
	 * Size of the copy buffer used by writeStream.
	 */
	int buffsize=8192;
	// progress is shown either on a progress bar or as a percentage in a label
	long totalWrite=0,size;
	JLabel percentRead;

	public MyFileOutputStream(String filename)
	{
		try
		{
			File f = new File(filename);
			// make directories if necessary
			if (f.getParent() != null)
				new File(f.getParent()).mkdirs();
			fos = new FileOutputStream(filename);
			percentRead=null;
		}
		catch(Exception e){System.out.println(e); }
	}

	public MyFileOutputStream(String filename, JProgressBar pb)
	{	
		try
		{
			File f = new File(filename);
			// make directories if necessary
			if (f.getParent() != null)
				new File(f.getParent()).mkdirs();
			fos = new FileOutputStream(filename);
			mypb=pb;
		}
		catch(Exception e){System.out.println(e); }
	}

	public MyFileOutputStream(String filename, JLabel percent, int bufferSize)
	{	
		try
		{
			File f = new File(filename);
			// make directories if necessary
			if (f.getParent() != null)
				new File(f.getParent()).mkdirs();
			fos = new FileOutputStream(filename);
			percentRead=percent;
			// A bufferSize of zero or less falls back to 8192.
			buffsize=bufferSize>0?bufferSize:8192;
		}
		catch(Exception e){System.out.println(e); }
	}

	/**
	 * Reports failure as false instead of throwing.
	 */
	public boolean Close()
	{
		try
		{
			fos.close();
			return true;
		}
		catch (Exception e)  { return false;}
	}

	public void close() throws IOException { fos.close(); }

	/**
	 * Single-byte writes are not counted and do not update progress.
	 */
	public void write(int b)throws IOException { fos.write(b); }

	public void write(byte[] b) throws IOException { fos.write(b); totalWrite+=b.length; ShowProgress(); }

	public void write(byte[] b, int off, int len) throws IOException { fos.write(b,off,len); totalWrite+=len; ShowProgress(); }

	/**
	 * Copies until a read returns zero or less; it closes neither stream.
	 */
	public void writeStream(InputStream is) throws IOException
	{
		int read;
		byte[] buff = new byte[buffsize];
		while((read=is.read(buff)) > 0)
			write(buff,0,read);
	}

	// show how much has been written
	public void ShowProgress()
	{
		try
		{
			if (mypb != null)
				mypb.setValue((int)totalWrite);
			else
			{
				int i=0;
				if (size > 0)
					i=(int)(totalWrite*100/size);
				percentRead.setText(Integer.toString(i));
			}
		} catch (Exception e) {System.out.println(e); }
	}
}
