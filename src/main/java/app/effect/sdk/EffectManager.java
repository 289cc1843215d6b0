/*
 * Runs the effect SDK frame by frame and draws detection results onto each output texture. initSdk
 * sets up the bridge and registers it as the default algorithm. After that, each processFrame call
 * delegates to the base class and makes sure a texture exists. It then renders whichever detection
 * results are present, taken from this frame or the previous one. Finally it sends every result
 * object to the typed listeners whose declared type matches its class. lastResult carries state
 * between calls, and release clears it.
 */
package app.effect.sdk;

import android.content.Context;

import com.effectsar.labcv.effectsdk.RenderManager;

import java.util.List;

import algorithm.AlgorithmTypes;

import effectcore.EffectConfig;
import effectcore.EffectListener;
import effectcore.EffectManagerBase;
import effectcore.EffectRequest;
import effectcore.EffectResult;

import keys.EffectKey;
import keys.EffectKeys;

import logging.EffectLog;

public class EffectManager
			extends EffectManagerBase<EffectConfig, EffectListener<EffectConfig>> {
	public static final EffectKey algorithmKey = EffectKeys.create("algorithmManager", true);
	private SdkBridge sdkBridge;
	private boolean reuseTrackId = true;
	private boolean keepPrevious = false;
	private int frameIndex;
	private int width;
	private int height;
	private boolean applyDetectInfo = true;
	private EffectResult lastResult;
	/**
	 * notifyListeners does nothing while this is null.
	 */
	private List<TypedEffectListener<?>> listeners;
	
	public EffectManager(Context context, EffectConfig config, SdkBridge sdkBridge) {
		super(context, config);
		this.sdkBridge = sdkBridge;
	}
	
	/**
	 * Each resource is routed by its runtime class and tagged with the current frame counter, not
	 * a real timestamp.
	 */
	private void dispatchAll(List<Object> resources) {
		for (Object resource : resources) {
			notifyListeners(resource.getClass(), resource, frameIndex);
		}
	}
	
	/**
	 * Matches on class name equality rather than assignability. A listener declared for a
	 * supertype of the value's class is therefore never called.
	 */
	public <T> void notifyListeners(Class<T> clazz, Object value, int timestamp) {
		if (listeners == null) {
			return;
		}
		for (TypedEffectListener<?> listener : listeners) {
			Class<?> genericClass = listener.getGenericClass();
			if (genericClass != null && genericClass.getName()
					.equals(clazz.getName())) {
				((TypedEffectListener<T>) listener).dispatch((T) value, timestamp);
			}
		}
	}
	
	public void refreshEffects() {
		setRefreshNeeded(true);
	}
	
	public boolean setKeepPrevious(boolean value) {
		keepPrevious = value;
		return true;
	}
	
	@Override
	public int release() {
		sdkBridge.destroy();
		lastResult = null;
		return super.release();
	}
	
	@Override
	public EffectKey getKey() {
		return algorithmKey;
	}
	
	@Override
	public int initSdk() {
		// width and height are passed as they stand; they are zero unless set elsewhere.
		sdkBridge.initialize(width, height);
		new RenderManager();
		EffectLog.log(("Effect SDK version = " + RenderManager.getSDKVersion()));
		// Registration happens after the bridge is initialized, so the registered algorithm is
		// ready to use.
		registerAlgorithm(AlgorithmTypes.DEFAULT, sdkBridge);
		return 0;
	}
	
	@Override
	public EffectResult processFrame(EffectRequest request) {
		if (!isAlgorithmEnabled()) {
			// With the algorithm disabled, the result is still cached, so re-enabling with
			// keepPrevious draws the last disabled-path result.
			return lastResult = super.processFrame(request);
		}
		// The counter runs 1, 2, … 999999 and then wraps to 0 on the millionth frame. This keeps
		// the timestamp given to listeners bounded.
		if (++frameIndex == 1000000) {
			frameIndex = 0;
		}
		EffectResult result = super.processFrame(request);
		// Detection info is taken from the previous frame when keepPrevious is set
		EffectResult irrelevantResult = keepPrevious ? lastResult : result;
		// A texture of -1 means the base produced no output. Either the input texture is reused,
		// or a fresh texture of the request's size is made and the input is copied into it.
		if (result.texture == -1) {
			if (reuseTrackId) {
				result.texture = request.texture;
			} else {
				int trackId = sdkBridge.prepareTexture(request.size.getWidth(), request.size.getHeight());
				result.texture = trackId;
				sdkBridge.copyTexture(request.texture, trackId, request.size.getWidth(), request.size.getHeight());
			}
		}
		// Results are dispatched even when drawing is switched off.
		if (irrelevantResult != null) {
			if (applyDetectInfo) {
				if (irrelevantResult.faceInfo != null) {
					sdkBridge.renderFaceInfo(irrelevantResult.faceInfo, result.texture);
					sdkBridge.renderFaceAttributes(irrelevantResult.faceInfo, result.texture);
				}
				if (irrelevantResult.headSegInfo != null) {
					sdkBridge.renderHeadSeg(irrelevantResult.headSegInfo, result.texture);
				}
				if (irrelevantResult.handInfo != null) {
					sdkBridge.renderHand(irrelevantResult.handInfo, result.texture);
				}
				if (irrelevantResult.distanceInfo != null) {
					sdkBridge.renderDistance(irrelevantResult.distanceInfo, result.texture);
				}
				if (irrelevantResult.skeletonInfo != null) {
					sdkBridge.renderSkeleton(irrelevantResult.skeletonInfo, result.texture);
				}
				if (irrelevantResult.mattingMask != null) {
					sdkBridge.renderMatting(irrelevantResult.mattingMask, result.texture);
				}
				if (irrelevantResult.hairMask != null) {
					sdkBridge.renderHairMask(irrelevantResult.hairMask, result.texture);
				}
				if (irrelevantResult.petFaceInfo != null) {
					sdkBridge.renderPetFace(irrelevantResult.petFaceInfo, result.texture);
				}
				if (irrelevantResult.gazeInfo != null) {
					sdkBridge.renderGaze(irrelevantResult.gazeInfo, result.texture);
				}
				if (irrelevantResult.carInfo != null) {
					sdkBridge.renderCarDetect(irrelevantResult.carInfo, result.texture);
				}
				if (irrelevantResult.skyInfo != null) {
					sdkBridge.renderSky(irrelevantResult.skyInfo, result.texture);
				}
			}
			dispatchAll(irrelevantResult.getResultList());
		}
		// Caching happens after drawing, so the next keepPrevious frame uses this frame's
		// detection data.
		lastResult = result;
		return result;
	}
}
