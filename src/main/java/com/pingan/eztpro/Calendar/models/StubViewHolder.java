/*
 * View holder with empty animation and finish callbacks, for cases that need nothing drawn.
 */
package com.pingan.eztpro.Calendar.models;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    protected void onAnimate(float progress) {
        //empty
    }

    @Override
    public void onFinish(boolean isPreLoad) {
        //empty
    }
}
