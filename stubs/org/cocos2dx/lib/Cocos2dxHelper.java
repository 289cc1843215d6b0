// Stand-in for the Cocos2d-x engine (Cocos2dxHelper): engine lifecycle hooks; no engine runs here.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void onResume() {
    }
}
