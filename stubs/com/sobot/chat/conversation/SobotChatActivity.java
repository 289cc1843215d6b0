// Stand-in for the Sobot customer-service SDK (SobotChatActivity): the chat screen, never opened here.
package com.sobot.chat.conversation;

import android.app.Activity;

public class SobotChatActivity extends Activity {
}
