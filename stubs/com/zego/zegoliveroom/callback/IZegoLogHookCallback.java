// Stand-in for the Zego live audio and video SDK (log hook; this stand-in writes no log).
package com.zego.zegoliveroom.callback;

public interface IZegoLogHookCallback {
}
