/*
 * Shows one agent entrust record as a list row and turns taps on its parts into navigation.
 * renderModel fills every field from the record: the status label and colour chosen by status
 * code, client name and phone, picture, property lines, one or two prices, address and remark. It
 * also stores the record in data. The click listeners read that stored record, so they rely on
 * renderModel having run before a tap. Navigation happens by dispatching named events through
 * ThisApp.defaultDispatcher, by starting ClientProfileActivity, or through Callout.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.client.ClientProfileActivity;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.fragment.call.Callout;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;
import com.ixvito.mtho2o.model.entrust.M4OtoEntrustInfos;

import org.apache.commons.lang3.StringUtils;

public class EntrustListItemView extends RelativeLayout {
	private Context context;
	/**
	 * This is the record from the latest renderModel call; of the listeners, only
	 * onPropertyClickListener checks it for null.
	 */
	private M4OtoAgentEntrustInfos data;
	private TextView tvOrderNum; // 委托编号
	private TextView tvEntrustStatus; // 状态
	private TextView tvCreatedTime; // 创建时间
	private TextView tvClientName; // 客户名称
	private TextView tvPhone; // 电话
	private ImageView ivImage; // 图片
	private TextView tvLine1; // 物品名称
	private TextView tvLine2; // 户型及面积
	private TextView tvLine3; // 物业类型及租售类型
	private TextView tvPrice; // 物品匹配价格
	private TextView tvUnit;
	private TextView tvPrice2;
	private TextView tvUnit2;
	private TextView tvAddress;
	private TextView tvRemark;
	private LinearLayout llMessage;
	/**
	 * Kept in a field so that the yes and no listeners can dismiss the dialog that opened them.
	 */
	private Dialog dialog;
	private ImageView ivRight;
	View.OnClickListener onImageClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The record's sale id goes out under the key "entrustId" with the GO_ENTRUST_PHOTO
			// event.
			bundle.putString("entrustId", data.getSaleId());
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_ENTRUST_PHOTO",
					context, bundle));
		}
	};

	View.OnClickListener onPropertyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Property details open only for status "103", the same status that shows ivRight in
			// renderModel. Sale type "B" first asks through a dialog which page to open, and any
			// other type is passed straight through.
			if (data != null && "103".equals(data.getWitQue())) {
				if ("B".equals(data.getSaleType())) {
					dialog = ConfirmDialog
							.createConfirmDialog(
									context,
									"\u63d0\u793a\u4fe1\u606f",
									"\u8bf7\u9009\u62e9",
									"\u51fa\u79df\u9875",
									"\u51fa\u552e\u9875",
									yesClickListener, noClickListener);
					dialog.show();
				} else {
					goPropertyView(data.getSaleType());
				}
			}
		}
	};

	View.OnClickListener yesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The yes button opens the page for type "R" and the no button the page for type "S";
			// each one dismisses the dialog after dispatching.
			goPropertyView("R");
			dialog.dismiss();
		}
	};
	View.OnClickListener noClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goPropertyView("S");
			dialog.dismiss();
		}
	};
	View.OnClickListener clientClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The client's name and user id go to the profile screen as "name" and "id" extras.
			Intent intent = new Intent(context, ClientProfileActivity.class);
			intent.putExtra("name", data.getUserName());
			intent.putExtra("id", data.getUserId());
			context.startActivity(intent);
		}
	};

	View.OnClickListener tvPhoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Callout.callNumber(context, data.getUserName(), data.getMobile());
		}
	};
	View.OnClickListener llMessageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The chat link is built from the current agent's user id and the client's user id,
			// both turned into strings, and sent as a Serializable "connection" with GO_CHAT.
			Connection conn = new Connection();
			conn.setUserId("" + AgentLocal.getInstance().getCurrent().getUserId());
			conn.setFriendId("" + data.getUserId());
			conn.setFriendName(data.getUserName());
			Bundle bundle = new Bundle();
			bundle.putSerializable("connection", conn);
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", context,
					bundle));

		}
	};

	/**
	 * All four constructors route through initViews, so the layout is inflated and the child views
	 * are bound whichever constructor the framework uses.
	 */
	@SuppressLint("NewApi")
	public EntrustListItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public EntrustListItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public EntrustListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public EntrustListItemView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// Inflating with attachToRoot true adds the layout's children to this RelativeLayout,
		// which is why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.agent_entrust_item, this,
				true);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvCreatedTime = (TextView) findViewById(R.id.tv_created_time);
		tvEntrustStatus = (TextView) findViewById(R.id.tv_entrust_status);
		tvClientName = (TextView) findViewById(R.id.tv_client_name);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		llMessage = (LinearLayout) findViewById(R.id.ll_message);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		ivImage.setOnClickListener(onImageClick);
		tvLine1 = (TextView) findViewById(R.id.tv_line1);
		tvLine2 = (TextView) findViewById(R.id.tv_line2);
		tvLine3 = (TextView) findViewById(R.id.tv_line3);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvUnit = (TextView) findViewById(R.id.tv_unit);
		tvPrice2 = (TextView) findViewById(R.id.tv_price2);
		tvUnit2 = (TextView) findViewById(R.id.tv_unit2);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		ivRight = (ImageView) findViewById(R.id.ic_right);
		// Only the rl_info area and the client name get listeners here; renderModel attaches the
		// phone and message listeners.
		findViewById(R.id.rl_info).setOnClickListener(onPropertyClickListener);
		tvClientName.setOnClickListener(clientClickListener);

	}

	/**
	 * 跳转到物业详情页
	 */
	private void goPropertyView(String saleType) {
		// The sale type comes from the caller, so for a "B" record it is the one picked in the
		// dialog, not the record's own value.
		Bundle bundle = new Bundle();
		bundle.putString("id", data.getPropId());
		bundle.putString("PROPERTY_SALE_TYPE", saleType);
		bundle.putString("PROPERTY_TYPE", data.getPropertyType());
		bundle.putString("title", data.getDicName());
		ThisApp.defaultDispatcher.dispatch(Event.make(
				"GO_SECOND_PROPERTY", context, bundle));
	}

	public void renderModel(M4OtoAgentEntrustInfos data) {
		this.data = data;
		tvOrderNum.setText(data.getWitId());
		tvCreatedTime.setText(data.getCreateTime());
		// The arrow is hidden on every call and shown again only in the "103" branch, so a
		// previous record's arrow cannot stay on this view.
		ivRight.setVisibility(View.INVISIBLE);
		// Each code from "101" to "106" takes its label from M4OtoEntrustInfos.statusName and a
		// colour resource; any other code leaves the status text and colour as they were.
		if ("101".equals(data.getWitQue())) {
			tvEntrustStatus.setText(M4OtoEntrustInfos.statusName
					.get("101"));
			tvEntrustStatus.setTextColor(getResources().getColor(com.ixvito.mtho2o.R.color.red_common));
		} else 	if ("102".equals(data.getWitQue())) {
			tvEntrustStatus.setText(M4OtoEntrustInfos.statusName
					.get("102"));
			tvEntrustStatus.setTextColor(getResources().getColor(com.ixvito.mtho2o.R.color.green_status_text));
		} else if ("103".equals(data.getWitQue())) {
			tvEntrustStatus.setText(M4OtoEntrustInfos.statusName
					.get("103"));
			tvEntrustStatus.setTextColor(getResources().getColor(com.ixvito.mtho2o.R.color.green_status_text));
			ivRight.setVisibility(View.VISIBLE);
		} else 	if ("104".equals(data.getWitQue())) {
			tvEntrustStatus.setText(M4OtoEntrustInfos.statusName
					.get("104"));
			tvEntrustStatus.setTextColor(getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
		}else 	if ("105".equals(data.getWitQue())) {
			tvEntrustStatus.setText(M4OtoEntrustInfos.statusName
					.get("105"));
			tvEntrustStatus.setTextColor(getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
		}else 	if ("106".equals(data.getWitQue())) {
			tvEntrustStatus.setText(M4OtoEntrustInfos.statusName
					.get("106"));
			tvEntrustStatus.setTextColor(getResources().getColor(com.ixvito.mtho2o.R.color.gray_text));
		}
		tvClientName.setText(data.getUserName());
		tvPhone.setText(data.getMobile());
		ImageLoader.load(context, data.getPicPath(), ivImage,
				com.ixvito.mtho2o.R.drawable.house_placeholder);
		tvLine1.setText(data.getDicName());
		StringBuffer sb = new StringBuffer();
		if (CityLocal.getInstance().isLiveProperty(data.getPropertyType())) {
			sb.append(context.getString(
					R.string.prework_second_hand_layout_title,
					data.getRoomCount(), data.getSittingCount()) + "  ");
		}
		sb.append(CityLocal.getInstance().getBuiltArea(data.getBuiltArea()));
		tvLine2.setText(sb.toString());
		// This unit fits "R" and "S" records; the "B" branch below replaces it with the sale unit
		// and puts the rent unit on the second price.
		String priceUnit = CityLocal.getInstance().getPropertyUnit(
				data.getPropertyType(), data.getSaleType());
		tvUnit.setText(priceUnit);
		String line3 = "";
		if (CityLocal.getInstance().isLiveProperty(data.getPropertyType())) {
			line3 = context.getResources().getString(com.ixvito.mtho2o.R.string.house);
		} else if ("ProType002".equals(data
				.getPropertyType())) {
			line3 = context.getResources().getString(com.ixvito.mtho2o.R.string.office);
		} else if ("ProType003".equals(data
				.getPropertyType())) {
			line3 = context.getResources().getString(com.ixvito.mtho2o.R.string.shop);
		}
		// "R" prices from the rent price and "S" from the sale price; both hide the second price
		// pair left over from an earlier "B" record.
		if ("R".equals(data.getSaleType())) {
			String price = CityLocal.getInstance().getPrice(
					data.getPropertyType(), data.getSaleType(),
					data.getRentPrice(), data.getBuiltArea());
			tvPrice.setText(price);
			line3 += " " + context.getResources().getString(R.string.rent);
			tvPrice2.setVisibility(View.GONE);
			tvUnit2.setVisibility(View.GONE);
		} else if ("S".equals(data.getSaleType())) {
			String price = CityLocal.getInstance().getPrice(
					data.getPropertyType(), data.getSaleType(),
					data.getSalePrice(), data.getBuiltArea());
			tvPrice.setText(price);
			line3 += " " + context.getResources().getString(R.string.sale);
			tvPrice2.setVisibility(View.GONE);
			tvUnit2.setVisibility(View.GONE);
		} else if ("B".equals(data.getSaleType())) {
			// For "B", the first pair shows the sale price with the "S" unit and the second pair
			// the rent price with the "R" unit. A sale type other than R, S or B leaves both
			// prices and the second pair's visibility unchanged.
			priceUnit = CityLocal.getInstance().getPropertyUnit(
					data.getPropertyType(), "S");
			String price = CityLocal.getInstance().getPrice(
					data.getPropertyType(), "S", data.getSalePrice(),
					data.getBuiltArea());
			tvUnit.setText(priceUnit);
			tvPrice.setText(price);

			priceUnit = CityLocal.getInstance().getPropertyUnit(
					data.getPropertyType(), "R");
			price = CityLocal.getInstance().getPrice(data.getPropertyType(),
					"R", data.getRentPrice(), data.getBuiltArea());
			tvUnit2.setText(priceUnit);
			tvPrice2.setText(price);
			tvPrice2.setVisibility(View.VISIBLE);
			tvUnit2.setVisibility(View.VISIBLE);
			line3 += " "
					+ context.getResources().getString(R.string.rent_and_sale);
		}
		tvLine3.setText(line3);
		tvAddress.setText(data.getAddressDetail());
		String remark = "";
		// A null or empty remark shows the is_empty string instead.
		if (StringUtils.isEmpty(data.getRemark())) {
			remark = context.getString(R.string.is_empty);
		} else {
			remark = data.getRemark();
		}
		tvRemark.setText(remark);
		llMessage.setOnClickListener(llMessageClickListener);
		tvPhone.setOnClickListener(tvPhoneClickListener);
	}

}
