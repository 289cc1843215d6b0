// Stand-in for PictureSelector (ImageEngine): the app's image loader for the gallery; this
// stand-in shows no gallery, so it asks the engine for nothing.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
