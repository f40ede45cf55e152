/*
 * Forwards secure connect, disconnect, send and receive calls to one SSLNetworking instance using
 * its integer socket handles.
 */
package com.brilabex.aura.feature.net;

class NetworkConnections
{
	private final SSLNetworking mSSLNetworking = new SSLNetworking();

	int secureConnect(String strHost, long connectionId) {
		return mSSLNetworking.connect(strHost, connectionId);
	}

	boolean secureDisconnect(int handle, long connectionId) {
		return mSSLNetworking.disconnect(handle, connectionId);
	}

	int secureSend(int socket, byte[] cbData, int nLen) {
		// Returns the caller's nLen on success and -1 on failure, while the whole cbData array is
		// written.
		return !mSSLNetworking.send(socket, cbData) ? -1 : nLen;
	}
	byte[] secureReceive(int iSocket, int nLen) {
		return mSSLNetworking.receive(iSocket, nLen);
	}
}
