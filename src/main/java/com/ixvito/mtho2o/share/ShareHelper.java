/*
 * Fills a UMSocialService with share text and image, then opens its share panel, using either a
 * property detail or a linkage detail. Both overloads take the image from the first picture, build
 * a title and a body with CityLocal lookups and string resources, and set the generic content with
 * a SinaSsoHandler. They then attach WeiXin and Circle content objects that reuse the same title,
 * body, image and the download-page URL, and they call openShare last.
 */
package com.ixvito.mtho2o.share;

import android.app.Activity;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.crmprop.M4GetCrmPropDetail;
import com.ixvito.mtho2o.model.linkage.LinkageDetail;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.DecimalFormat;

public class ShareHelper {
    
    /**
     * Builds the title from the name, price and unit, and the body from the property type plus
     * optional sale-type, layout and area parts.
     */
    public static void setupShare(Activity context, UMSocialService controller, M4GetCrmPropDetail content, String saleType) {
        // Runs before the null check, so a null content still turns off the toast but nothing is
        // shared or opened.
        controller.getConfig().closeToast();
        if (content != null) {            
            UMImage urlImage = null;
            // Only the first picture is used; a null or empty list leaves the image null, and that
            // null is passed on to every setShareMedia call below.
            if(content.getPropPicList() != null && content.getPropPicList().size() > 0) {
                urlImage = new UMImage(context, content.getPropPicList().get(0).getPicPath());
            }
            StringBuffer titleBuilder = new StringBuffer();
            // The name and price text are joined by two spaces, and the unit is appended directly,
            // e.g. name "A", price text "120" and unit text "U" give "A  120U".
            titleBuilder.append(content.getDicName() + "  " + CityLocal.getInstance().getPrice(content.getPropertyType(), saleType, content.getPrice(), content.getBuiltArea()));
            titleBuilder.append(CityLocal.getInstance().getPropertyUnit(content.getPropertyType(), saleType));
            
            
            String shareTitle = titleBuilder.toString();
            StringBuffer contentBuilder = new StringBuffer();
            contentBuilder.append("[" + CityLocal.getInstance().getPropertyType(content.getPropertyType()) + "]");
            // The sale-type label is added only for these two property-type codes; all other types
            // skip it.
            if("ProType002".equals(content.getPropertyType()) || "ProType003".equals(content.getPropertyType())) {
                contentBuilder.append(CityLocal.getSaleTypeLabel(saleType));
            }
            // The room layout is appended only when CityLocal reports the type as a live property.
            if(CityLocal.getInstance().isLiveProperty(content.getPropertyType())) {
                contentBuilder.append(" " + CityLocal.getInstance().getHouseLayout(content.getRoomCount()+""));
            }
            contentBuilder.append(" " + CityLocal.getInstance().getBuiltArea(content.getBuiltArea()));
            // The body always ends with the fixed string resource, e.g. "[TypeLabel] Layout Area
            // Suffix".
            contentBuilder.append(" " + context.getString(R.string.share_prop_content_second_hand));
            String shareContent = contentBuilder.toString();
            // The generic image, SSO handler and text are set before the platform-specific
            // objects, and openShare comes after all of them.
            controller.setShareMedia(urlImage);
            controller.getConfig().setSsoHandler(new SinaSsoHandler());
            // Here the generic text is just the title, while the linkage overload joins the title
            // and body.
            controller.setShareContent(shareTitle);

            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(shareContent);
            weixinContent.setTitle(shareTitle);
            // WeiXin and Circle both link to the download_page resource.
            weixinContent.setTargetUrl(context.getString(R.string.download_page));
            weixinContent.setShareMedia(urlImage);
            controller.setShareMedia(weixinContent);
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(shareContent);
            circleMedia.setTitle(shareTitle);
            circleMedia.setShareMedia(urlImage);
            circleMedia.setTargetUrl(context.getString(R.string.download_page));
            controller.setShareMedia(circleMedia);
            controller.openShare(context, false);    
        }
    }
    
    /**
     * Uses the linkage name and price for the title, and the property type and linkage title for
     * the body.
     */
    public static void setupShare(Activity context, UMSocialService controller, LinkageDetail content) {
        controller.getConfig().closeToast();
        if (content != null) {            
            UMImage urlImage = null;
            if(content.getLinkagePic() != null && content.getLinkagePic().size() > 0) {
                urlImage = new UMImage(context, content.getLinkagePic().get(0).getPictureURL());
            }
            String shareTitle;
            // This is an exact string match: "0" takes the zero-price resource, but "0.0" falls to
            // the else branch and is formatted as "0".
            if ("0".equals(content.getLinkagePrice())) {
                shareTitle = content.getLinkageName() + " " + context.getString(R.string.property_new_zero_price);
            } else {
                // "#,###" groups thousands and keeps no decimals, rounding half-even in the
                // default locale, e.g. 1234567.6 gives "1,234,568".
                DecimalFormat priceFormatter = new DecimalFormat("#,###"); 
                // A null price throws NullPointerException, and non-numeric text throws
                // NumberFormatException, from parseDouble.
                String priceStr = priceFormatter.format(Double.parseDouble(content.getLinkagePrice()));
                // The share_prop_title format resource receives the name and the formatted price
                // as its two arguments.
                shareTitle = context.getString(R.string.share_prop_title, content.getLinkageName(), priceStr);
            }
            // The body is the property-type label, a space, then the linkage title.
            String shareContent = CityLocal.getInstance().getPropertyType(content.getPropertyType()) + " " + content.getLinkageTitle();
            controller.setShareMedia(urlImage);
            controller.getConfig().setSsoHandler(new SinaSsoHandler());
            // The generic text combines both parts, e.g. "Title: Type Headline".
            controller.setShareContent(shareTitle + ": " + shareContent);

            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setShareContent(shareContent);
            weixinContent.setTitle(shareTitle);
            weixinContent.setTargetUrl(context.getString(R.string.download_page));
            weixinContent.setShareMedia(urlImage);
            controller.setShareMedia(weixinContent);
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(shareContent);
            circleMedia.setTitle(shareTitle);
            circleMedia.setShareMedia(urlImage);
            circleMedia.setTargetUrl(context.getString(R.string.download_page));
            controller.setShareMedia(circleMedia);
            controller.openShare(context, false);    
        }
    }
}
