// Stand-in for Geetest OneLogin (com.geetest.onelogin): hears a click on a registered custom view.
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
