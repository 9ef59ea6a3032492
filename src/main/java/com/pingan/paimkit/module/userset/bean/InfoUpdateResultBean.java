/*
 * Holds the outcome of a profile update as a status code plus a message. The processing code hands
 * these beans to listeners and compares the code with UPDATE_SUCCESS (200) or UPDATE_ERROR (500).
 */
package com.pingan.paimkit.module.userset.bean;

public class InfoUpdateResultBean
{
    private int mResultCode;
    private String mMassage;

    /*
     * 更新出错时
     */
    public static final int UPDATE_ERROR = 500;

    /*
     * 更新数据本地同步
     * 成功时
     */
    public static final int UPDATE_SUCCESS = 200;

    /**
     * The no-argument form leaves the code at 0 and the message at null, which match neither
     * constant.
     */
    public InfoUpdateResultBean()
    {
    }

    public InfoUpdateResultBean(int resultCode, String massage)
    {
        mResultCode = resultCode;
        mMassage = massage;
    }

    public int getmResultCode()
    {
        return mResultCode;
    }

    public void setmResultCode(int mResultCode)
    {
        this.mResultCode = mResultCode;
    }

    public String getMassage()
    {
        return mMassage;
    }

    public void setMassage(String mMassage)
    {
        this.mMassage = mMassage;
    }

    @Override
    public String toString()
    {
        return "InfoUpdateResultBean [mResultCode=" + mResultCode + ", mMassage=" + mMassage + "]";
    }

}
