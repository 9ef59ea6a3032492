/*
 * Caches an inflated list row and its child views so adapter rows can be reused. get() either
 * inflates a new layout and tags its root with the new holder, or takes the holder back from a
 * recycled view's tag and updates its position. getView() then resolves children through a per-id
 * cache.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {


    private SparseArray<View> mViews;
    private View mConvertViews;
    public  int mPosition;
    private ViewHolder(int position,ViewGroup parent,Context context,int LayoutId){
        mViews = new SparseArray<View>();
        mPosition = position;
        mConvertViews = LayoutInflater.from(context).inflate(LayoutId, parent,
        false);
        mConvertViews.setTag(this);
    }

    /**
     * Each id is searched with findViewById only once, and later calls return the cached view. The
     * cast is unchecked, so a wrong type fails in the caller.
     */
    public <T extends View> T getView(int viewId){
        View views= mViews.get(viewId);
        if(views == null){
            views = mConvertViews.findViewById(viewId);
            mViews.put(viewId,views);
        }

        return (T)views;
    }


    public ViewHolder setTextView(int viewid,String values){
        View views= mViews.get(viewid);
        if(views == null){
            views = mConvertViews.findViewById(viewid);
            mViews.put(viewid,views);
        }

        return this;
    }

    public  View getmConvertViews(){
        return mConvertViews;
    }

    public static ViewHolder get(int position,ViewGroup parent, Context context, int LayoutId, View
    convientView){
        ViewHolder viewHolder = null;
        if(convientView == null){
            viewHolder = new ViewHolder(position,parent,context,LayoutId);

        }else{
            // The recycled view must come from this class, because its tag is cast to ViewHolder.
            viewHolder = (ViewHolder)convientView.getTag();
            viewHolder.mPosition = position;
        }
        return viewHolder;
    }
}
