// Stand-in for VAP (Tencent animplayer) (ScaleType).
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_CENTER, CENTER_CROP
}
