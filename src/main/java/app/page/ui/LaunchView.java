package app.page.ui;

import com.media.xinhua.model.entity.AppVersionInfo;

/**
 * Callbacks for a launch screen: version info received, and dismissal.
 */
public interface LaunchView {

    void onVersionInfo(AppVersionInfo versionInfo);

    void onDismiss();
}
