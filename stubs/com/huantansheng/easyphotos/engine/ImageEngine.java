// Stand-in for EasyPhotos (ImageEngine): the app's image loader for the album; this stand-in
// shows no album, so it asks the engine for nothing.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
