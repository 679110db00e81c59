/*
 * Shared view contract: view lookup by resource name, layout name, setup, toasts and progress
 * display.
 */
package com.gg.sdk.ui.view;

import android.view.View;

public interface IView {
    <T extends View> T findViewByResId(String name);

    void showToast(String msg);

    String setLayoutResId();

    void initView();

    void showProgress();

    void hideProgress();
}
