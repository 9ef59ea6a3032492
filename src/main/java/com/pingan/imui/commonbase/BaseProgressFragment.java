/*
 * Fragment base that shows either a progress view or the subclass's content inside one shared
 * layout. onCreateView inflates that shell and adds the view returned by onCreateContentView to
 * the content container. setContentShown then switches which of the two is visible, optionally
 * with the platform's fade animations. The containers exist only after onCreateView, so
 * setContentShown must not be called before it.
 */
package com.pingan.imui.commonbase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.pingan.eztpro.R;

public abstract class BaseProgressFragment extends BaseFragment {
	private View progressContainer;

	private ViewGroup contentContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_progress_fragment, container, false);
		progressContainer = view.findViewById(R.id.base_progress_container);
		contentContainer = (ViewGroup)view.findViewById(R.id.base_content_container);
		contentContainer.addView(onCreateContentView(inflater, contentContainer,
				savedInstanceState));
		return view;
	}

	protected void setContentShown(boolean shown) {
		setContentShown(shown, false);
	}

	protected void setContentShown(boolean shown, boolean animate) {
		// getActivity returns null once the fragment is detached, and in that case the call does
		// nothing.
		Context context = getActivity();
		if (context != null) {
			if (shown) {
				if (animate) {
					progressContainer.startAnimation(AnimationUtils
						.loadAnimation(context, android.R.anim.fade_out));
					contentContainer.startAnimation(AnimationUtils.loadAnimation(
							context, android.R.anim.fade_in));
				} else {
					// clearAnimation cancels any fade still running, so the non-animated switch
					// takes effect at once.
					progressContainer.clearAnimation();
					contentContainer.clearAnimation();
				}
				progressContainer.setVisibility(View.GONE);
				contentContainer.setVisibility(View.VISIBLE);
			} else {
				if (animate) {
					progressContainer.startAnimation(AnimationUtils.loadAnimation(
							context, android.R.anim.fade_in));
					contentContainer.startAnimation(AnimationUtils.loadAnimation(
							context, android.R.anim.fade_out));
				} else {
					progressContainer.clearAnimation();
					contentContainer.clearAnimation();
				}
				progressContainer.setVisibility(View.VISIBLE);
				contentContainer.setVisibility(View.GONE);
			}
		}
	}

	protected abstract View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);
}
