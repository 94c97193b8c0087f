/*
 * Starts an app-level request for version information; AppVersionParamsCallback carries the reply
 * to the caller's RequestCallback.
 */
package app.activation.remote;

import app.activation.AppVersionApi;
import app.http.RequestCallback;
import app.presenter.impl.ApiClient;

public class AppVersionApiImpl implements AppVersionApi {

	@Override
	public void fetchAppVersionInfo(RequestCallback responseCallback) {
		new ApiClient().sendAppRequest("GetAppVersionInfo", new AppVersionParamsCallback(this, responseCallback));
	}
}
