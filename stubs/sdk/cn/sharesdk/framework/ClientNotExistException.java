/*
 * Stand-in for the "client app not installed" errors ShareSDK reports: a Platform whose client
 * app is missing answers onError with one of these.
 */
package cn.sharesdk.framework;

public class ClientNotExistException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ClientNotExistException(String message) {
		super(message);
	}
}
