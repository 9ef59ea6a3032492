/*
 * Connects group chat actions to the group HTTP API in GroupHttpManager and to the local group,
 * member, message and setting tables. The getters pass straight to the DAOs built in the
 * constructor. Each server action checks its arguments, sends a request, and requires HTTP state 0
 * and JSON code 200 before it writes local tables. It then reports to the listener with an
 * operation code and a result code such as 250 (bad arguments), 251 (parse failure), 252 (storage
 * failure), 253 (server refusal) or 101 (network failure). Group and member sync pages through the
 * server using the shared GROUP_PAGE counter. matchVersionByServer starts that sync when the
 * server's version differs from the stored one.
 */
package com.pingan.paimkit.module.chat.processing;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.common.util.CommonUtils;
import com.pingan.paimkit.common.util.Tools;
import com.pingan.paimkit.module.chat.ChatUtil;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.ChatDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;
import com.pingan.paimkit.module.chat.http.GroupHttpManager;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupMemberListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProcessing extends BaseProcessing {
	private String TAG = GroupProcessing.class.getSimpleName();
	/**
	 * Page number sent with the next group-and-member sync request. It is one field for the whole
	 * instance, whatever group is being synced. getGroupListAndMemberList raises it by one for
	 * each unfinished page and sets it back to 1 on the last page or on any failure.
	 */
	public int GROUP_PAGE = 1;
	/**
	 * The three DAOs are package-visible and share one database helper. chatDao handles group
	 * creation, member add, kick, quit, rename and head-image writes. groupDao serves group rows,
	 * and groupMemeberDao serves member rows.
	 */
	GroupDao groupDao;
	GroupMemeberDao groupMemeberDao;
	ChatDao chatDao;
	/**
	 * Most calls on this manager deliver their result to a listener callback. queryGroupInfo
	 * instead returns the HttpResponse directly, so its two callers run it inside an AsyncTask to
	 * keep it off the calling thread.
	 */
	private GroupHttpManager mHttpManager;

	/**
	 * Builds all three DAOs on PMDataManager.defaultDbHelper(). The chatSettingDao used by the
	 * nickname-display methods is not created here; it is inherited from BaseProcessing.
	 */
	public GroupProcessing() {
		groupDao = new GroupDao(PMDataManager.defaultDbHelper());
		groupMemeberDao = new GroupMemeberDao(PMDataManager.defaultDbHelper());
		chatDao = new ChatDao(PMDataManager.defaultDbHelper());
		mHttpManager = new GroupHttpManager();
	}



	/**
	 * 群聊天中根据消息内容进行搜索，获取相应的群聊天消息.
	 * 
	 * @param username
	 *            群ID
	 * @param content
	 *            需要搜索的内容
	 * @return 包含搜索内容的消息列表
	 */
	public List<BaseChatMessage> searchGroupMsg(String username, String content) {
		// ChatMessgeDao takes the conversation's username when it is constructed, so each search
		// builds a new one for the requested group.
		ChatMessgeDao chatMessgeDao = new ChatMessgeDao(
				PMDataManager.defaultDbHelper(), username);
		return chatMessgeDao.searchMsg(content);
	}

	/**
	 * 查询群信息.
	 * 
	 * @param groupid
	 * @return
	 */
	public GroupContact getGroupInfo(String groupid) {
		return groupDao.getGroup(groupid);
	}

	/**
	 * 获取群列表.
	 * 
	 * @return
	 */
	public List<GroupContact> getAllGroupList() {
		return groupDao.getGroupsList();
	}

	/**
	 * 更新群信息.
	 * 
	 * @param values
	 *            更新数据
	 * @return
	 */
	public boolean updateGroup(ContentValues values) {
		// values must identify the group row being changed. Group sync makes the same call and
		// puts the group id under user_name.
		return groupDao.updateGroup(values);
	}

	/**
	 * 删除本地群.
	 * 
	 * @param groupId
	 * @return
	 */
	public boolean deleteLocalGroup(String groupId) {
		return groupDao.deleteGroup(groupId);
	}

	/**
	 * 是否开启群组员昵称显示.
	 * 
	 * @param username
	 * @return
	 */
	public boolean isShowGroupNickname(String username) {
		// Reads the per-conversation setting from the inherited chatSettingDao, whereas
		// isNotifyMessage reads the group table through groupDao.
		return chatSettingDao.isShowMemberNickName(username);
	}

	/**
	 * 设置是否开启群组员昵称显示.
	 * 
	 * @param username
	 * @param isShow
	 * @return
	 */
	public boolean setGroupNicknameisShow(String username, boolean isShow) {
		return chatSettingDao.updateShowMemberNickName(username, isShow);
	}

	/**
	 * 是否开启新消息提醒.
	 * 
	 * @param username
	 * @return
	 */
	public boolean isNotifyMessage(String username) {
		// Returns only the local copy of the flag. setNotifyMessage changes it, and only after the
		// server has accepted the switch.
		return groupDao.isNewMessageNotify(username);
	}

	/**
	 * 根据关键字查询出相关的群
	 * 
	 * @param ketword
	 * @return
	 */
	public List<GroupContact> getGroupsListByKeyword(String ketword) {
		return groupDao.getGroupsListByKeyword(ketword);
	}

	/**
	 * 根据关键字查询出通讯录中相关的群.
	 * 
	 * @param ketword
	 * @return
	 */
	public List<GroupContact> getGroupsListByKeywordAddress(String ketword) {
		return groupDao.getGroupsListByKeywordAddress(ketword);
	}

	public List<BaseChatMessage> getMsgByContent(String type, String username,
			String msgContent) {
		return null;
	}

	/**
	 * 设置是否开启新消息提醒 username来源于GroupContact.getUserName().
	 * 
	 * @param username
	 *            用户信息
	 * @param isNotify
	 *            是否通知.
	 * @param type
	 * @param groupManagerListener
	 *            GroupListener 群处理监听器.
	 * @return
	 */
	public boolean setNotifyMessage(final String username,
			final boolean isNotify, String type, final GroupListener groupManagerListener) {

		// The early exit needs both an empty username and a non-null listener. With a null
		// listener the request is still sent.
		if (TextUtils.isEmpty(username) && groupManagerListener != null) {
			groupManagerListener.onExecuteError(9,
					new ChatProcessResult(250, "参数错误"));
			return false;
		}

		// true is sent to the server as the string "1" and false as "0".
		String state = isNotify ? "1" : "0";
		mHttpManager.queryMsgRemindSwitch(new HttpSimpleListener() {

			@Override
			public void onHttpFinish(HttpResponse response) {
				// 开启新消息提醒
				paserQueryMsgRemindSwitchResponse(username, response, isNotify,
						groupManagerListener);
			}
		}, username, type, state);
		// Returns false on every path, including after the request has been sent. The real outcome
		// reaches the caller only through groupManagerListener, with operation code 9.
		return false;
	}

	/**
	 * Handles the reply to the notify-switch request. An action response with state 0 and JSON
	 * code 200 first stores the new flag through groupDao, then reports success. Any other code
	 * reports 253, a body that fails to parse reports 251, and a non-action or failed HTTP
	 * response reports 101.
	 */
	private void paserQueryMsgRemindSwitchResponse(final String username,
			HttpResponse response, final boolean isNotify,
			GroupListener groupManagerListener) {

		if (response instanceof HttpActionResponse
				&& response.getStateCode() == 0) {
			String data = null;
			try {
				HttpActionResponse httpActionResponse = (HttpActionResponse) response;
				// The cast expects the response data to be a String. Any other type throws
				// ClassCastException, which the catch below turns into error 251.
				data = (String) httpActionResponse.getResponseData();
				JSONObject json = new JSONObject(data);
				// optInt defaults to 0, so a missing or non-numeric code goes to the server-error
				// branch instead of throwing.
				if (json != null && 200 == json.optInt("code", 0)) {
					groupDao.updateNewMessageNotify(username, isNotify);
					if (groupManagerListener != null) {
						groupManagerListener
								.onExecuteSuccess(9);
					}
				} else {
					if (groupManagerListener != null) {
						groupManagerListener.onExecuteError(
								9,
								new ChatProcessResult(
										253,
										"服务器错误"));
					}
				}
			} catch (Exception e) {
				PALog.i(TAG, "数据解析失败!,返回数据:" + data);
				if (groupManagerListener != null) {
					groupManagerListener.onExecuteError(
							9,
							new ChatProcessResult(251,
									"请求处理错误"));
				}
				e.printStackTrace();
			}
		} else {
			if (groupManagerListener != null) {
				groupManagerListener
						.onExecuteError(
								9,
								new ChatProcessResult(
										101,
										"网络错误"));
			}
		}

	}

	// #-------------------Http请求-------------------#

	/**
	 * 创建群，最终结果由groupManagerListener返回
	 * 
	 * @param groupName
	 * @param groupType
	 * @param lists 被邀请的成员列表
	 * @param portraitUrl  群头像图片的地址
	 * @param groupManagerListener
	 */
	public void createGroup(String groupName, String groupType,
			List<GroupMemberContact> lists, final String portraitUrl,
			final GroupResponseListener groupManagerListener) {
		// The current user's profile supplies the default group name and the owner row. If it is
		// null, no request is sent and error 300 is reported.
		FriendsContact friendsContact = PMDataManager.getInstance().getUserInformation();
		// A null or empty groupType, or a null member list, fails with 250 and sends nothing. An
		// empty list passes this check.
		if (TextUtils.isEmpty(groupType) || lists == null) {
			if (groupManagerListener != null) {
				groupManagerListener
						.onExecuteError(0,
								250);
			}
		} else {

			// 未设置群昵称默认为
			// 自己昵称、被邀请的用户昵称（最多两个）间逗号隔开组成
			if (friendsContact != null) {
				String tempName = friendsContact.getNickname();

				// The default name is the user's nickname followed by up to two invitees'
				// nicknames, separated by commas. For nickname "Owner" and invitees "M1", "M2" and
				// "M3" it is "Owner,M1,M2". The default is built even when groupName is given, and
				// is then replaced.
				for (int i = 0; i < lists.size() && i < 2; i++) {
					tempName = tempName + ","
							+ lists.get(i).getMemberNick();
				}
				// 如果设置群名用设置群名
				if (!TextUtils.isEmpty(groupName)) {
					tempName = groupName;
				}
				// The anonymous listener needs an effectively final copy. This one name is sent to
				// the server, stored in the group row and placed in the creation notice.
				final String groupName2 = tempName;
				List<String> usernamesList = new ArrayList<String>();
				// The request carries only usernames. The full contact objects are kept so the
				// local member rows can be written after the server replies.
				for (GroupMemberContact groupMemberContact : lists) {
					usernamesList.add(groupMemberContact.getUserName());
				}



				mHttpManager.queryCreateGroup(new HttpSimpleListener() {

					@Override
					public void onHttpFinish(HttpResponse response) {

						// A response that is not an HttpActionResponse reaches no listener. A
						// non-zero state code reports 251 here, where the other actions report
						// 101.
						if (response instanceof HttpActionResponse) {

							if (response.getStateCode() == 0) {

								try {
									String jsonStr = (String) ((HttpActionResponse) response)
											.getResponseData();

									JSONObject json = new JSONObject(jsonStr);
									if (json != null && 200 == json.optInt(
											"code", 0)) {

										// The body field is itself a JSON string and is parsed a
										// second time to read groupId, maxUsers and groupType. A
										// body that is not a JSON object throws and falls into the
										// 251 catch.
										String data = json.optString("body");

										JSONObject value = new JSONObject(data);

										// The server's groupId becomes the local key for the group
										// row, its member rows, its message DAO and, with the
										// conference host added, its conversation.
										String username = value
												.optString("groupId");

										int maxnumber = value.optInt("maxUsers");
										
										String type = value.optString("groupType");

										// Group row for the new group, built from the server
										// values, the chosen name and the portraitUrl passed in.
										// Both namestatus and addressBook start as false.
										GroupContact groupContact = new GroupContact();
										groupContact.setGroupId(username);
										groupContact.setNickname(groupName2);
										groupContact.setGroupType(CommonUtils.getGroupType(type));
										groupContact.setImagePath(portraitUrl);
										groupContact.setMaxNumber(maxnumber);
										groupContact.setNamestatus(false);
										groupContact.setAddressBook(false);


										// Owner row for the logged-in user, with role "owner" and
										// the nickname and image taken from the current profile.
										GroupMemberContact groupMemberContact = new GroupMemberContact();
										groupMemberContact.setGroupId(username);
										groupMemberContact
												.setUsername(PMDataManager
														.getInstance().getUsername());
										groupMemberContact
												.setMemberNick(friendsContact
														.getNickname());
										groupMemberContact
												.setMemberRole("owner");
										groupMemberContact
												.setImagePath(PMDataManager
														.getInstance()
														.getUserInformation()
														.getImagePath());

										// Changes the caller's GroupMemberContact objects in
										// place, then appends the owner row to that same list.
										// After a 200 reply, the caller's list has grown by one.
										for (GroupMemberContact item : lists) {
											item.setGroupId(username);
											item.setMemberRole("member");
										}
										
										lists.add(groupMemberContact);
										
										ChatMessgeDao chatMessgeDao = new ChatMessgeDao(
												PMDataManager.defaultDbHelper(), username);
										// The notices are sent to groupId@conferenceHost, and the
										// same string is set as the conversation's username.
										String toJid = username 
												+ "@"
												+ PMDataManager.getInstance().getConferenceHost();

										//新创建的群显示的系统时间
										ChatMessageNotice msg = new ChatMessageNotice();
										msg.setMsgPacketId(CommonUtils.getPacketId());
										msg.setMsgTo(toJid);
										msg.setMsgFrom(PMDataManager.getInstance()
												.getJid());
										msg.setMsgProto(1);
										msg.setMsgContent(Tools.getDateToString("MM-dd HH:mm"));
										msg.setMsgState(1);
										msg.setmContentType(-1);
										msg.setMsgCreateCST(System
												.currentTimeMillis());
										chatMessgeDao.insertMessage(msg);

										//新创建的群显示的文字描述
										String lastPacketId = CommonUtils.getPacketId();
										ChatMessageNotice msg2 = new ChatMessageNotice();
										msg2.setMsgPacketId(lastPacketId);
										msg2.setMsgTo(toJid);
										msg2.setMsgFrom(PMDataManager.getInstance()
												.getJid());
										msg2.setMsgProto(1);
										msg2.setMsgContent("您创建了 " + groupName2 + " 群");
										msg2.setMsgState(1);
										msg2.setmContentType(-1);
										msg2.setMsgCreateCST(System
												.currentTimeMillis());
										chatMessgeDao.insertMessage(msg2);

										// The conversation is stored with zero unread messages
										// before the group rows are written. It and both notices
										// therefore exist even if chatDao.createGroup then returns
										// false.
										ChatConversation conver = new ChatConversation();
										conver.setmConversationType("room");
										conver.setmUsername(username + "@"
												+ PMDataManager.getInstance().getConferenceHost());
										conver.setmUnreadCount(0);
										conver.setmLastPacketId(lastPacketId);
										PMConversationManager.getInstance().insertOrUpdateConversation(conver, toJid, false);

										ChatSetting chatSetting = new ChatSetting();
										chatSetting.setUsername(username);
										// Writes the group row, the member list including the
										// owner, and a default ChatSetting for the new username in
										// one DAO call. Its boolean decides between success with
										// the GroupContact and error 252.
										boolean result = chatDao.createGroup(
												username, groupContact,
												lists, chatSetting);
										if (groupManagerListener != null) {
											if (result) {
												groupManagerListener
														.onExecuteSuccess(
																0,
																groupContact);
											} else {
												groupManagerListener
														.onExecuteError(
																0,
																252);
											}
										}

									} else {

										if (groupManagerListener != null) {

											groupManagerListener
													.onExecuteError(
															0,
															253);
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
									if (groupManagerListener != null) {
										groupManagerListener
												.onExecuteError(
														0,
														251);
									}
								}

							} else {

								if (groupManagerListener != null) {
									groupManagerListener
											.onExecuteError(
													0,
													251);
								}
							}

						}

					}
				}, groupName2, CommonUtils.getGroupServerType(groupType), usernamesList, portraitUrl);
			} else {
				if (groupManagerListener != null) {
					groupManagerListener
							.onExecuteError(
									0,
									300);
				}
			}

		}

	}

	/**
	 * 邀请成员入群.
	 * 
	 * @param groupid
	 *            群ID
	 * @param contactList
	 *            成员列表
	 * @param groupManagerListener
	 *            群管理监听器
	 */
	public void inviteJoinGroup(final String groupid,
			final List<GroupMemberContact> contactList,
			final GroupListener groupManagerListener) {

		// An empty group id or a null list stops here whether or not a listener is present. An
		// empty list still sends a request with no usernames.
		if (TextUtils.isEmpty(groupid) || contactList == null) {
			if (groupManagerListener != null) {
				groupManagerListener.onExecuteError(
						2, new ChatProcessResult(
								250,
								"参数错误"));
			}
		} else {

			List<String> usernameList = new ArrayList<String>();
			for (GroupMemberContact contact : contactList) {
				usernameList.add(contact.getUserName());
			}

			mHttpManager.queryInviteJoinGroup(new HttpSimpleListener() {

				@Override
				public void onHttpFinish(HttpResponse response) {

					if (response instanceof HttpActionResponse) {

						if (response.getStateCode() == 0) {

							try {
								String jsonStr = (String) ((HttpActionResponse) response)
										.getResponseData();
								JSONObject jsonObject = new JSONObject(jsonStr);
								if (jsonObject != null && 200 == jsonObject.optInt(
										"code", 0)) {

									// Local member rows are built only after a 200 reply, from the
									// caller's contacts rather than from server data. Each row
									// gets role "20" and local "1" as strings, under the column
									// names that chatDao.addMember receives.
									List<ContentValues> values = new ArrayList<ContentValues>();
									for (GroupMemberContact item : contactList) {
										ContentValues contentValues = new ContentValues();
										contentValues.put("user_name",
												item.getUserName());
										contentValues.put("member_nick",
												item.getMemberNick());
										contentValues.put("image_pathm",
												item.getImagePath());
										contentValues.put("group_id", groupid);
										contentValues.put("member_role", "20");
										contentValues.put("local", "1");
										values.add(contentValues);
									}

									// One addMember call stores the whole batch for this group.
									// Its boolean chooses between success with code 2 and error
									// 252.
									boolean result = chatDao.addMember(groupid,
											values);
									if (result) {
										if (groupManagerListener != null) {
											groupManagerListener
											.onExecuteSuccess(2);
										}
									} else {
										if (groupManagerListener != null) {
											groupManagerListener.onExecuteError(
													2,
													new ChatProcessResult(
															252,
															"数据存储错误"));
										}
									}

								} else {

									if (groupManagerListener != null) {
										groupManagerListener
												.onExecuteError(
														2,
														new ChatProcessResult(
																253,
																"服务器错误"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (groupManagerListener != null) {
									groupManagerListener.onExecuteError(
											2,
											new ChatProcessResult(
													251,
													"请求处理错误"));
								}
							}

						} else {

							if (groupManagerListener != null) {
								groupManagerListener.onExecuteError(
										2,
										new ChatProcessResult(
												101,
												"网络错误"));
							}

						}
					}
				}
			}, groupid, usernameList);

		}

	}

	/**
	 * 请求加入群.
	 * 
	 * @param groupid
	 *            群ID
	 * @param groupManagerListener
	 *            群成员监听器
	 */
	public void memberJoinGroup(final String groupid,
			final GroupListener groupManagerListener) {

		// Sends the join request and reports the server's answer with code 3. Unlike invite, kick
		// and quit, it changes no local table on success.
		if (TextUtils.isEmpty(groupid)) {
			if (groupManagerListener != null) {
				groupManagerListener.onExecuteError(
						3, new ChatProcessResult(
								250,
								"参数错误"));
			}
		} else {

			mHttpManager.queryMemberJoinGroup(new HttpSimpleListener() {

				@Override
				public void onHttpFinish(HttpResponse response) {

					if (response instanceof HttpActionResponse) {

						if (response.getStateCode() == 0) {

							try {
								String jsonStr = (String) ((HttpActionResponse) response)
										.getResponseData();
								JSONObject jsonObject = new JSONObject(jsonStr);
								if (jsonObject != null && 200 == jsonObject.optInt(
										"code", 0)) {

									if (groupManagerListener != null) {
										groupManagerListener
												.onExecuteSuccess(3);
									}
								} else {

									if (groupManagerListener != null) {
										groupManagerListener
												.onExecuteError(
														3,
														new ChatProcessResult(
																253,
																"服务器错误"));
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
								if (groupManagerListener != null) {
									groupManagerListener.onExecuteError(
											3,
											new ChatProcessResult(
													251,
													"请求处理错误"));
								}
							}
						} else {

							if (groupManagerListener != null) {
								groupManagerListener
										.onExecuteError(
												3,
												new ChatProcessResult(
														101,
														"网络错误"));
							}
						}
					}

				}
			}, groupid);

		}

	}

	/**
	 * 踢人.
	 * 
	 * @param groupid
	 *            群ID
	 * @param kickid
	 *            踢掉的群成员ID
	 * @param groupManagerListener
	 *            群管理监听器
	 */
	public void kickMember(final String groupid, final String kickid,
			final GroupListener groupManagerListener) {
		// Both ids are required. If either is empty, error 250 is reported and no request is sent.
		if (TextUtils.isEmpty(groupid) || TextUtils.isEmpty(kickid)) {
			if (groupManagerListener != null) {
				groupManagerListener.onExecuteError(4,
						new ChatProcessResult(
								250,
								"参数错误"));
			}
		} else {

			mHttpManager.queryKickMember(new HttpSimpleListener() {

				@Override
				public void onHttpFinish(HttpResponse response) {

					if (response instanceof HttpActionResponse) {

						if (response.getStateCode() == 0) {

							try {
								String jsonStr = (String) ((HttpActionResponse) response)
										.getResponseData();
								JSONObject jsonObject = new JSONObject(jsonStr);
								// JSON code 601 is accepted the same way as 200, so the member is
								// removed locally in both cases.
								if (jsonObject != null && (200 == jsonObject.optInt(
										"code", 0) || 601 == jsonObject.optInt(
												"code", 0))) {

									// The local removal runs only after the reply is accepted. If
									// it fails, error 252 is reported even though the server has
									// already answered 200 or 601.
									boolean group_result = chatDao.kickMember(groupid, kickid);
									if (group_result) {
										if (groupManagerListener != null) {
											groupManagerListener
											.onExecuteSuccess(4);
										}
									} else {
										if (groupManagerListener != null) {
											groupManagerListener.onExecuteError(
													4,
													new ChatProcessResult(
															252,
															"数据存储错误"));
										}
									}

								} else {
									if (groupManagerListener != null) {
										groupManagerListener.onExecuteError(
												4,
												new ChatProcessResult(
														253,
														"服务器错误"));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (groupManagerListener != null) {
									groupManagerListener.onExecuteError(
											4,
											new ChatProcessResult(
													251,
													"请求处理错误"));
								}
							}
						} else {
							if (groupManagerListener != null) {
								groupManagerListener.onExecuteError(
										4,
										new ChatProcessResult(
												101,
												"网络错误"));
							}
						}
					}

				}
			}, groupid, kickid);
		}

	}

	/**
	 * 请求退群.
	 * 
	 * @param groupid
	 *            群ID
	 * @param groupManagerListener
	 *            群成员监听器
	 */
	public void memberQuitGroup(final String groupid,
			final GroupListener groupManagerListener) {

		// If the group id is empty, error 250 is reported with operation code 5 and nothing is
		// sent.
		if (TextUtils.isEmpty(groupid)) {
			if (groupManagerListener != null) {
				groupManagerListener.onExecuteError(
						5, new ChatProcessResult(
								250,
								"参数错误"));
			}
		} else {

			mHttpManager.queryMemberQuitGroup(new HttpSimpleListener() {

				@Override
				public void onHttpFinish(HttpResponse response) {

					if (response instanceof HttpActionResponse) {
						if (response.getStateCode() == 0) {
							try {
								String jsonStr = (String) ((HttpActionResponse) response)
										.getResponseData();
								JSONObject jsonObject = new JSONObject(jsonStr);

								if (jsonObject != null && 200 == jsonObject.optInt(
										"code", 0)) {
									// After a 200 reply, chatDao.memberQuitGroup updates local
									// data for this group id. Its boolean picks success or error
									// 252.
									boolean result = chatDao
											.memberQuitGroup(groupid);

									if (groupManagerListener != null) {
										if (result) {
											groupManagerListener
											.onExecuteSuccess(5);
										} else {
											groupManagerListener
											.onExecuteError(
													5,
													new ChatProcessResult(
															252,
															"数据存储错误"));
										}
									}
								} else if (groupManagerListener != null) {
									groupManagerListener.onExecuteError(
											5,
											new ChatProcessResult(
													253,
													"服务器错误"));
								}

							} catch (Exception e) {
								e.printStackTrace();
								if (groupManagerListener != null) {
									groupManagerListener
											.onExecuteError(
													5,
													new ChatProcessResult(
															251,
															"请求处理错误"));
								}
							}
						} else {

							if (groupManagerListener != null) {
								groupManagerListener.onExecuteError(
										5,
										new ChatProcessResult(
												101,
												"网络错误"));
							}
						}
					}

				}
			}, groupid);

		}

	}

	/**
	 * 更新群信息.
	 * 
	 * @param groupid
	 *            群ID
	 * @param groupListener
	 *            异步回调接口
	 */
	public void SynGroupInfo(final String groupid,
			final GroupListener groupListener) {
		// Reports its errors with operation code 0, the same code that createGroup and
		// queryGroupInfo use.
		if (TextUtils.isEmpty(groupid)) {
			if (groupListener != null) {
				groupListener.onExecuteError(0,
						new ChatProcessResult(
								250,
								"参数错误"));
			}
		} else {
			// #--更新群信息
			AsyncTask<Void, Void, Void> synTask = new AsyncTask<Void, Void, Void>() {

				// Runs on the AsyncTask background thread, so the blocking HTTP call occupies only
				// that thread. Both listener callbacks are also delivered on it, not on the main
				// thread.
				@Override
				protected Void doInBackground(Void... params) {

					HttpResponse httpResponse = mHttpManager
							.queryGroupInfo(groupid);
					ChatUtil chatUtil = new ChatUtil();
					// ChatUtil turns the response into ContentValues for the group row. Any null
					// result is reported as error 252.
					ContentValues values = chatUtil
							.getGroupInfoContentValues(httpResponse);
					if (values != null) {
						groupDao.updateGroup(values);
						if (groupListener != null) {
							groupListener
									.onExecuteSuccess(0);
						}
					} else {
						if (groupListener != null) {
							groupListener
									.onExecuteError(
											0,
											new ChatProcessResult(
													252,
													"数据存储错误"));
						}
					}

					return null;
				}
			};

			// An AsyncTask instance can be executed only once, which is why a new task is built on
			// every call.
			synTask.execute();
		}
	}

	/**
	 * 获取群信息.
	 * 
	 * @param groupid
	 *            群ID
	 * @param groupManagerListener
	 *            群管理监听器
	 */
	public void queryGroupInfo(final String groupid,
			final GroupResponseListener groupManagerListener) {
		// An empty group id reports 250 through the integer form of GroupResponseListener.
		if (TextUtils.isEmpty(groupid)) {
			if (groupManagerListener != null) {
				groupManagerListener
						.onExecuteError(
								0,
								250);
			}
		} else {
			// #--更新群信息
			AsyncTask<Void, Void, Void> synTask = new AsyncTask<Void, Void, Void>() {

				// Performs the same fetch as SynGroupInfo, but hands the parsed GroupContact to
				// the listener on the worker thread instead of saving it. A null from
				// changeGroupContactInfo becomes error 252.
				@Override
				protected Void doInBackground(Void... params) {

					HttpResponse httpResponse = mHttpManager
							.queryGroupInfo(groupid);
					ChatUtil chatUtil = new ChatUtil();
					GroupContact groupContact = chatUtil
							.changeGroupContactInfo(httpResponse);
					List<GroupContact> lists = new ArrayList<GroupContact>();
					lists.add(groupContact);

					if (groupManagerListener != null) {
						if (groupContact != null) {
							if (groupManagerListener != null) {
								groupManagerListener
										.onExecuteSuccess(0,
												groupContact);
							}
						} else {
							if (groupManagerListener != null) {
								groupManagerListener
										.onExecuteError(
												0,
												252);
							}
						}

					}

					return null;
				}
			};

			synTask.execute();
		}
	}

	// #------------------------群成员处理-----------------------#

	/**
	 * 群名称设置(限群所有者)，请求成功后更新数据库中的群名称.
	 * 
	 * @param groupid
	 *            群id
	 * @param newNickname
	 *            新群名称
	 */
	public void updateGroupNickName(final String groupid,
			final String newNickname, final GroupListener groupManagerListener) {
		// The guard returns only when a listener exists. With a null listener, an empty id or name
		// is still sent to the server.
		if ((TextUtils.isEmpty(groupid) || TextUtils.isEmpty(newNickname))
				&& groupManagerListener != null) {
			groupManagerListener.onExecuteError(
					6,
					new ChatProcessResult(
							250,
							"参数错误"));
			return;
		}

		mHttpManager.updateGroupName(new HttpSimpleListener() {

			@Override
			public void onHttpFinish(HttpResponse response) {

				// The new name is written locally through chatDao.updateGroupName only after a 200
				// reply. A storage failure is logged and reported as 252 with operation code 6.
				if (response instanceof HttpActionResponse
						&& response.getStateCode() == 0) {

					String jsonStr = (String) ((HttpActionResponse) response)
							.getResponseData();

					// Only JSONException is caught here, whereas most other handlers in this class
					// catch Exception.
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject != null && 200 == jsonObject.optInt(
								"code", 0)) {

							boolean result = chatDao.updateGroupName(groupid,
									newNickname);
							if (groupManagerListener != null) {
								if (result) {
									groupManagerListener
											.onExecuteSuccess(6);
								} else {
									PALog.i(TAG, "群名称插入数据库失败!");
									groupManagerListener
											.onExecuteError(
													6,
													new ChatProcessResult(
															252,
															"数据存储错误"));
								}
							}
						} else {
							if (groupManagerListener != null) {
								groupManagerListener
										.onExecuteError(
												6,
												new ChatProcessResult(
														253,
														"服务器错误"));
							}
						}
					} catch (JSONException e) {
						if (groupManagerListener != null) {
							groupManagerListener
									.onExecuteError(
											6,
											new ChatProcessResult(
													251,
													"请求处理错误"));
						}
						e.printStackTrace();
					}

				} else {
					if (groupManagerListener != null) {
						groupManagerListener.onExecuteError(
								6,
								new ChatProcessResult(
										101,
										"网络错误"));
					}
				}

			}
		}, groupid, newNickname);

	}

	/**
	 * 群组员昵称修改.
	 * 
	 * @param groupid
	 * @param newNickname
	 * @param groupManagerListener
	 */
	public void updataMemberNickName(final String groupid,
			final String newNickname, final GroupListener groupManagerListener) {
		// Changes the logged-in user's own nickname in this group; the method takes no member id.
		// The guard returns only when a listener is present.
		if ((TextUtils.isEmpty(groupid) || TextUtils.isEmpty(newNickname))
				&& groupManagerListener != null) {
			groupManagerListener.onExecuteError(
					7,
					new ChatProcessResult(
							250,
							"参数错误"));
			return;
		}

		mHttpManager.updataMemberNickName(new HttpSimpleListener() {

			@Override
			public void onHttpFinish(HttpResponse response) {

				if (response instanceof HttpActionResponse
						&& response.getStateCode() == 0) {

					String jsonStr = (String) ((HttpActionResponse) response)
							.getResponseData();

					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject != null && 200 == jsonObject.optInt(
								"code", 0)) {

							// Updates only the member_nick column, in the row matching this group
							// and the username held by PMDataManager.
							boolean result = groupMemeberDao
									.updateGroupMemberColumn(
											"member_nick",
											newNickname,
											groupid,
											PMDataManager.getInstance()
													.getUsername());

							if (groupManagerListener != null) {
								if (result) {
									groupManagerListener
											.onExecuteSuccess(7);
								} else {
									PALog.i(TAG, "群昵称插入数据库失败!");
									groupManagerListener
											.onExecuteError(
													7,
													new ChatProcessResult(
															252,
															"数据存储错误"));
								}
							}
						} else {
							if (groupManagerListener != null) {
								groupManagerListener
										.onExecuteError(
												7,
												new ChatProcessResult(
														253,
														"服务器错误"));
							}
						}
					} catch (Exception e) {
						if (groupManagerListener != null) {
							groupManagerListener
									.onExecuteError(
											7,
											new ChatProcessResult(
													251,
													"请求处理错误"));
						}
						e.printStackTrace();
					}

				} else {
					if (groupManagerListener != null) {
						groupManagerListener.onExecuteError(
								7,
								new ChatProcessResult(
										101,
										"网络错误"));
					}
				}

			}
		}, groupid, newNickname);

	}

	/**
	 * 上传群图像.
	 * 
	 * @param context
	 *            上下文
	 * @param groupid
	 *            群ID
	 * @param imagePath
	 *            上传图片的路径
	 * @param groupResponseListener
	 *            响应监听器
	 */
	public void updataGroupHeadImage(Context context, final String groupid,
			final String imagePath,
			final GroupResponseListener groupResponseListener) {

		// Context, group id and image path are all required. If any is missing, error 250 is
		// reported with operation code 8.
		if (context == null || TextUtils.isEmpty(groupid)
				|| TextUtils.isEmpty(imagePath)) {
			if (groupResponseListener != null) {
				groupResponseListener
						.onExecuteError(8,
								250);
			}
		} else {

			// The upload runs in two steps. The image file is sent first; its download URL is then
			// sent to the group API from paserUploadGroupImgToQINIUResponse. onHttpBegin does
			// nothing.
			mHttpManager.upLoadGroupHeadImage(context, imagePath, new HttpListener() {

				@Override
				public void onHttpFinish(HttpResponse response) {
					paserUploadGroupImgToQINIUResponse(groupid, response, groupResponseListener);

				}

				@Override
				public void onHttpBegin(HttpRequest request) {

				}
			});
		}
	}

	/**
	 * URL 解析.
	 * 
	 * @param groupid
	 * @param response
	 * @param groupResponseListener
	 */
	private void paserUploadGroupImgToQINIUResponse(final String groupid,
			HttpResponse response, final GroupResponseListener groupResponseListener) {

		// First-step handler. With state 0 and an HttpUploadResponse, it sends the download URL to
		// updataGroupHeadImage. A non-zero state is logged and reported as 253. A state-0 response
		// of another type starts no second request and reaches no listener.
		if (response.getStateCode() == 0) {
			if (response instanceof HttpUploadResponse) {
				HttpUploadResponse bitmapResponse = (HttpUploadResponse) response;
				final String portraiturl = bitmapResponse.getDownloadUrl();
				mHttpManager.updataGroupHeadImage(new HttpSimpleListener() {

					@Override
					public void onHttpFinish(HttpResponse response) {
						paserUploadLoadGroupImgResponse(groupid, response, groupResponseListener);

					}
				}, groupid, portraiturl);
			}
		} else {
			PALog.i(TAG, "群图像上传七牛服务器失败!" + "返回码:" + response.getStateCode());
			if (groupResponseListener != null) {
				groupResponseListener.onExecuteError(8,
						253);
			}
		}
	}

	/**
	 * Http 响应解析.
	 * 
	 * @param groupid
	 * @param response
	 * @param groupResponseListener
	 */
	private void paserUploadLoadGroupImgResponse(final String groupid,
			HttpResponse response, final GroupResponseListener groupResponseListener) {

		// Second-step handler: confirms that the group API accepted the portrait URL, then stores
		// it locally. A non-zero state is logged and reported as 253.
		if (response.getStateCode() == 0) {

			String data = (String) ((HttpActionResponse) response).getResponseData();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(data);
				// The code is compared as a string, so a JSON number 200 and the string "200" both
				// match through optString.
				if (jsonObject.optString("code").equals("200")) {
					// The stored path is read back from the second element of the Object[] the
					// request was built with, not from the reply body. The returned GroupContact
					// carries only that image path.
					String imagePath = (String) ((Object[]) response.getHttpRequest().getData())[1];

					GroupContact groupContact = new GroupContact();
					groupContact.setImagePath(imagePath);
					boolean result = chatDao.updateGroupHeadImg(groupid, imagePath);

					if (groupResponseListener != null) {
						if (result) {
							groupResponseListener.onExecuteSuccess(8,
									groupContact);
						} else {
							groupResponseListener.onExecuteError(8,
									252);
						}
					}
				} else {

					if (groupResponseListener != null) {
						groupResponseListener.onExecuteError(8,
								253);
					}

				}

			} catch (JSONException e) {
				PALog.i(TAG, "服务器返回群图像数据解析失败! " + jsonObject);
				if (groupResponseListener != null) {
					groupResponseListener.onExecuteError(8,
							251);
				}
				e.printStackTrace();
			}

		} else {
			PALog.i(TAG, "群图像上传服务器失败!" + "返回码:" + response.getStateCode());
			if (groupResponseListener != null) {
				groupResponseListener.onExecuteError(8,
						253);
			}
		}
	}

	// #------------------------群成员处理-----------------------#
	/**
	 * 获取所有群成员列表，过滤已经退群的成员.
	 * 
	 * @param groupid
	 *            群id
	 * @return 成员列表
	 */
	public List<GroupMemberContact> getAllMembersFilterLeave(String groupid) {
		// Returns members of the group, with those who have left filtered out by the DAO;
		// getAllMembers below keeps everyone.
		return groupMemeberDao.getAllMembersFilterLeave(groupid);
	}

	/**
	 * 获取所有群成员列表.
	 * 
	 * @param groupid
	 *            群id
	 * @return 成员列表
	 */
	public List<GroupMemberContact> getAllMembers(String groupid) {
		return groupMemeberDao.getAllMembers(groupid);
	}

	/**
	 * 获取群私有成员列表.
	 * 
	 * @param groupid
	 *            群id
	 * @return 成员列表
	 */
	public List<GroupMemberContact> getPrivateMembers(String groupid) {
		return groupMemeberDao.getPrivateMembers(groupid);
	}

	/**
	 * 保存群到通讯录.
	 * 
	 * @param groupid
	 *            群ID
	 * @param state
	 *            是否保存到通讯录的状态
	 */
	public void saveGroupToContact(final String groupid, final String state,
			final GroupListener groupManagerListener) {
		// The guard returns only when a listener exists. After a 200 reply, state is written
		// unchanged into the address_book column, the same column that group sync fills from
		// adrBookSwitch.
		if ((TextUtils.isEmpty(groupid) || TextUtils.isEmpty(state))
				&& groupManagerListener != null) {
			groupManagerListener.onExecuteError(
					10,
					new ChatProcessResult(
							250,
							"参数错误"));
			return;
		}

		mHttpManager.updateGroupToContact(new HttpSimpleListener() {

			@Override
			public void onHttpFinish(HttpResponse response) {
				if (response instanceof HttpActionResponse
						&& response.getStateCode() == 0) {

					String data = null;
					try {
						HttpActionResponse httpActionResponse = (HttpActionResponse) response;
						data = (String) httpActionResponse.getResponseData();
						JSONObject json = new JSONObject(data);
						if (json != null && 200 == json.optInt(
								"code", 0)) {

							// Its boolean decides between success with operation code 10 and error
							// 252.
							boolean result = groupDao
									.updateGroupByColumnName(groupid,
											"address_book",
											state);

							if (result) {
								if (groupManagerListener != null) {
									groupManagerListener
											.onExecuteSuccess(10);
								}
							} else {
								if (groupManagerListener != null) {
									groupManagerListener
											.onExecuteError(
													10,
													new ChatProcessResult(
															252,
															"数据存储错误"));
								}
							}
						} else {
							if (groupManagerListener != null) {
								groupManagerListener
										.onExecuteError(
												10,
												new ChatProcessResult(
														253,
														"服务器错误"));
							}
						}
					} catch (Exception e) {
						PALog.i(TAG, "数据解析失败!,返回数据:" + data);
						if (groupManagerListener != null) {
							groupManagerListener
									.onExecuteError(
											10,
											new ChatProcessResult(
													251,
													"请求处理错误"));
						}
						e.printStackTrace();
					}

				} else {

					if (groupManagerListener != null) {
						groupManagerListener
								.onExecuteError(
										10,
										new ChatProcessResult(
												101,
												"网络错误"));
					}

				}
			}
		}, groupid, state);

	}

	/**
	 * 根据群和成员ID获取群成员昵称.
	 * 
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	public String getMemberNickName(String groupId, String memberId) {
		return groupMemeberDao.getGroupMemberNickname(groupId, memberId);
	}

	/**
	 * 根据群和用户名称获取就此成员的名称.
	 * 
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	public String getOneMemberNickName(String groupId, String memberId) {
		return groupMemeberDao.getOneMemeberNickName(groupId, memberId);
	}

	/**
	 * 获取群组员对象.
	 * 
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	public GroupMemberContact getGroupMemberContact(String groupId,
			String memberId) {
		// Both ids are first reduced with JidManipulator's getUsername, so callers may pass full
		// JIDs as well as bare ids.
		String groupid = JidManipulator.Factory.create().getUsername(groupId);
		String usernamed = JidManipulator.Factory.create().getUsername(
				memberId);
		return groupMemeberDao
				.getGroupMember(groupid, usernamed, true);
	}

	/**
	 * 群成员列表获取.
	 * 
	 * @param groupid
	 *            群ID
	 * @param usernameList
	 *            成员用户名列表
	 * @param groupMemberListener
	 *            群成员监听器
	 */
	public void getGroupMemberInfo(final String groupid,
			final List<String> usernameList,
			final GroupMemberListener groupMemberListener) {
		// A null username list or an empty group id returns here only when a listener exists.
		// Otherwise the request is sent anyway.
		if ((TextUtils.isEmpty(groupid) || usernameList == null)
				&& groupMemberListener != null) {
			groupMemberListener.onExecuteError(
					11,
					250);
			return;
		}

		mHttpManager.queryMemberInfo(new HttpSimpleListener() {

			@Override
			public void onHttpFinish(HttpResponse response) {

				if (response instanceof HttpActionResponse
						&& response.getStateCode() == 0) {

					String data = null;
					try {
						HttpActionResponse httpActionResponse = (HttpActionResponse) response;
						data = (String) httpActionResponse.getResponseData();
						JSONObject json = new JSONObject(data);
						if (json != null && 200 == json.optInt(
								"code", 0)) {

							// The body is a JSON array string of members. Each entry's own groupId
							// is stored, not the groupid argument, which differs from group sync.
							JSONArray jsonArray = new JSONArray(
									json.optString("body"));
							List<GroupMemberContact> memberList = new ArrayList<GroupMemberContact>();
							for (int i = 0; i < jsonArray.length(); i++) {
								GroupMemberContact contact = new GroupMemberContact();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String groupId = jsonObject
										.optString("groupId");
								String jid = jsonObject.optString("jid");
								String nickName = jsonObject
										.optString("nickName");
								String status = jsonObject.optString("status");
								String memberPortrait = jsonObject
										.optString("memberPortrait");
								String userNick = jsonObject
										.optString("userNick");

								contact.setGroupId(groupId);
								// The username is the part of the jid before the first "@", so
								// "u1@host" gives "u1". A jid without "@" is kept whole.
								contact.setUsername(jid.split("@")[0]);
								contact.setMemberStauts(status);
								contact.setImagePath(memberPortrait);
								contact.setMemberNick(nickName);
								contact.setMemberRole(CommonUtils
										.getGroupMemberRole(jsonObject
												.optString("affiliation")));
								// userNick replaces the nickName set above only when the group
								// nickname is empty.
								if (TextUtils.isEmpty(nickName)) {
									contact.setMemberNick(userNick);
								}
								memberList.add(contact);
							}

							// All parsed members are inserted in one batch. On success the
							// listener receives this same list with operation code 11.
							boolean result = groupMemeberDao
									.insertGroupMemberList(memberList);

							if (groupMemberListener != null) {
								if (result) {
									groupMemberListener
											.onExecuteSuccess(
													11,
													memberList);
								} else {
									groupMemberListener
											.onExecuteError(
													11,
													252);
								}
							}
						} else {

							if (groupMemberListener != null) {
								groupMemberListener.onExecuteError(
										11,
										253);
							}
						}

					} catch (Exception e) {
						PALog.i(TAG, "数据解析失败!,返回数据:" + data);
						if (groupMemberListener != null) {
							groupMemberListener.onExecuteError(
									11,
									251);
						}
						e.printStackTrace();

					}

				} else {
					if (groupMemberListener != null) {
						groupMemberListener.onExecuteError(
								11,
								101);
					}
				}

			}
		}, groupid, usernameList);
	}

	// #---------------------群成员列表获取---------------------#
	/**
	 * 发送同步群和群成员请求，按GROUP_PAGE分页，未结束时继续请求下一页.
	 * 
	 * @param groupid
	 *            群ID
	 * @param groupAndMemberListener
	 *            群管理监听器
	 */
	public void getGroupListAndMemberList(final String groupid,
			final GroupListener groupAndMemberListener) {
		// An empty group id reports 250 with operation code 13 and starts no task.
		if (TextUtils.isEmpty(groupid)) {
			if (groupAndMemberListener != null) {
				groupAndMemberListener.onExecuteError(13,
						new ChatProcessResult(250,
								"参数错误"));
			}

		} else {
			
			AsyncTask<Void, Void, Void> groupMemberTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Reads the stored version on the worker thread before each page request.
					// GROUP_PAGE is read at the moment the request is built, not when the reply
					// arrives.
					String groupVersion = groupDao.getGroupVersion(groupid);
					PALog.e("groupsync", "发送同步群和群成员请求" + "groupId: " + groupid + ",groupVersion:" + groupVersion);
					mHttpManager.queryGroupAndMemberInfo(new HttpSimpleListener() {

						@Override
						public void onHttpFinish(HttpResponse response) {
							if (response instanceof HttpActionResponse && response.getStateCode() == 0) {
								String data = null;
								try {
									HttpActionResponse httpActionResponse = (HttpActionResponse) response;
									data = (String) httpActionResponse.getResponseData();
									JSONObject json = new JSONObject(data);
									PALog.i("groupsync", "群成员同步成功" + json.toString());
									if (json != null && 200 == json.optInt(
											"code", 0)) {
										JSONObject jsonObject = new JSONObject(json.optString("body"));
										String groupInfostr = jsonObject.optString("groupInfo");
										// optBoolean defaults to false, so a reply without isEnd
										// is treated as having more pages and triggers another
										// request.
										boolean isEnd = jsonObject.optBoolean("isEnd");

										// The group row is refreshed whenever a page carries
										// groupInfo. adrBookSwitch is read from the body itself,
										// not from groupInfo.
										if (!TextUtils.isEmpty(groupInfostr)) {
											String adrBookSwitch = jsonObject.optString("adrBookSwitch");
											JSONObject groupInfo = new JSONObject(groupInfostr);
											ContentValues values = new ContentValues();
											values.put("user_name", 
													groupInfo.optString("groupId"));
											values.put("group_type", 
													CommonUtils.getGroupType(groupInfo.optString("groupType")));
											values.put("max_number", 
													groupInfo.optInt("maxUsers"));
											values.put("nick_name", 
													groupInfo.optString("name"));
											values.put("name_status", 
													groupInfo.optString("nameStatus"));
											values.put("image_path", 
													groupInfo.optString("portraitUrl"));
											values.put("address_book", 
													adrBookSwitch);
											groupDao.updateGroup(values);
										}

										// 添加群成员
										List<GroupMemberContact> groupMemberList = new ArrayList<GroupMemberContact>();
										// memberList must be a JSON array string. Anything else
										// throws, and the catch sets the page back to 1 and
										// reports 251.
										JSONArray memberList = new JSONArray(jsonObject.optString("memberList"));
										for (int i = 0; i < memberList.length(); i++) {
											GroupMemberContact groupMemberContact = new GroupMemberContact();
											JSONObject object = memberList.optJSONObject(i);
											groupMemberContact.setMemberRole(CommonUtils.getGroupMemberRole(object.optString("affiliation")));
											groupMemberContact.setUsername(JidManipulator.Factory.create().getUsername(object.optString("jid")));
											groupMemberContact.setGroupId(groupid);
											groupMemberContact.setMemberNick(object.optString("nickName"));
																						
											// Server status "1" is stored as local -1, and every
											// other value, including a missing one, as 1. For
											// example, "0" gives 1 and "1" gives -1.
											String status = object.optString("status");
											if("1".equals(status)){
												status = "-1";
											} else {
												status = "1";
											}
											groupMemberContact.setLoacl(Integer.parseInt(status));
											
											if (TextUtils.isEmpty(groupMemberContact.getMemberNick())) {
												groupMemberContact.setMemberNick(object.optString("userNick"));
											}

											groupMemberContact.setImagePath(object.optString("memberPortrait"));
											
											// For the logged-in user, the same local value is also
											// copied onto the group row. isExistMember compares
											// that value against -1.
											if (CommonUtils.checkIsLoginUser(groupMemberContact.getUserName())){
												groupDao.updateGroupLocal(groupid, groupMemberContact.getLoacl());
											}
											groupMemberList.add(groupMemberContact);
										}

										String version = jsonObject.optString("gversion");

										boolean result = groupMemeberDao.insertGroupMemberList(groupMemberList);
										// The version column is only overwritten when the server
										// sends a non-empty gversion, and only after the members
										// of the last page were inserted.
										if (result && isEnd && !TextUtils.isEmpty(version)) {
											groupDao.updateGroupByColumnName(groupid, "version", version);
										}

										// Success is reported once, on the last page. Intermediate
										// pages that store correctly report nothing, and a storage
										// failure on any page reports 252.
										if (groupAndMemberListener != null) {
											if (result && isEnd) {
												groupAndMemberListener.onExecuteSuccess(13);
											} else if (!result) {
												groupAndMemberListener.onExecuteError(13,
														new ChatProcessResult(252,
																"数据存储错误"));
											}
										}

										//递归调用从新发送一次新的分页请求
										if (result) {
											// Each further page is a new call that starts a new
											// AsyncTask using the incremented GROUP_PAGE. Every
											// failure path sets the page back to 1, so the next
											// sync starts from the first page.
											if (!isEnd) {
												GROUP_PAGE += 1;
												getGroupListAndMemberList(groupid, groupAndMemberListener);
											} else {
												GROUP_PAGE = 1;
											}
										} else {
											GROUP_PAGE = 1;
										}
									} else {
										GROUP_PAGE = 1;

										if (groupAndMemberListener != null) {
											groupAndMemberListener.onExecuteError(13,
													new ChatProcessResult(253,
															"服务器错误"));
										}
									}
								} catch (Exception e) {
									PALog.i(TAG, "数据解析失败!,返回数据:" + data);
									GROUP_PAGE = 1;

									if (groupAndMemberListener != null) {
										groupAndMemberListener.onExecuteError(13,
												new ChatProcessResult(251,
														"请求处理错误"));
									}
									e.printStackTrace();
								}
							} else {
								GROUP_PAGE = 1;

								if (groupAndMemberListener != null) {
									groupAndMemberListener.onExecuteError(13,
											new ChatProcessResult(101,
													"网络错误"));
								}
							}

						}
					}, groupVersion, GROUP_PAGE + "", groupid);
					
					return null;
				}
			};
			
			groupMemberTask.execute();
		}

	}

	/**
	 * 查询本地数据库数据是否存在.
	 * 
	 * @param groupId
	 * @param username
	 * @return false表示不存在; true表示存在.
	 */

	public boolean isExistMember(String groupId, String username) {
		// Answers from the group row's local value alone. It returns true unless that value is -1,
		// which group sync stores when the server gives the logged-in user status "1".
		return groupDao.getGroupLocal(groupId) != -1;
	}

	/**
	 * 根据群ID查询群头像.
	 * 
	 * @param groupId
	 * @return
	 */
	public String getGroupHeadImg(String groupId) {
		return groupDao.getGroupHeadImg(groupId);
	}

	/**
	 * 根据groupId获取群名称.
	 * 
	 * @param groupId
	 * @return
	 */
	public String getGroupName(String groupId) {
		return groupDao.getGroupName(groupId);
	}

	/**
	 * 群版本校验.
	 * 
	 * @param groupId
	 *            群ID
	 * @return
	 */
	public  boolean matchVersion(String groupId) {

		// Compares two columns. gversion holds the server version saved by matchVersionByServer;
		// version holds the value written after the last complete sync.
		String localVersion = groupDao.getGroupVersion(groupId);
		String groupGVersion = groupDao
				.getGroupGVersion(groupId);

		// Both columns are parsed as long, so each must hold numeric text.
		long parseLong = Long.parseLong(groupGVersion);
		long parseLong2 = Long.parseLong(localVersion);

		// Returns true when both are 0 or when the server version is larger. For example, 0/0
		// gives true, 5/3 gives true, 3/3 gives false and 3/5 gives false.
		if (parseLong == parseLong2 && parseLong == 0 || parseLong > parseLong2) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * 根据groupID 请求群版本进行校验.
	 * 
	 * @param groupId
	 * @param groupListener
	 * @return
	 */
	public  boolean matchVersionByServer(
			final String groupId, final GroupListener groupListener) {
		PALog.e("groupsync", "matchVersionByServer");
		mHttpManager.queryGroupVersion(new HttpSimpleListener() {

			@Override
			public void onHttpFinish(HttpResponse response) {

				if (response instanceof HttpActionResponse
						&& response.getStateCode() == 0) {
					try {
						HttpActionResponse httpActionResponse = (HttpActionResponse) response;
						String data = (String) httpActionResponse
								.getResponseData();
						JSONObject json = new JSONObject(data);

						if (json != null && 200 == json.optInt(
								"code", 0)) {
							String gversion = new JSONObject(
									json.optString("body"))
									.optString("gversion");
							
							String localVersion = groupDao.getGroupVersion(groupId);
							
							PALog.i("groupsync", "请求版本结束： gversion" + gversion + ",localVersion:" + localVersion);
							// A non-empty gversion that differs, ignoring case, from the stored
							// version is saved to the gversion column, and a full paged sync
							// begins. That sync's last page writes the value into version, so the
							// next check finds the two equal.
							if (!TextUtils.isEmpty(gversion) && !gversion.equalsIgnoreCase(localVersion)) {
								// 版本发生改变,群和群成员更新GVERSION的值,重新请求群和群成员的数据
								 
								 groupDao.updataGroupGversion(groupId,
								 gversion);
								 getGroupListAndMemberList(groupId, groupListener);
							}
						}

					} catch (Exception e) {
						// Only a thrown exception reaches the listener, with error 251. Equal
						// versions, non-200 codes and HTTP failures call no listener.
						PALog.e("groupsync", "请求出错");
						if (groupListener != null) {
							groupListener.onExecuteError(13, 
									new ChatProcessResult(
											251,
											"请求处理错误"));
						}
					}
				}
			}
		}, groupId);
		// Returns true as soon as the request is issued, before any comparison has happened.
		return true;
	}


}
