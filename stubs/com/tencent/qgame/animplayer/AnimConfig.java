// Stand-in for VAP (Tencent animplayer) (AnimConfig): an animation's frame size.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    private final int width;
    private final int height;

    public AnimConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
