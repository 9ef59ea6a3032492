/*
 * Shows an introduction screen with a back image and a call button, both routed to one onClick
 * that switches on the view id. onCreateView inflates the layout, binds the two view fields and
 * restyles the button's background in place. The back image finishes the hosting Activity; the
 * button hands control to the callback given through setCallback. That callback has no default, so
 * setCallback must run before the button can be tapped. onDestroyView releases the bindings, and
 * each later onCreateView binds again.
 */
package com.pingan.eztpro.ui.metting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pingan.eztpro.R;

public class MyTelMeetingIntroduceFragment extends Fragment {
    View contextView;
    private Context context;
    Unbinder unbinder;
    @BindView(R.id.pop_mytelmeetingintroduce_image)
    ImageView popMytelmeetingintroduceImage;
    @BindView(R.id.callTelMeeting_FromMyTML_Btn)
    Button callTelMeetingFromMyTMLBtn;
    private MyTelMeetingFragment.MyTelMeetingFragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the context from the container, so the fragment must be added into a view
        // container rather than created without one.
        context = container.getContext();
        contextView = inflater.inflate(R.layout.mytelmeetingintroduce_fragment_layout, container, false);
        unbinder = ButterKnife.bind(this, contextView);
        // The cast requires the button's background to be a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable mGrad = (GradientDrawable) callTelMeetingFromMyTMLBtn.getBackground();
        // Radius is in pixels, so it does not scale with screen density; the color is opaque ARGB.
        mGrad.setCornerRadius(5);
        mGrad.setColor(0xfffe612a);
        return contextView;

    }

    /**
     * Clears the bound fields so the old view hierarchy is not kept alive after the view is
     * destroyed.
     */
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.pop_mytelmeetingintroduce_image, R.id.callTelMeeting_FromMyTML_Btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_mytelmeetingintroduce_image:
                // Assumes the container's context is the hosting Activity.
                Activity act = (Activity) context;
                act.finish();
                break;
            case R.id.callTelMeeting_FromMyTML_Btn:
                // Passes null as the argument; the callback decides what a null means.
                callback.reCallTelMeeting(null);
                break;
        }
    }

    public void setCallback(MyTelMeetingFragment.MyTelMeetingFragmentCallback callback) {
        this.callback = callback;
    }
}
