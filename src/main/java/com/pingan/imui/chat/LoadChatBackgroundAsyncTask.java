/*
 * Decodes a chat background bitmap on a worker thread and hands it to a Listener on the main
 * thread. The background string selects the source: "id:N" picks entry N of
 * GeneralDefaultBgSettingFragment.resids, "file:PATH" decodes that file, and anything else,
 * including an empty string, uses entry 0. If decoding yields null, the task retries with entry 0.
 * The decoded bitmap is kept in a field so that onCancelled can recycle it.
 */
package com.pingan.imui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pingan.imui.chat.fragment.GeneralDefaultBgSettingFragment;

public class LoadChatBackgroundAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    private Context context;
    private Bitmap bitmap;
    private Listener listener;
    private String background;
    public LoadChatBackgroundAsyncTask(Context context,String background, Listener listener) {
        this.context=context;
        this.listener=listener;
        this.background=background;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        deccodeBackground(background);
        if(bitmap==null){
            deccodeBackground("id:0");
        }
        return bitmap;
    }

    private void deccodeBackground(String background) {
        int dpi= context.getResources().getDisplayMetrics().densityDpi;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // Input and target densities get the same value, capped at DENSITY_DEFAULT (160), so the
        // decoder does no density scaling; on a 480 dpi screen both become 160.
        ops.inDensity = Math.min(android.util.DisplayMetrics.DENSITY_DEFAULT, dpi);
        ops.inTargetDensity = Math.min(android.util.DisplayMetrics.DENSITY_DEFAULT, dpi);
        // These two options let the platform reclaim pixel memory on older Android releases; newer
        // releases ignore them.
        ops.inPurgeable = true;
        ops.inInputShareable = true;

        if(TextUtils.isEmpty(background)){
            int resid=GeneralDefaultBgSettingFragment.resids[0];
            bitmap= BitmapFactory.decodeResource(context.getResources(), resid, ops);
        }else{
            if(background.startsWith("id:")){
                int index=Integer.parseInt(background.substring(3));
                int resid=GeneralDefaultBgSettingFragment.resids[index];
                bitmap= BitmapFactory.decodeResource(context.getResources(),resid,ops);
            }else if(background.startsWith("file:")){
                try{
                    bitmap = BitmapFactory.decodeFile(background.substring(5),ops);
                }catch (Exception e){
                }
            }else{
                int resid=GeneralDefaultBgSettingFragment.resids[0];
                bitmap= BitmapFactory.decodeResource(context.getResources(),resid,ops);
            }
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so the listener never receives this bitmap, and
        // its pixels are freed here instead.
        if(bitmap!=null){
            bitmap.recycle();
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
            if(listener!=null){
                listener.onLoadFinish(result);
            }
    }

    public interface Listener{
        void onLoadFinish(Bitmap bitmap);
    }
}
