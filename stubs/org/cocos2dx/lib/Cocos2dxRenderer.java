// Stand-in for the Cocos2d-x engine (Cocos2dxRenderer): draws the game's frames; nothing is drawn here.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
}
