/*
 * Single-method contract a view calls to release a presenter's pending work.
 */
package net.valvinex.common.versionchecker.ui;

public interface BasePresenter {
    void dispose();
}
