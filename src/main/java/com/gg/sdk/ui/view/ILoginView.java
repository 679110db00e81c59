/*
 * Contract for a login view that builds its LoginViewLogic and can drop its callback.
 */
package com.gg.sdk.ui.view;

import com.gg.sdk.baselogic.LoginViewLogic;

public interface ILoginView extends IView {
    LoginViewLogic initLogic();

    void removeCallback();
}
