/*
 * JavaScript bridge for a meeting page in MWebView. Page code calls these methods, and results go
 * back by loading javascript:callback("...") with the value JSON-quoted as one string argument.
 * Methods that hit the network or the contact store run on a new thread and then post back through
 * a Handler created with this object, so loadUrl, dialogs and toasts run on that Handler's thread.
 * Contact lists are serialised with Gson, and an empty list is sent as the empty string rather
 * than "[]". The full local address book is cached in a static field shared by all instances.
 */
package com.pingan.eztpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.activity.PhoneMeetingActivity;
import com.pingan.eztpro.activity.SuggestionActivity;
import com.pingan.eztpro.base.MWebView;
import com.pingan.eztpro.dto.Contact;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.ContactUtil;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Metting_js {
	private static final String TAG = Metting_js.class.getSimpleName();
	private Context context;  
	private MWebView webView;  
	private Dialog dialog;
	private Activity activity;
    /**
     * The Handler binds to the Looper of the thread that builds this object, so construction must
     * happen on a thread with a Looper, normally the UI thread.
     */
    private Handler handler = new Handler();
    private static List<Contact> contact;
	/**
	 * Written by the "allcontacts" worker thread and read by search threads, hence volatile; null
	 * until the first full load.
	 */
	private static volatile List<Contact> contacts;
	public Metting_js(Context context, MWebView webView, Dialog dialog) {  
        this.context = context;  
        this.webView = webView;
        this.dialog = dialog;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)context;
    }

	@JavascriptInterface
	public void toFeedbackPage() {
		// JavascriptInterface methods are called on a WebView background thread, so the activity
		// start is moved to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, SuggestionActivity.class);
				intent.putExtra("type", "meeting");
				context.startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void getDeviceNameAndVersion(final String javascriptCallback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String brand = Build.BRAND;
				String model = Build.MODEL;
				String phoneName = brand + "-" + model;
				String version = "android" + Build.VERSION.RELEASE;
				// For example, brand A, model B and release 9 give "A-B+android9+EZT".
				String param = phoneName+"+"+version+"+EZT";
				// JSONObject.quote escapes the value into a JS string literal; the callback name
				// is inserted as given.
				webView.loadUrl("javascript:"+javascriptCallback+"("+JSONObject.quote(param)+")");
			}
		});
	}

	@JavascriptInterface
	public void searchcontact(final String key,final String callbackName){
		// Fuzzy-searches the directory by name and returns SURNAME, UID and ORG_NAME from
		// resultBody.USERINFO.
		final MyHttpFactory factory = new MyHttpFactory(context);
		final List<Contact> lists = new ArrayList<Contact>();
		final Gson gson = new Gson();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String,Object> map= new Hashtable<String,Object>();
				map.put("fuzzyWord", key);
				final JSONObject object = factory.getResultByPOST(AppState.ESBQUERYCOMPANY, map);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// A null response means the callback is never called; a parse failure
						// calls it with "".
						if(object!=null){
							try {
								JSONArray jsonObject = object.getJSONObject("resultBody").getJSONArray("USERINFO");
								for(int i=0;i<jsonObject.length();i++){
									Contact person = new Contact();
									JSONObject jsonObject2 = jsonObject.getJSONObject(i);
									person.setUsername(jsonObject2.getString("SURNAME"));
									person.setUmid(jsonObject2.getString("UID"));
									person.setDepartment(jsonObject2.getString("ORG_NAME"));
									lists.add(person);
									FcLog.d("集团人员通讯录-person", person.toString());
								}
								// With no entries the page receives "" rather than an empty JSON
								// array.
								String i = "";
								if(lists.size()>0){
									i = gson.toJson(lists);
								}
								FcLog.d("集团人员通讯录",i);
								webView.loadUrl("javascript:"+callbackName+"("+JSONObject.quote(i)+")");
							} catch (Exception e) {
								FcLog.e("TAG", e.toString());
								webView.loadUrl("javascript:"+callbackName+"("+JSONObject.quote("")+")");
							}
						}
						
					}
				});
			}
		}).start();
	}

	@JavascriptInterface
	public void searchcontactdetails(final String key,final String callbackName){
		// Looks up one person by queryUM and reads resultBody.queryList; it is like searchcontact
		// but also fills the mobile and office phone through ContactUtil.checkString.
		final MyHttpFactory factory = new MyHttpFactory(context);
		final List<Contact> lists = new ArrayList<Contact>();
		final Gson gson = new Gson();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Map<String,Object> map= new Hashtable<String,Object>();
				map.put("queryUM", key);
				final JSONObject object = factory.getResultByPOST(AppState.ESBQUERYMO, map);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// As in searchcontact, a null response calls no callback and a parse
						// failure sends "".
						if(object!=null){
							try {
								JSONArray jsonObject = object.getJSONObject("resultBody").getJSONArray("queryList");
								for(int i=0;i<jsonObject.length();i++){
									Contact person = new Contact();
									JSONObject jsonObject2 = jsonObject.getJSONObject(i);
									person.setUsername(jsonObject2.getString("SURNAME"));
									person.setUmid(jsonObject2.getString("UID"));
									person.setDepartment(jsonObject2.getString("ORG_NAME"));
									String Mobile = jsonObject2.getString("MOBILE_NO");
									String OfficePhone = jsonObject2.getString("IP_TEL");
									person.setMobile(ContactUtil.checkString(Mobile));
									person.setOfficephone(ContactUtil.checkString(OfficePhone));
									lists.add(person);
									FcLog.d("具体信息-person", person.toString());
								}
								String i = "";
								if(lists.size()>0){
									i = gson.toJson(lists);
								}
								FcLog.d("具体信息",i);
								webView.loadUrl("javascript:"+callbackName+"("+JSONObject.quote(i)+")");
							} catch (Exception e) {
								FcLog.e("TAG", e.toString());
								webView.loadUrl("javascript:"+callbackName+"("+JSONObject.quote("")+")");
							}
						}
						
					}
				});
			}
		}).start();
	}

	@JavascriptInterface
	public void  searchphonecontact(final String key,final String callbackName){
		final Gson gson = new Gson();
		// The key "allcontacts" reloads the whole address book into the shared cache; any other
		// key is trimmed and searched within the cached list.
		if("allcontacts".equals(key)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					contacts = ContactUtil.getLocalContact(context);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							String i = "";
							if(contacts.size()>0){
								i = gson.toJson(contacts);
							}
							FcLog.d("本地所有",i);
							webView.loadUrl("javascript:"+callbackName+"("+JSONObject.quote(i)+")");
						}
					});
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The volatile field is read once into a local. If it is still null, the
					// address book is loaded for this search only and not stored in the cache.
					List<Contact> all = contacts;
					if(all == null){
						all = ContactUtil.getLocalContact(context);
					}
					final List<Contact> result = ContactUtil.searchLocalContact(key.trim(),all);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							String i = "";
							if(result.size()>0){
								i = gson.toJson(result);
							}
							FcLog.d("本地个人",i);
							webView.loadUrl("javascript:"+callbackName+"("+JSONObject.quote(i)+")");
						}
					});
					
				}
			}).start();
		}
	}

	@JavascriptInterface
	public void changeTitle(String title){
		// Runs directly on the bridge thread without posting to the Handler.
		PhoneMeetingActivity.setTitle(title);
	}

	@JavascriptInterface
	public void getPasession(final String callBack){
		final MyHttpFactory factory = new MyHttpFactory(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Map<String,Object> map = new Hashtable<String,Object>();
					// Any failure, including a missing user session object, is caught and logged,
					// and the callback is not called.
					map.put("umId", AppState.result.getUserExtend().getUmId());
					JSONObject object = factory.getResultByPOST(AppState.SSOLOGIN, map);
					if(object!=null){
						JSONArray jsonArray = object.getJSONArray("resultBody");
						// Every entry whose key is PASESSION posts a callback of
						// "PASESSION=<value>", so duplicate keys call it more than once and no
						// match calls it never.
						for(int i=0;i<jsonArray.length();i++){
							String key = jsonArray.getJSONObject(i).getString("key");
							if("PASESSION".equals(key)){
								final String value = jsonArray.getJSONObject(i).getString("value");
								final String fuck = "PASESSION="+value;
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										webView.loadUrl("javascript:"+callBack+"("+JSONObject.quote(fuck)+")");
										
									}
								});
							}
						}
					}
				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
				}
			}
		}).start();
	}

	@JavascriptInterface
	public void showLoading(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try{
					// A dialog is created on first use if none was passed in; exceptions from
					// creating or showing it are ignored.
					if(dialog==null){
						dialog = Util.getLoading(context, "正在加载");
					}
					dialog.show();
				}catch (Exception e){

				}
			}
		});
	}

	@JavascriptInterface
	public void hideLoading(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Does the same as loadFinish: it dismisses the dialog if one exists.
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}

	@JavascriptInterface
	public void loadFinish(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// If no dialog was ever set or created, this does nothing.
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Finishes the hosting activity directly from the bridge thread.
	 */
	@JavascriptInterface
	public void backToHome(){
		((Activity)context).finish();
	}

	@JavascriptInterface
	public void getPhoneNumber(final String callback){
		// The number is read on the bridge thread before posting; String.valueOf turns a null
		// number into the text "null".
		final String phoneNumber = AppState.result.getUserInfoDto().getTelPhone();
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:"+callback+"("+JSONObject.quote(String.valueOf(phoneNumber))+")");
			}
		});
	}

	@JavascriptInterface
	public void alert(final String str){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The toast is shown on the Handler's thread.
				Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
