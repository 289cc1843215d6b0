/*
 * Drives an EffectEngine for camera beautification, reading user levels from the static fields of
 * BeautyColors and BeautyTypeNames. The nodes array holds the three base beauty and reshape nodes.
 * applyDefaultBeauty installs them, pushes every beauty parameter and then sets the filter and its
 * intensity. Each parameter goes through a per-key scale factor that is the same in
 * applyBeautyParams and updateBeautyParam, so a slider change and a full reapply give the engine
 * the same number. Filters, styles and extra node sets go on top of the base array, and
 * processTexture renders each frame.
 */
package beauty;

import effect.EffectMode;

import android.content.Context;
import android.text.TextUtils;

import com.effectsar.labcv.effectsdk.EffectsSDKEffectConstants;

import event.BeautyEvent;

import java.util.ArrayList;

import panel.BeautyColors;
import prop.FaceUnityProp;
import engine.EffectEngine;
import param.BeautyParam;
import store.BeautyTypeNames;

public class BeautyManager {
    /**
     * The last applied parameters, rebuilt by applyBeautyParams and updated by key in
     * updateBeautyParam.
     */
    private final ArrayList<BeautyParam> beautyParams = new ArrayList<>();
    /**
     * Starts as a "none" prop; setCurrentFilter replaces it, and selectMakeup compares against its
     * style path.
     */
    private FaceUnityProp currentFilter = new FaceUnityProp("none", null, 1, 0);
    /**
     * The base node array, passed first to every setComposerNodes call made from applyNodes.
     */
    private String[] nodes;
    private EffectEngine effectHandler;


    public BeautyManager(Context mContext) {
        effectHandler = new EffectEngine(mContext, EffectMode.RenderMode.PREVIEW);
    }


    public boolean initEffects(String[] modelList) {
        // An empty list leaves nodes unchanged. Otherwise only the first model joins the base
        // three, e.g. ["m1","m2"] gives the three base names plus "m1", while all models go to
        // addStickerNodes.
        if (modelList.length > 0) {
            nodes = new String[]{"beauty_Android_lite", "reshape_lite", "beauty_4Items", modelList[0]};
        }
        return effectHandler.addStickerNodes(modelList);
    }

    public void applyFilterIntensity(float intensity) {
        String name = BeautyColors.filterName;
        // BeautyColors.filterName must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (name) {

            case "Filter_01_38":
            case "Filter_04_12":
            case "Filter_03_20":
            case "Filter_13_02":
            case "Filter_11_09":
            case "Filter_02_14":
            case "Filter_28_Po6":
                // For example, intensity 0.5 becomes 0.3 on Filter_01_38 and 0.4 on Filter_07_06,
                // and any unlisted name keeps 0.5.
                intensity *= 0.6f;
                break;
            case "Filter_23_Po1":
            case "Filter_07_06":
            case "Filter_05_10":
                intensity *= 0.8f;
                break;
            default:
                break;
        }
        effectHandler.updateFilterIntensity(intensity);
    }

    public void applyMakeupIntensity(String type, String key, float intensity) {
        String style = BeautyColors.makeupStyle;
        // Both listed styles scale by 1, so the value reaches the engine unchanged; makeupStyle
        // must be non-null for the switch.
        switch (style) {
            case "style_makeup/baixi":
            case "style_makeup/tianmei":
                intensity *= 1f;
                break;
            default:
                break;
        }
        effectHandler.updateComposerNodeIntensity(type, key, intensity);

    }


    //美妆
    public void selectMakeup(String style) {

        if (TextUtils.isEmpty(style)) {
            return;
        }

        // Only when the current prop's style path contains the given style is it replaced by a
        // "none" style prop and its nodes applied; otherwise nothing changes.
        if (currentFilter.getStylePath().contains(style)) {
            currentFilter = new FaceUnityProp("none", "none", 1, 0, true);
            applyNodes(currentFilter.getNodes());
        }

    }


    public void applyDefaultBeauty() {
        // Order matters: enable, clear old nodes, install the base three, push parameters, then
        // select the filter before setting its intensity so the intensity applies to that filter.
        effectHandler.enableEffect();
        effectHandler.clearNodes();
        nodes = new String[]{"beauty_Android_lite", "reshape_lite", "beauty_4Items"};
        effectHandler.setComposerNodes(nodes, null);
        applyBeautyParams();

        float currentFilterIntensity = (float) BeautyColors.filterLevel;
        setFilter(BeautyColors.filterName);
        applyFilterIntensity(currentFilterIntensity);
    }

    public void release() {
        effectHandler.destroy();
    }


    public void setTextureSize(int height, int width) {
        effectHandler.setTextureSize(height, width);

    }

    /**
     * Input is an external OES texture with no rotation, and System.nanoTime() is passed alongside
     * the caller's timestamp; the engine's output texture id is returned.
     */
    public int processTexture(int texId, int width, int height, int timestamp) {
        return effectHandler.processTexture(texId,
                EffectsSDKEffectConstants.TextureFormat.Texture_Oes,
                width, height,
                timestamp,
                true,
                EffectsSDKEffectConstants.Rotation.CLOCKWISE_ROTATE_0, System.nanoTime());
    }


    public boolean updateNodes(String[] modelList) {
        // Resets nodes to the base three, dropping any model appended by initEffects, then removes
        // the sticker nodes and returns the engine's result.
        nodes = new String[]{"beauty_Android_lite", "reshape_lite", "beauty_4Items"};
        return effectHandler.removeStickerNodes(modelList);
    }


    public void applyBeautyParams() {
        beautyParams.clear();
        // Each level is multiplied by a fixed factor, e.g. smoothLevel 0.5 gives 0.55 and
        // jawboneLevel 0.5 gives 0.3; keys with no factor are sent as stored.
        beautyParams.add(new BeautyParam("beauty_Android_lite", "smooth", 1.1 * BeautyColors.smoothLevel));
        beautyParams.add(new BeautyParam("beauty_Android_lite", "whiten", 1.0 * BeautyColors.whitenLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Overall", 1.0 * BeautyColors.overallLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Eye", 1.0 * BeautyColors.eyeLevel));

        beautyParams.add(new BeautyParam("beauty_Android_lite", "sharp", 1.1 * BeautyColors.sharpLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Face", BeautyColors.faceLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_CutFace", 0.8 * BeautyColors.cutFaceLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Zoom_Cheekbone", 0.35 * BeautyColors.cheekboneLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Zoom_Jawbone", 0.6 * BeautyColors.jawboneLevel));

        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Nose", 1.0 * BeautyColors.noseLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_MovNose", 1.0 * BeautyColors.movNoseLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_ZoomMouth", 1.0 * BeautyColors.zoomMouthLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Chin", 1.0 * BeautyColors.chinLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Forehead", 1.0 * BeautyColors.foreheadLevel));

        beautyParams.add(new BeautyParam("beauty_4Items", "BEF_BEAUTY_REMOVE_POUCH", BeautyColors.removePouchLevel));
        beautyParams.add(new BeautyParam("beauty_4Items", "BEF_BEAUTY_SMILES_FOLDS", 0.6 * BeautyColors.smilesFoldsLevel));

        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_RotateEye", BeautyColors.rotateEyeLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Eye_Spacing", BeautyColors.eyeSpacingLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_Eye_Move", BeautyColors.eyeMoveLevel));
        beautyParams.add(new BeautyParam("beauty_4Items", "BEF_BEAUTY_BRIGHTEN_EYE", BeautyColors.brightenEyeLevel));
        beautyParams.add(new BeautyParam("beauty_4Items", "BEF_BEAUTY_WHITEN_TEETH", 0.9 * BeautyColors.whitenTeethLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_MovMouth", BeautyColors.movMouthLevel));
        beautyParams.add(new BeautyParam("reshape_lite", "Internal_Deform_MouthCorner", BeautyColors.mouthCornerLevel));


        // Every parameter is sent, so this replaces all engine values at once.
        for (BeautyParam beautyParam : beautyParams) {
            effectHandler.updateBeautyParam(beautyParam, true);
        }

        //在开启美颜的时候，如果有美妆的设置滤镜
        String style = BeautyColors.makeupStyle;
        //美妆
        if (!TextUtils.isEmpty(style)) {
            // The makeup event is posted for any non-empty style; only the two listed styles also
            // get their Filter_ALL and Makeup_ALL levels from BeautyTypeNames.
            org.greenrobot.eventbus.EventBus.getDefault().post(new BeautyEvent(BeautyEvent.BeautyEventType.ADD_BEAUTY_MAKEUP, style));
            if (style.equals("style_makeup/baixi")) {
                effectHandler.updateComposerNodeIntensity(style, "Filter_ALL", (float) BeautyTypeNames.getBaixiFilterLevel());
                effectHandler.updateComposerNodeIntensity(style, "Makeup_ALL", (float) BeautyTypeNames.getBaixiMakeupLevel());
            } else if (style.equals("style_makeup/tianmei")) {
                effectHandler.updateComposerNodeIntensity(style, "Filter_ALL", (float) BeautyTypeNames.getTianmeiFilterLevel());
                effectHandler.updateComposerNodeIntensity(style, "Makeup_ALL", (float) BeautyTypeNames.getTianmeiMakeupLevel());
            }
        }
    }

    public void setFilter(String name) {
        effectHandler.setFilter(name);
    }


    public void setStyle(String name) {
        effectHandler.setStyle(name);
    }

    public void applyNodes(String[] newNodes) {
        // Extra nodes, when given, are set along with the base array; null sets the base array
        // alone.
        if (newNodes != null) {
            effectHandler.setComposerNodes(nodes, newNodes);
        } else {
            effectHandler.setComposerNodes(nodes, null);
        }
    }

    public void updateBeautyParam(BeautyParam beautyParam) {
        // Every stored entry with the same key takes the new value before scaling, while the
        // engine receives the scaled value.
        for (BeautyParam item : beautyParams) {
            if (item.getKey().equals(beautyParam.getKey())) {
                item.setValue(beautyParam.getValue());
            }
        }
        String name = beautyParam.getKey();
        // The factors match applyBeautyParams, and unlisted keys are sent unscaled. The argument
        // is scaled in place, so passing the same object again scales it again, e.g. smooth 0.5 →
        // 0.55 → 0.605.
        switch (name) {
            case "smooth":
                beautyParam.setValue(beautyParam.getValue() * 1.1f);
                break;
            case "whiten":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_ZoomMouth":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_Eye":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_Chin":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_Overall":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_Nose":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_Forehead":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_MovNose":
                beautyParam.setValue(beautyParam.getValue() * 1.0f);
                break;
            case "Internal_Deform_Zoom_Cheekbone":
                beautyParam.setValue(beautyParam.getValue() * 0.35f);
                break;
            case "Internal_Deform_Zoom_Jawbone":
                beautyParam.setValue(beautyParam.getValue() * 0.6f);
                break;
            case "sharp":
                beautyParam.setValue(beautyParam.getValue() * 1.1f);
                break;
            case "Internal_Deform_CutFace":
                beautyParam.setValue(beautyParam.getValue() * 0.8f);
                break;
            case "BEF_BEAUTY_SMILES_FOLDS":
                beautyParam.setValue(beautyParam.getValue() * 0.6f);
                break;
            case "BEF_BEAUTY_WHITEN_TEETH":
                beautyParam.setValue(beautyParam.getValue() * 0.9f);
                break;
        }
        effectHandler.updateBeautyParam(beautyParam, true);
    }


    public void setCurrentFilter(FaceUnityProp item) {
        // Style props are applied by style path and others by composer nodes; currentFilter is set
        // afterwards, so selectMakeup sees the new prop.
        if (item.isStyle) {
            setStyle(item.getStylePath());
        } else {
            applyNodes(item.getNodes());
        }
        currentFilter = item;
    }
}
