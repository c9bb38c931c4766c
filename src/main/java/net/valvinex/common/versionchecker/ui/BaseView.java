/*
 * Lets a presenter attach itself to a view that expects presenter type T.
 */
package net.valvinex.common.versionchecker.ui;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
