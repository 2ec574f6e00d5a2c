/*
 * Socket abstraction whose methods report failure through return values instead of exceptions.
 */
package com.yahoo.platform.mobile.push.socket;

public interface SnpSocket {
	
	public int sendData(byte[] data);
	public int receiveData(byte[] buff, int offset, int count);
	public boolean close();
	public boolean connect(String ip, int port);
}
