package com.yahoo.platform.mobile.push.socket;

public interface SnpSocket {
	
	public int sendData2(byte[] data);
	public int receiveData2(byte[] buff, int offset, int count);
	public boolean close2();
	public boolean connect2(String ip, int port);
}
