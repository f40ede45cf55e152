/*
 * Opens TLS connections to port 443 of a host, keeps each open socket in a map under an integer
 * handle, and reads and writes through that handle. connect first registers the raw socket under
 * the caller's connectionId, so a disconnect with that id can close it while connecting. After the
 * handshake and hostname check pass, the socket moves to the handle map. send and receive return
 * false or null when the handle is unknown or I/O fails, and receive puts an eight-byte length
 * prefix before the data.
 */
package com.brilabex.aura.feature.net;

import android.annotation.SuppressLint;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brilabex.aura.helper.CrashlyticsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class SSLNetworking {

	@SuppressLint("UseSparseArrays")
	private final Map<Integer, Socket> mSocketMap = Collections.synchronizedMap(new HashMap<Integer, Socket>());
	@SuppressLint("UseSparseArrays")
	private final Map<Long, Socket> mConnectingSocketsMap = Collections.synchronizedMap(new HashMap<Long, Socket>());

	public int connect(String strHost, long connectionId) {

		SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		Socket socket;
		try {
			Socket connectingSocket = new Socket();
			// Registered before the blocking connect so disconnect can close it by connectionId
			// and abort a connect or handshake that is still pending.
			mConnectingSocketsMap.put(connectionId, connectingSocket);
			connectingSocket.connect(new InetSocketAddress(strHost, 443));
			// Layers TLS over the already connected socket; autoClose true means closing sslSocket
			// also closes connectingSocket.
			SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(connectingSocket, strHost, 443, true);
			socket = sslSocket;

			// Enable SNI where the platform socket supports it
			try {
				Method setHostnameMethod = socket.getClass().getMethod("setHostname",String.class);
				setHostnameMethod.invoke(socket,strHost);
			} catch (Exception ex) {
				CrashlyticsHelper.logException(getClass().getName(),"SNI not useable",ex);
            }

			try {
				sslSocket.startHandshake();
				// A hostname mismatch becomes an IOException, so the catch below closes the socket
				// and the outer catch returns -1.
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(strHost, sslSocket.getSession())) {
					throw new SSLPeerUnverifiedException("Hostname " + strHost + " not verified");
				}
				mConnectingSocketsMap.remove(connectionId);
			} catch (IOException e) {
				sslSocket.close();
				throw e;
			}

			// The socket's hashCode serves as the handle that callers pass to send, receive and
			// disconnect.
			int hashCode = socket.hashCode();
			mSocketMap.put(hashCode, socket);
			return hashCode;

		} catch (IOException e1) {
			mConnectingSocketsMap.remove(connectionId);
			ThrowableExtension.printStackTrace(e1);
		}
		return -1;
	}

	public boolean disconnect(int iHandle, long connectionId) {
		try {
			// A socket still connecting is closed by connectionId, which makes its blocking
			// connect or handshake throw; the handle map is left untouched then.
			Socket connectingSocket = mConnectingSocketsMap.remove(connectionId);
			if (connectingSocket != null) {
				connectingSocket.close();
				return true;
			}


			Socket socket = mSocketMap.get(iHandle);
			if (socket == null) return false;
			socket.close();
			mSocketMap.remove(iHandle);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}

	public boolean send(int socket, byte[] cbData) {
		Socket JavaSocket = mSocketMap.get(socket);
		if (JavaSocket == null) return false;

		try {
			OutputStream outputStream = JavaSocket.getOutputStream();
			outputStream.write(cbData);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}

		return true;
	}

	public byte[] receive(int iSocket, int nLen) {
		Socket JavaSocket = mSocketMap.get(iSocket);
		if (JavaSocket == null) return null;
		// Eight extra bytes at the front hold the count of bytes actually read.
		byte[] cbRetData = new byte[nLen + 8];

		try {
			InputStream inStream = JavaSocket.getInputStream();

			boolean bDone = false;
			int nIndex = 8;
			int nTotal = 0;
			int nRead;
			while (!bDone) {
				nRead = inStream.read(cbRetData, nIndex, nLen - nTotal);
				if (nRead != -1) {

					nTotal += nRead;
				}
				// Stops once nLen bytes have arrived or the stream has ended, so fewer bytes may
				// come back at end of stream.
				if (nTotal == nLen || nRead == -1) {
					bDone = true;
				} else {
					nIndex += nRead;
				}
			}

			// Prefix the data with the byte count as 8 decimal digits
			int nTmp = 10000000;
			int nStCode = nTotal;
			// Each byte holds a digit value 0-9, not an ASCII character: nTotal 1234 gives
			// 0,0,0,0,1,2,3,4.
			for (int i = 0; i < 8; i++) {
				cbRetData[i] = (byte) (nStCode / nTmp);
				nStCode = nStCode - (nStCode / nTmp) * nTmp;
				nTmp = nTmp / 10;
			}

		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		}
		return cbRetData;
	}
}
