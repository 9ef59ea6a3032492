/*
 * Holds one keyword-effect rule: the server-side fields that describe when and how an effect
 * plays, plus locally attached image data such as a bitmap, a drawable or a resource id. Apart
 * from the animation-time default and the partial copy in copyBean, the accessors store and return
 * fields unchanged.
 */
package com.pingan.imui.chat.views.snowview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
* 作用：聊天关键字特效规则对象
*/
public class ChatKeywordsEffectsRuleBean {
	
	private String createTime;
	private String updateTime;
	private String ruleId;
	private int type; //0:动画   1：个性化抖动  2：本地数据处理规则
	private int animationType; //type 为 0 的时候 有效   0:不限 1:所有界面 2:聊天界面 3:通知消息界面  4:我界面 
	private int animationTime; //type 为 0 的时候 有效 默认是4秒
	private int scope; //0：不指定 1：每条消息 2：每天
	private int isUse; //对(type=0)  1：显示 2：不显示  对(type=1) 1：需要抖动 2：不需要抖动
	private String keyword;
	private String url;
	
	private Bitmap effectsBitmap;
	/**
	 * -1 marks that no local image resource is set; every other int field defaults to 0.
	 */
	private int imageResId = -1;
	private int id;
	private String serviceUrl;
	private Drawable drawable;
	
	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getAnimationType()
	{
		return animationType;
	}

	public void setAnimationType(int animationType)
	{
		this.animationType = animationType;
	}

	public int getAnimationTime()
	{
		// An unset or zero time reads as 4, the field's stated default: animationTime 0 gives 4,
		// and 7 gives 7. toString and copyBean use the raw field, so a 0 there still shows as 0.
		return animationTime == 0 ? 4 : animationTime;
	}

	public void setAnimationTime(int animationTime)
	{
		this.animationTime = animationTime;
	}

	public int getScope()
	{
		return scope;
	}

	public void setScope(int scope)
	{
		this.scope = scope;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public String getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	public int getIsUse()
	{
		return isUse;
	}

	public void setIsUse(int isUse)
	{
		this.isUse = isUse;
	}
	
	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	@Override
	public String toString()
	{
		// Lists the rule's server-side fields for logging; isUse, id, serviceUrl and the image
		// fields are left out.
		StringBuffer str = new StringBuffer();
		str.append("ruleId[").append(ruleId).append("] ");
		str.append("keyword[").append(keyword).append("] ");
		str.append("url[").append(url).append("] ");
		str.append("type[").append(type).append("] ");
		str.append("animationType[").append(animationType).append("] ");
		str.append("animationTime[").append(animationTime).append("] ");
		str.append("scope[").append(scope).append("] ");
		str.append("createTime[").append(createTime).append("] ");
		str.append("updateTime[").append(updateTime).append("] ");
		return str.toString();
	}
	
	/**
	 * Copies only type, animationType, ruleId, url and animationTime. Keyword, scope, isUse, the
	 * timestamps, id, serviceUrl and the image fields stay at their defaults in the copy, so its
	 * imageResId is -1 and its keyword is null.
	 */
	public ChatKeywordsEffectsRuleBean copyBean(){
		ChatKeywordsEffectsRuleBean rule = new ChatKeywordsEffectsRuleBean();
		rule.setType(type);
		rule.setAnimationType(animationType);
		rule.setRuleId(ruleId);
		rule.setUrl(url);
		rule.setAnimationTime(animationTime);
		return rule;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Bitmap getEffectsBitmap() {
		return effectsBitmap;
	}

	public void setEffectsBitmap(Bitmap effectsBitmap) {
		this.effectsBitmap = effectsBitmap;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	
}
