package app.service;

import com.media.xinhua.model.entity.AppVersionInfo;

/**
 * downloadUpdate receives the version info together with a ResultHandler.
 */
public interface VersionListener {

    void checkVersion();

    void downloadUpdate(AppVersionInfo versionInfo, ResultHandler callback);
}
