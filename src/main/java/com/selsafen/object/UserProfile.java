/*
 * Holds one SIP account's settings as plain mutable fields. Defaults are empty strings, port 5060
 * for both the server and the outbound proxy, and the proxy switched off. toString joins every
 * field except the password into one line.
 */
package com.selsafen.object;

/**
 * The signed-in user's SIP account, as SettingsActivity.getUserProfile reads it from the
 * preferences.
 */
public class UserProfile {

	private String userName = "";
	private String password = "";
	private String host = "";
	/**
	 * Default SIP port, kept until setPort is called.
	 */
	private int port = 5060;
	private String displayName = "";
	private String outBoundHost = "";
	private boolean outBound = false;
	private int outBoundPort = 5060;
	private String opCode = "";
	private String realm = "";

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getOutBoundHost() {
		return outBoundHost;
	}

	/**
	 * Overloads setOutBound(boolean): this String form sets the proxy host and the boolean form
	 * switches the proxy on or off. SipEngine.init uses the host and port only when isOutBound()
	 * is true.
	 */
	public void setOutBound(String outBoundHost) {
		this.outBoundHost = outBoundHost;
	}

	public boolean isOutBound() {
		return outBound;
	}

	public void setOutBound(boolean outBound) {
		this.outBound = outBound;
	}

	public int getOutBoundPort() {
		return outBoundPort;
	}

	public void setOutBoundPort(int outBoundPort) {
		this.outBoundPort = outBoundPort;
	}

	public String getOpCode() {
		return opCode;
	}

	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}

	public String getRealm() {
		return realm;
	}

	public void setRealm(String realm) {
		this.realm = realm;
	}

	@Override
	public String toString() {
		return userName + "@" + host + ":" + port + " (" + displayName + ") outbound "
				+ outBound + " " + outBoundHost + ":" + outBoundPort + " opcode " + opCode
				+ " realm " + realm;
	}
}
