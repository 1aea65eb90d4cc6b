package com.ixvito.mtho2o.model;

/**
 * 图片的上传类型 与服务器端对应
 *
 */
public interface ImgUploadConstant {
	/**
	 * These strings are sent as the upload type and must match the server's names exactly.
	 */
	String pic_others = "pic_others";//其他图片上传，特别是如果图片没有user_id参数无须登录情况
	String pic_user_head = "pic_user_head";// 头像上传
	String pic_user_sale = "pic_user_sale";//交易凭证图片上传
	String pic_prop = "pic_prop";// 房源图片上传
}
