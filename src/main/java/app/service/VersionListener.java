package app.service;

import com.media.xinhua.model.entity.AppVersionInfo;

/**
 * onVersionChecked receives the version info together with a ResultHandler.
 */
public interface VersionListener {

    void onStart();

    void onVersionChecked(AppVersionInfo versionInfo, ResultHandler callback);
}
