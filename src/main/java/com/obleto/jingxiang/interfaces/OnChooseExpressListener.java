/*
 * Callback that hands over the express option the user picked.
 */
package com.obleto.jingxiang.interfaces;

import com.obleto.jingxiang.entity.ExpressModel;

public interface OnChooseExpressListener {
    void onChooseExpress(ExpressModel expressModel);
}
