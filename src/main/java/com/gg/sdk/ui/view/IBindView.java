/*
 * Contract for a bind-account view that builds its logic, drops callbacks and tears down.
 */
package com.gg.sdk.ui.view;

import com.gg.sdk.baselogic.BindViewLogic;

public interface IBindView extends IView {
    BindViewLogic initLogic();

    void destroy();

    void removeCallback();
}
