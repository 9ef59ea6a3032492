/*
 * A search bar with two states: a normal layout holding a search button, and a search layout with
 * a text field, a cancel button and a clear icon. Clicks switch between the states through
 * changeSearchState, which swaps the layouts, shows or hides the soft keyboard and reports the new
 * state to an optional callback. Each edit that leaves the text non-empty is reported to the
 * callback as a search key.
 */
package com.pingan.imui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.UiUtilities;

/**
 * @ClassName: PASearchView
 * @Description: 搜索页面
 * 
 */
public class PASearchView extends LinearLayout implements View.OnClickListener,
	TextWatcher {

	private SearchStateCallback mCallback;
	
	private RelativeLayout mSearchNormalLayout;
	private Button mSearchNormalBtn;
	private RelativeLayout mSearchLayout;
	private ImageView mRemoveView;
	private EditText mSearchEditText;
	private Button mCancelBtn;
	
	private Context mContext;
	
	
	private String mUserName;
	private String mType;
	/**
	 * Holds the last state applied by changeSearchState or setCurrentSearchState.
	 */
	private int currentState = SearchStateCallback.SEARCH_STATE_NO;

	/**
	 * @ClassName: SearchStateCallback
	 * @Description: 搜索状态变化及搜索内容回调
	 */
	public interface SearchStateCallback {

		public static final int SEARCH_STATE_NO = 0X00;
		public static final int SEARCH_STATE_YES = 0X01;

		public void onChange(int currentState);

		public void onSearch(String key);
	}

	/**
	 * @Description: 构造方法
	 * @param context
	 * @param attrs
	 */
	public PASearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context ;
		// initView applies the normal state before any callback can be set, so construction never
		// reports a state change.
		initView() ;
		setListener() ;
	}
	
	
	public PASearchView(Context context) {
	       super(context);
	       this.mContext = context ;
	       initView();
	       setListener();
	}

	/**
	* @Description: 初始化View
	*/
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.chat_session_search_layout, null);
		this.addView(v);
		// Lookups go through this view, which finds the ids inside the inflated child.
		mSearchNormalLayout = (RelativeLayout)this.findViewById(R.id.search_normal_rl);
        mSearchNormalBtn    = (Button)this.findViewById(R.id.search_btn) ; 
        
        mSearchLayout       = (RelativeLayout)this.findViewById(R.id.search_rl);
        mCancelBtn          = (Button)this.findViewById(R.id.cancel_btn) ; 
        mRemoveView         = (ImageView)this.findViewById(R.id.icon_delete);
        mSearchEditText     = (EditText)this.findViewById(R.id.search_et);
        changeSearchState(SearchStateCallback.SEARCH_STATE_NO);
	}
	
    /**
    * @Description: 设置点击事件
    */
    private void setListener() {
    	mSearchNormalBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(this);
        mRemoveView.setOnClickListener(this);
    }

	/**
	 * @Description: 改变搜索状态
	 * @param searchState
	 */
	public void changeSearchState(int searchState) {
		
		// Only the two known states change the layouts and the recorded state. Any other value
		// skips both but still reaches the callback, so the callback hears every value passed in.
		switch (searchState) {
		case SearchStateCallback.SEARCH_STATE_NO:

			UiUtilities.setVisibilitySafe(mSearchNormalLayout, View.VISIBLE);
			UiUtilities.setVisibilitySafe(mSearchLayout, View.GONE);
			CommonUtils.hideSoftKeyBoardView(mContext, mSearchEditText);
			currentState = searchState;
			break;
		case SearchStateCallback.SEARCH_STATE_YES:
			UiUtilities.setVisibilitySafe(mSearchNormalLayout, View.GONE);
			UiUtilities.setVisibilitySafe(mSearchLayout, View.VISIBLE);
			currentState = searchState;
			CommonUtils.showSoftKeyBoardView(mContext,mSearchEditText);
			break;
		default:
			break;
		}
		if (mCallback != null) {
			mCallback.onChange(searchState);
		}
	}

	public void setSearchStateCallback(SearchStateCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			changeSearchState(SearchStateCallback.SEARCH_STATE_YES);
			 break ;
        case R.id.cancel_btn:
        	changeSearchState(SearchStateCallback.SEARCH_STATE_NO);
        	// The state switches first. Clearing the text then fires afterTextChanged with empty
        	// text, which hides the clear icon and sends no search.
        	mSearchEditText.setText("");
        	break ;
        case R.id.icon_delete:
        	mSearchEditText.setText("");
        	break ;
		}
		
	}
 
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text only hides the clear icon, so clearing the field never reaches onSearch.
		if (s == null|| TextUtils.isEmpty(s.toString())) {
			UiUtilities.setVisibilitySafe(mRemoveView,View.GONE);
		} else {
			UiUtilities.setVisibilitySafe(mRemoveView,View.VISIBLE);
			if (mCallback != null) {
				mCallback.onSearch(s == null ? "" : s.toString());
			}
		}

	}
 
	public int getCurrentSearchState() {
		return currentState;
	}

	public void setCurrentSearchState(int currentState) {
		// Only overwrites the recorded state; visibility, the keyboard and the callback are left
		// alone.
		this.currentState = currentState;
	}

	public EditText getSearchEditText() {
		return mSearchEditText;
	}
	
	public void onCreateView(Context context, String userName, String type,
			AbstractChatFragment chat) {
		// Replaces the context that later keyboard calls use; the chat fragment argument is not
		// kept.
		mContext = context;
		mUserName = userName;
		mType = type;
	}

}
