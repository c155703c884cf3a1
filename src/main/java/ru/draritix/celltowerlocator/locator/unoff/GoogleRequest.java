/*
 * Sends one cell's identifiers in a fixed binary POST body to a remote endpoint and reads a
 * latitude, longitude and accuracy back from the binary reply. requestLocation opens the
 * connection, has writeData fill the body, then parses the response into the three fields. The
 * getters only reflect a lookup after a call returned true, because a failed call leaves the
 * fields holding their earlier values.
 */
package ru.draritix.celltowerlocator.locator.unoff;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleRequest {

	private static final String URL = "https://www.google.com/glm/mmap";
	private final static String TAG = GoogleRequest.class.getSimpleName();

	private double mLatitude;
	private double mLongitude;
	private int mAccuracy;

	public boolean requestLocation(int cellId, int lac, int mcc, int mnc) {

		URL url;
		HttpURLConnection urlConnection = null;
		OutputStream os = null;
		InputStream is = null;

		boolean result = false;

		try {
			url = new URL(URL);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/binary");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setConnectTimeout(5000);
			// The read timeout is 15000 ms, three times the 5000 ms connect timeout.
			urlConnection.setReadTimeout(1000 * 15);
			os = urlConnection.getOutputStream();

			writeData(os, cellId, lac, mcc, mnc);

			urlConnection.connect();
			// Any status other than 200 skips parsing, so the method returns false.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				DataInputStream i = new DataInputStream(is);

				// skip response header, then a zero status means a location follows
				i.readShort();
				i.readByte();
				if(i.readInt() == 0) {
					// Coordinates arrive as integer millionths of a degree; for example 55755800 /
					// 1000000.0 gives 55.7558.
					mLatitude = (double) i.readInt() / 1000000.0D;
					mLongitude = (double) i.readInt() / 1000000.0D;
					mAccuracy = i.readInt();
					result = true;
				}
				else return false;
			}

		} catch (IOException e) {
			// Network or stream failures end here and the method returns false.
			e.printStackTrace();
		} finally {
			// This cleanup also runs on the early return false for a non-zero status.
			if (is !=null) try {is.close();} catch (IOException e) {e.printStackTrace();}
			if (os != null) try {os.close();} catch (IOException e) {e.printStackTrace();}
			if (urlConnection !=null) urlConnection.disconnect();
		}

		return result;
	}
	
	/**
	 * Writes every value big-endian and in a fixed order and width; each writeUTF("") emits only a
	 * two-byte zero length.
	 */
	private void writeData(OutputStream outargs, int cellId, int lac, int mcc, int mnc) throws IOException {
	    DataOutputStream os = new DataOutputStream(outargs);
	    os.writeShort(14);
	    os.writeLong(0L);
	    os.writeUTF("");
	    os.writeUTF("");
	    os.writeUTF("");
	    os.writeByte(27);
	    os.writeInt(0);
	    os.writeInt(0);
	    os.writeInt(3);
	    os.writeUTF("");
	    os.writeInt(cellId);
	    os.writeInt(lac);
	    os.writeInt(mcc);
	    os.writeInt(mnc);
	    os.writeInt(-1);
	    os.writeInt(0);
	    // Pushes the bytes held by the wrapping stream before the caller asks for the response.
	    os.flush();
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
	
	public int getAccuracy() {
		return mAccuracy;
	}

}
