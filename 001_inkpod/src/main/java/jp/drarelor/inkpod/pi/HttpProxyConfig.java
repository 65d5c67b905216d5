package jp.drarelor.inkpod.pi;

/**
 * The public interface to provide access to HTTP proxy config.
 */
public interface HttpProxyConfig {

	/**
	 * Get the proxy host.
	 * @return the proxy host.
	 */
	public String getProxyHost();

	/**
	 * Get the proxy port.
	 * @return the proxy port.
	 */
	public int getProxyPort();

	/**
	 * Get the username for the proxy.
	 * @return the username.
	 */
	public String getUsername();

	/**
	 * Get the password for the proxy.
	 * @return the password.
	 */
	public char[] getPassword();
}
