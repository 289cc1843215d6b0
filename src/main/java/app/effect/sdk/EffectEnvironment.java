/*
 * Implements the effect configuration by returning the resource path held by the app-wide
 * environment singleton.
 */
package app.effect.sdk;

import android.content.Context;

import java.io.File;

import environment.AppEnvironment;

import effectcore.EffectConfig;

public class EffectEnvironment implements EffectConfig {
	private Context context;
	/**
	 * Built once, when the class is first loaded, from the singleton's context, so that context
	 * must already exist before anything touches this class.
	 */
	public static final String byteDancePath = AppEnvironment.getInstance()
			.getContext()
			.getPackageResourcePath() + File.separator + "byteDance";
	
	public EffectEnvironment(Context context) {
		this.context = context;
	}
	
	@Override
	public String getResourceDir() {
		return AppEnvironment.getInstance()
				.getResourcePath();
	}
}
