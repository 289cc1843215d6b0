// Stand-in for the Sobot customer-service SDK (SobotFunctionClickListener).
package com.sobot.chat.listener;

import android.content.Context;

public interface SobotFunctionClickListener {
    void onClickFunction(Context context, SobotFunctionType functionType);
}
