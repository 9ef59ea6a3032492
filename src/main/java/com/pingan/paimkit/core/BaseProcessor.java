/*
 * Default processor that holds a PAConnectManager, which is the shared singleton unless one is
 * passed to the second constructor, and exposes it through getConnectManager.
 */
package com.pingan.paimkit.core;

import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;

/**
 * 默认处理器：持有连接管理
 */
public class BaseProcessor implements IBaseProcessor {

	private PAConnectManager mConnectManager;

	public BaseProcessor() {
		this(PAConnectManager.getInstace());
	}

	public BaseProcessor(PAConnectManager connectManager) {
		mConnectManager = connectManager;
	}

	public PAConnectManager getConnectManager() {
		return mConnectManager;
	}
}
