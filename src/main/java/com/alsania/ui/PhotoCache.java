/*
 * Static cache of one photo list; the getters and the setter all synchronize on the class.
 */
package com.alsania.ui;

import com.alsania.domain.PhotoInfo;

import java.util.List;

public final class PhotoCache {

	private static List<PhotoInfo> photoList = null;

	/**
	 * 获取缓存的照片
     */
	public static synchronized List<PhotoInfo> getPhotoList() {
		return photoList;
	}

	/**
	 * 获取照片数量
     */
	public static synchronized int getPhotoCount() {
		// Before any list is set, the count is 0.
		if (photoList == null) {
			return 0;
		}
		return photoList.size();
	}

	/**
	 * 保存照片列表到缓存中
     */
	public static synchronized void setPhotoList(List<PhotoInfo> list) {
		PhotoCache.photoList = list;
	}

}
