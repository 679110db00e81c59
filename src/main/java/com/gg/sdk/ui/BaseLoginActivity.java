/*
 * Base for login screens backed by LoginViewLogic. onCreate builds the logic after BaseActivity
 * has set up the view, and onDestroy destroys it before the base teardown.
 */
package com.gg.sdk.ui;

import android.os.Bundle;

import com.gg.sdk.baselogic.LoginViewLogic;
import com.gg.sdk.ui.view.ILoginView;

public abstract class BaseLoginActivity extends BaseActivity implements ILoginView {

    protected LoginViewLogic loginViewLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginViewLogic = initLogic();
    }

    @Override
    public abstract LoginViewLogic initLogic();

    @Override
    protected void onDestroy() {
        // Skips destroy when initLogic returned null.
        if (loginViewLogic != null) {
            loginViewLogic.destroy();
        }
        super.onDestroy();
    }

    @Override
    public abstract void removeCallback();
}
