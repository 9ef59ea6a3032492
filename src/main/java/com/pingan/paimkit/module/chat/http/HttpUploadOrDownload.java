/*
 * Moves chat-message attachments over HTTP. An upload sends a local file and, on success, sends
 * the message with the returned URL; a download saves a file into a cache folder chosen by type
 * and records its local path. Both flows build a request for HttpConnector and attach a listener
 * bound to one ChatMessageNetData. When the request finishes, the listener writes the new states
 * through PMChatBaseManager and then tells the injected manager of success or failure. Upload
 * progress lives in two static maps keyed by message packet id and shared by all instances, so UI
 * code can register a ProgressNotifyListener or read the last value for a message.
 */
package com.pingan.paimkit.module.chat.http;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.FileKitUtil;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUploadOrDownload {
    
	/**
	 * Callback a view registers per message id to learn when its upload starts and how far it has
	 * got.
	 */
	public interface ProgressNotifyListener {
		public void onBeginUpload();
		public void notifyProgress(String msgPacketId,float present);
		
	}
	/**
	 * Static and concurrent so that upload callbacks and UI code can reach the entry for any
	 * message; entries stay until removeListener or removeProgress is called, since the upload
	 * listener itself does not remove them.
	 */
	static private ConcurrentHashMap<String,ProgressNotifyListener> mListenerMap = new ConcurrentHashMap<String,ProgressNotifyListener>();
	static private ConcurrentHashMap<String,Float> mProgressMap = new ConcurrentHashMap<String,Float>();

    /**
     * Bound to the main looper and handed to every request built in this class, so the request
     * library has a main-thread handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
    };
    
    private final PMChatBaseManager mChatManager;
    
    public static boolean isExistProgress(String msgId){
    	return mProgressMap.containsKey(msgId);
    }
    public static float getCurrentProgress(String msgId){
    	// Returns 0 for a message id with no recorded progress, so an unknown id and an upload
    	// that has not reported yet look the same.
    	return isExistProgress(msgId)?mProgressMap.get(msgId) :0;
    }
    public static void addProgressListener(String msgId,ProgressNotifyListener listener){
    	mListenerMap.put(msgId, listener);
    }
    public ProgressNotifyListener getNotifyListener(String msgId){
    	return mListenerMap.containsKey(msgId)? mListenerMap.get(msgId):null;
    }
    public static void removeListener(String msgId){
    	if(mListenerMap.containsKey(msgId)){
    		mListenerMap.remove(msgId);
    	}
    }
    public static void removeProgress(String msgId){
    	if(mProgressMap.containsKey(msgId)){
    		mProgressMap.remove(msgId);
    	}
    }

	public HttpUploadOrDownload(PMChatBaseManager manager) {
		mChatManager = manager;

	}

    /**
     * http 上传文件
     * @param localPath
     * @param type
     * @param chatMessageNetData
     */
	public void httpUploadFile(String localPath, final int type, ChatMessageNetData chatMessageNetData) {
		String resourceType = "2";
		// Maps the message type to the upload resource type: 3 and 1 pass through, and any other
		// value, such as 2 or 0, becomes "2".
		if (3 == type) {
			resourceType = "3";
		} else if (1 == type) {
			resourceType = "1";
		}
		HttpUploadRequest httpUpLoadRequest = new HttpUploadRequest(PMDataManager.getInstance().getContext(), localPath, resourceType,"0", PATokenManager.getInstance());
		// The listener's constructor already marks the message as uploading, so its state changes
		// before the request is even sent.
		httpUpLoadRequest.setHttpListener(new UploadHttpListener(chatMessageNetData,type));
		httpUpLoadRequest.setHandler(handler);
		HttpConnector.sendHttpRequest(httpUpLoadRequest);

	}
	
	public class UploadHttpListener implements HttpProgressListener{
		private ChatMessageNetData chatMessageNetData;

		/**
		 *
		 * @param chatMessageNetData
		 * @param type 上传资源的类型
		 */
		public UploadHttpListener(ChatMessageNetData chatMessageNetData,int type) {
            this.chatMessageNetData = chatMessageNetData;
            // Writes upload state 2 both to the stored message and to the in-memory object;
            // onHttpFinish later replaces it with 1 on success or -1 on failure.
            PMChatBaseManager.getInstace().updateMessageUpload(chatMessageNetData.getMsgTo(),chatMessageNetData.getMsgPacketId(), 2);
            chatMessageNetData.setIsUpload(2);
        }

		@Override
		public void onHttpFinish(HttpResponse response) {
			if(response.getStateCode() == 0){
				// A zero state code whose response is not an HttpUploadResponse falls through with
				// no state change, leaving the message at 2.
				if(response instanceof HttpUploadResponse){
					HttpUploadResponse httpPANetResponse=(HttpUploadResponse) response;

					String url=httpPANetResponse.getDownloadUrl();

					// Uploads key the conversation by the recipient from getMsgTo, despite the
					// local name msgFrom; downloads use getMsgFrom instead.
					String msgFrom=chatMessageNetData.getMsgTo();
					String msgID=chatMessageNetData.getMsgPacketId();
					PMChatBaseManager.getInstace().updateMessageUpload(msgFrom,msgID, 1);

					chatMessageNetData.setIsUpload(1);
					// The URL is set before sendChatMessageToServer, so the message passed to it
					// holds the uploaded file's download address.
					chatMessageNetData.setmUrlPath(url);

					mChatManager.sendChatMessageToServer(chatMessageNetData);
					mChatManager.updateTransmissionSuccess(chatMessageNetData.getMsgTo(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);

				}
				
			}else {
				String msgFrom=chatMessageNetData.getMsgTo();
				String msgID=chatMessageNetData.getMsgPacketId();
				// On failure both the message state and the upload state become -1, in storage and
				// on the object, before the manager is notified.
				PMChatBaseManager.getInstace().updateMessageState(msgFrom,msgID, -1);
				PMChatBaseManager.getInstace().updateMessageUpload(msgFrom,msgID, -1);
				
				chatMessageNetData.setMsgState(-1);
				chatMessageNetData.setIsUpload(-1);
		        mChatManager.updateTransmissionFailed(chatMessageNetData.getMsgTo(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
			}
		}

		@Override
		public void onHttpBegin(HttpRequest request) {
			String msgId = chatMessageNetData.getMsgPacketId();
			ProgressNotifyListener listener = mListenerMap.get(msgId);
			if (listener != null) {
				listener.onBeginUpload();
			}
			
			PALog.d("upload", "上传进度,开始上传...msgId:"+msgId);
		}

		@Override
		public void onProgress(HttpRequest request, float progress,long readLength, long contentLength) {
			String msgId = chatMessageNetData.getMsgPacketId();
			ProgressNotifyListener listener = mListenerMap.get(msgId);
			// Progress is stored even when no listener is registered, so a view attached later can
			// read it through getCurrentProgress.
			mProgressMap.put(msgId, progress);
			if(listener!= null){
				listener.notifyProgress(msgId, progress);
			}
			PALog.d("upload", "上传进度,msgId:"+msgId+" ,"+progress+",文件大小:"+contentLength/8192L+"kb");
			
		}
		
	}
	
	
	/**
	 * http 下载文件
	 * @param url
	 * @param type
	 * @param chatMessageNetData
	 */
	public void httpDownFile(final String url, final int type, ChatMessageNetData chatMessageNetData) {
		// Folder choice and request setup run on an AsyncTask background thread; the outcome still
		// comes back through the listener.
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String path= FileKitUtil.RESOURCE_USER_RECORD_CACHE_PATH;
                if(3 == type)  {
                    path = FileKitUtil.RESOURCE_USER_VIDEO_CACHE_PATH;
                }else if (1 == type) {
                    path = FileKitUtil.RESOURCE_USER_IMAGE_CACHE_PATH;
                }

                // If the chosen path is empty or ROOT_PATH is null, ROOT_PATH is set globally from
                // the app storage dir and the file goes to ROOT_PATH/username/temp whatever the
                // type. For example, with ROOT_PATH null an image (type 1) lands in temp, not the
                // image cache. Once ROOT_PATH is set, later calls skip this branch unless their
                // path is empty.
                if(TextUtils.isEmpty(path)||FileKitUtil.ROOT_PATH==null){
                    //如果rootpath为空
                    FileKitUtil.ROOT_PATH=FileKitUtil.getAppStorageDir(PMDataManager.getInstance().getContext());
                    //如果图片文件为空，就取临时文件做存储
                    path=FileKitUtil.ROOT_PATH+File.separator+PMDataManager.getInstance().getUsername()+File.separator+"temp";
                    File dir=new File(path);
                    // mkdirs creates any missing parent folders too, so the username and temp
                    // levels appear in one step.
                    dir.mkdirs();

                }

                HttpDownloadRequest httpDownloadRequest = new HttpDownloadRequest(PMDataManager.getInstance().getContext(), url, path, PATokenManager.getInstance());
                httpDownloadRequest.setHttpListener(new DownloadHttpSimpleListener(chatMessageNetData));
                httpDownloadRequest.setHandler(handler);
                HttpConnector.sendHttpRequest(httpDownloadRequest);

                return null;
            }
		}.execute();
	}

    private class DownloadHttpSimpleListener implements HttpSimpleListener{
        private ChatMessageNetData chatMessageNetData;
        public DownloadHttpSimpleListener(ChatMessageNetData chatMessageNetData) {
            this.chatMessageNetData = chatMessageNetData;
        }

        @Override
        public void onHttpFinish(HttpResponse response) {
            // Success needs both a zero state code and an HttpDownloadResponse; anything else,
            // including a zero code with another response type, takes the failure branch.
            if(response.getStateCode() == 0 && response instanceof HttpDownloadResponse){
                String username=chatMessageNetData.getMsgFrom();
                HttpDownloadResponse httpPANetResponse=(HttpDownloadResponse) response;
                String localurl=httpPANetResponse.getFilePath();
                // Upload state 3 marks a received file as downloaded, apart from 1, which the
                // upload path uses for a sent file.
                chatMessageNetData.setIsUpload(3);
                chatMessageNetData.setmLocalPath(localurl);
                // updateMessageAll stores the whole object under the sender, so the local path and
                // the new state are saved together.
                PMChatBaseManager.getInstace().updateMessageAll(username, chatMessageNetData);
                mChatManager.updateTransmissionSuccess(chatMessageNetData.getMsgFrom(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);

            }else {
                String username=chatMessageNetData.getMsgFrom();
                chatMessageNetData.setMsgState(-1);
                chatMessageNetData.setIsUpload(-1);
                PMChatBaseManager.getInstace().updateMessageAll(username, chatMessageNetData);
                mChatManager.updateTransmissionFailed(chatMessageNetData.getMsgFrom(), chatMessageNetData.getMsgPacketId(), chatMessageNetData);
            }
        }
    }

}
