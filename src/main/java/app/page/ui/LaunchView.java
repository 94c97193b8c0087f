package app.page.ui;

import com.media.xinhua.model.entity.AppVersionInfo;

/**
 * Callbacks for a launch screen: a newer version to offer, and the device checks that lead on.
 */
public interface LaunchView {

    void showUpdateDialog(AppVersionInfo versionInfo);

    void checkDeviceSafety();
}
