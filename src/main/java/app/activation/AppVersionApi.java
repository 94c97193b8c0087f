/*
 * Contract for fetching app version information, reported through a RequestCallback.
 */
package app.activation;

import app.http.RequestCallback;

public interface AppVersionApi {
	void fetchAppVersionInfo(RequestCallback responseCallback);
}
