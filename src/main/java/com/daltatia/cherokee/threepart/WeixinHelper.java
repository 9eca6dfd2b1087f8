/*
 * Shares a car offer to WeChat as a web-page message, either to a chat or to the timeline. Both
 * sendM variants build the same name-price-mileage title and offer link as the Qzone flow. They
 * take a bitmap from the shown image, or from the bundled blank_car picture when the detail
 * variant has none. sendWx shrinks it to a 60x60 thumbnail and sends the request through the
 * registered IWXAPI. isPengyouQuan is shared state set by each sendM call, and sendWx reads it to
 * choose the scene.
 */
package com.daltatia.cherokee.threepart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.TransferUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinHelper {
	
	private Context context;
	private IWXAPI wxApi;
	private boolean isPengyouQuan;
	
	public WeixinHelper(Context context) {
		this.context = context;
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		// Registration uses the same app id the API object was created with.
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	public void sendM(View offerItemView, boolean isPengyouQuan, String companyNo) {
		this.isPengyouQuan = isPengyouQuan;
		ImageView imageView = (ImageView) offerItemView.findViewById(R.id.car_list_item_image);
		TextView nameTxt = (TextView) offerItemView.findViewById(R.id.car_list_item_name_txt);
		TextView priceTxt = (TextView) offerItemView.findViewById(R.id.car_list_item_retail_txt);
		TextView mileageTxt = (TextView) offerItemView.findViewById(R.id.car_list_item_mileage_txt);
		String title = nameTxt.getText() + " " + priceTxt.getText() + " " + mileageTxt.getText();
		// The item view's tag supplies the offer id and must be set, or toString() throws.
		String webpageUrl = UrlUtils.formatOfferUrl(context, offerItemView.getTag().toString(), companyNo);
		// The thumbnail source is whatever drawable the list item's image currently shows.
		Bitmap bmp = TransferUtils.drawable2Bitmap(imageView.getDrawable());
		sendWx(bmp, title, webpageUrl);
	}
	
	public void sendM(OfferDetailVo offerVo, ImageView imageView, boolean isPengyouQuan, String companyNo) {
		this.isPengyouQuan = isPengyouQuan;
		String title = offerVo.getTitle()+" "+offerVo.getRetail()+context.getResources().getString(R.string.f_price_unit)+" "+offerVo.getMileageForView()+offerVo.getMileageUnitForView();
		Bitmap bmp;
		// A missing view or drawable falls back to the bundled blank_car picture.
		if (imageView == null || imageView.getDrawable() == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_car);
		} else {
			bmp = TransferUtils.drawable2Bitmap(imageView.getDrawable());
		}
		String webpageUrl = UrlUtils.formatOfferUrl(context, offerVo.getOfferId()+"", companyNo);
		sendWx(bmp, title, webpageUrl);
	}

	private void sendWx(Bitmap bmp, String title, String webpageUrl) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = title;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 60, 60, true);
		// The full-size bitmap is recycled once the thumbnail exists; only the thumbnail is sent.
		bmp.recycle();
		msg.thumbData = TransferUtils.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// True targets the timeline scene, false a chat session.
		req.scene = isPengyouQuan ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// Transaction id is the type followed by the current milliseconds, e.g. "webpage" plus the
		// millis; a null type gives the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
