/*
 * Base for screens backed by BindViewLogic. onCreate builds the logic after BaseActivity has set
 * up the view, and onDestroy destroys it before the base teardown.
 */
package com.gg.sdk.ui;

import android.os.Bundle;

import com.gg.sdk.baselogic.BindViewLogic;
import com.gg.sdk.ui.view.IBindView;

public abstract class BaseBindActivity extends BaseActivity implements IBindView {

    protected BindViewLogic bindViewLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViewLogic = initLogic();
    }


    @Override
    public abstract BindViewLogic initLogic();


    @Override
    protected void onDestroy() {
        bindViewLogic.destroy();
        super.onDestroy();

    }

    @Override
    public abstract void removeCallback();
}
