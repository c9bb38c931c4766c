/*
 * Contract between the update presenter and its view: the view supplies the installed version and
 * displays the fetched info, while the presenter starts the check.
 */
package net.valvinex.common.versionchecker.ui.notification;

import net.valvinex.common.versionchecker.ClientVersionInfo;
import net.valvinex.common.versionchecker.VersionInfo;
import net.valvinex.common.versionchecker.ui.BasePresenter;
import net.valvinex.common.versionchecker.ui.BaseView;

public interface UpdateNotification {
    interface View extends BaseView<Presenter> {
        void notifyUpdates(VersionInfo versionInfo);

        ClientVersionInfo getRequestVersionInfo();
    }

    interface Presenter extends BasePresenter {
        void checkForUpdates();
    }
}
