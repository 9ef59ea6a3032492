/*
 * Single callback with the result of a head photo upload.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

/**
 * 上传头像的结果
 */
public interface SetHeadPhotoListener {

	void OnUpdatePhotoFinish(InfoUpdateResultBean resultBean);
}
