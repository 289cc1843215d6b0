package renderapi;

import rendering.TransformHelper;

/**
 * Where a renderer of the app finds the newest frame of a played stream.
 */
public interface VideoRenderProvider {
    TransformHelper getFrameData(String streamId);
}
