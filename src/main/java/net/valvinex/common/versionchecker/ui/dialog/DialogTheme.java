/*
 * Holds the layout resource and force-update flag that BaseDialog reads; layoutId must be
 * non-null, since BaseDialog unboxes it to int.
 */
package net.valvinex.common.versionchecker.ui.dialog;

abstract class DialogTheme {
    protected boolean forceUpdate = false;
    protected Integer layoutId;

    public DialogTheme(Integer layoutId, boolean forceUpdate) {
        this.layoutId = layoutId;
        this.forceUpdate = forceUpdate;
    }

    public Integer getLayoutId() {
        return layoutId;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
