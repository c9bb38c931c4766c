/*
 * The contract between a dialog and its presenter. The presenter drives the view through the show,
 * loading and result calls, and reads the client version info from the view. The view hands the
 * presenter to setPresenter and calls dispose on close.
 */
package net.valvinex.common.versionchecker.ui.dialog;

import net.valvinex.common.versionchecker.ClientVersionInfo;
import net.valvinex.common.versionchecker.ui.BasePresenter;
import net.valvinex.common.versionchecker.ui.BaseView;

public interface UpdateDialog {

    interface View extends BaseView<Presenter> {
        void cancelUpdate();

        void dismissDialog();

        ClientVersionInfo getRequestVersionInfo();

        void hideLoading();

        /**
         * updateChanges is rendered as HTML by the shown views; updateUrl is opened when the user
         * accepts the update.
         */
        void onUpdateAvailable(String updateChanges, String updateUrl);

        void onUpdateNotAvailable(String updateChanges);

        void showDialog();

        void showLoading();
    }

    interface Presenter extends BasePresenter {
        void checkForUpdates();

    }
}
