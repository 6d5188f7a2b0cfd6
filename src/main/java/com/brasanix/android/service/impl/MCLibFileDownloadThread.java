/*
 * Copies bytes from an already opened URL connection into a file, writing them from startPosition
 * onward on its own thread. Other threads set the stop or remove flag through the setters. After
 * run returns, isFinished and getDownloadSize report whether the range completed and how many of
 * its bytes were counted.
 */
package com.brasanix.android.service.impl;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;

/**
 * Downloads one byte range of a shared file, starting at startPosition and running until
 * curPosition passes endPosition (the last byte). Stop and remove requests are only checked between reads.
 */
public class MCLibFileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 1024;
	private File file;
	private URLConnection con;
	private int startPosition;
	private int endPosition;
	private int curPosition;
	private boolean finished = false;
	private int downloadSize = 0;
	private boolean isStopRequested = false;
	private boolean isRemoveRequested = false;
	
	public MCLibFileDownloadThread(File file, int startPosition, int endPosition, URLConnection con) {
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		this.con = con;
	}

	@Override
	public void run() {
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		try {
			fos = new RandomAccessFile(file, "rw");
			// Seeking before any read lets several threads write separate ranges of the same file;
			// "rw" mode creates the file if it does not exist.
			fos.seek(startPosition);

			bis = new BufferedInputStream(con.getInputStream());
			while (curPosition <= endPosition && !isStopRequested() && !isRemoveRequested()) {
				int len = bis.read(buf, 0, BUFFER_SIZE);
				// Reaching end of stream leaves the loop, and with no flag set the thread is still
				// marked finished even if endPosition was not reached.
				if (len == -1) {
					break;
				}
				try {
					fos.write(buf, 0, len);
				} catch (IOException e) {
					Log.e("e", e.toString());
					// Rethrowing skips the flag checks below, so a failed write leaves finished
					// false.
					throw e;
				}
				curPosition = curPosition + len;
				if (curPosition > endPosition) {
					// Only bytes up to endPosition count. With endPosition 1999, curPosition 1500
					// and len 1024, curPosition becomes 2524 and 1024 - 525 + 1 = 500 is added,
					// covering bytes 1500 to 1999.
					downloadSize += len - (curPosition - endPosition) + 1;
				} else {
					downloadSize += len;
				}
			}
			if(isStopRequested()){
			    finished = false;
			} else if(isRemoveRequested()){
                finished = false;  
                // A remove request deletes the whole file, not only this thread's range.
                file.delete();
			} else {
                finished = true;			    
			}

		} catch (IOException e) {
			// a failed transfer is left unfinished
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

    public boolean isStopRequested() {
        return isStopRequested;
    }

    public void setStopRequested(boolean isStopRequested) {
        this.isStopRequested = isStopRequested;
    }

    public boolean isRemoveRequested() {
        return isRemoveRequested;
    }

    public void setRemoveRequested(boolean isRemoveRequested) {
        this.isRemoveRequested = isRemoveRequested;
    }
}
