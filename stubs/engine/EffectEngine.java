// Stand-in for the effect SDK's render engine (EffectEngine): the renderer is not rebuilt, so the
// engine keeps the composer nodes, stickers, filter, style and intensities it is given, and a
// processed texture comes back as it went in.
package engine;

import android.content.Context;

import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import effect.EffectMode;
import param.BeautyParam;

public class EffectEngine {
    private final EffectMode.RenderMode mode;
    private final List<String> composerNodes = new ArrayList<>();
    private final List<String> stickerNodes = new ArrayList<>();
    private final Map<String, Float> intensities = new HashMap<>();
    private boolean enabled;
    private String filter;
    private float filterIntensity;
    private String style;
    private int textureHeight;
    private int textureWidth;

    public EffectEngine(Context context, EffectMode.RenderMode mode) {
        this.mode = mode;
    }

    public void enableEffect() {
        enabled = true;
    }

    public void clearNodes() {
        composerNodes.clear();
        stickerNodes.clear();
        intensities.clear();
    }

    /** The base nodes, then the extra ones (none when null). */
    public void setComposerNodes(String[] nodes, String[] extraNodes) {
        composerNodes.clear();
        if (nodes != null) {
            composerNodes.addAll(Arrays.asList(nodes));
        }
        if (extraNodes != null) {
            composerNodes.addAll(Arrays.asList(extraNodes));
        }
    }

    public boolean addStickerNodes(String[] nodes) {
        for (String node : nodes) {
            if (!stickerNodes.contains(node)) {
                stickerNodes.add(node);
            }
        }
        return true;
    }

    public boolean removeStickerNodes(String[] nodes) {
        return stickerNodes.removeAll(Arrays.asList(nodes));
    }

    public void updateComposerNodeIntensity(String node, String key, float intensity) {
        intensities.put(node + ":" + key, intensity);
    }

    public void updateBeautyParam(BeautyParam param, boolean apply) {
        if (apply) {
            intensities.put(param.getKey(), param.getValue());
        }
    }

    public void setFilter(String name) {
        filter = name;
    }

    public void updateFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public void setStyle(String name) {
        style = name;
    }

    public void setTextureSize(int height, int width) {
        textureHeight = height;
        textureWidth = width;
    }

    /** Nothing is drawn: the input texture is the output. */
    public int processTexture(int texture, EffectsSDKEffectConstants.TextureFormat format, int width, int height,
                              int timestamp, boolean oes, EffectsSDKEffectConstants.Rotation rotation, long nanoTime) {
        return texture;
    }

    public void destroy() {
        enabled = false;
        clearNodes();
        filter = null;
        style = null;
    }
}
