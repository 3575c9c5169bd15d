/*
 * Host and port of a proxy as found by HttpTask.getProxy, set once in the constructor.
 */
package com.veltelix.family.cookbook.net;

public class ProxyConfig {
	private String host;
	private int port;

	public ProxyConfig(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
