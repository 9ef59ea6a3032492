package com.pingan.paimkit.plugins.syncdata;

/**
 * 数据同步结果回调
 */
public interface IMDataSyncListener {

	/**
	 * @param type 同步类型
	 * @param result 服务器返回的原始 JSON 文本（status 为 1 时有效）
	 * @param status 0 已是最新，1 有数据，2 本次同步结束，其它为出错
	 * @param isEnd 是否为最后一页
	 * @return 数据是否已保存，false 时停止继续拉取
	 */
	boolean onIMDataSyncResult(IMDataSyncType type, String result, int status, boolean isEnd);
}
