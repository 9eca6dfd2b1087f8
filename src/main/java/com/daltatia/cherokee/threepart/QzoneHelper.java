/*
 * Shares a car offer to Qzone as an image-and-text post. Each sendMsg builds a title from name,
 * price and mileage and a link from UrlUtils.formatOfferUrl. One reads these from a list item
 * view's text fields and tags, the other from an OfferDetailVo. Both hand them to sendQzone, which
 * packs title, summary, link and one image URL into a Bundle for QzoneShare. The result listener
 * shows a toast for cancel, error or completion.
 */
package com.daltatia.cherokee.threepart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QzoneHelper {

	private Activity context;
	private Tencent mTencent;
	private QzoneShare mQzoneShare;
	
	public QzoneHelper(Activity context) {
		this.context = context;
		// One Tencent instance per helper; its token backs the QzoneShare used for every share.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        mQzoneShare = new QzoneShare(context, mTencent.getQQToken());
	}
	
	public void sendMsg(View offerItemView, String companyNo) {
		ImageView imageView = (ImageView) offerItemView.findViewById(R.id.car_list_item_image);
		TextView nameTxt = (TextView) offerItemView.findViewById(R.id.car_list_item_name_txt);
		TextView priceTxt = (TextView) offerItemView.findViewById(R.id.car_list_item_retail_txt);
		TextView mileageTxt = (TextView) offerItemView.findViewById(R.id.car_list_item_mileage_txt);
		// Used when the image view carries no tag; otherwise the tag's text is taken as the
		// picture URL.
		String imageUrl = "http://images.example/resources/0/images/blank/_BLANK.JPG";
		if (imageView.getTag() != null) {
			imageUrl = imageView.getTag().toString();
		}
		String title = nameTxt.getText() + " " + priceTxt.getText() + " " + mileageTxt.getText();
		// The item view's own tag supplies the offer id for the link, so it must be set or
		// toString() throws.
		String webpageUrl = UrlUtils.formatOfferUrl(context, offerItemView.getTag().toString(), companyNo);
		sendQzone(imageUrl, title, webpageUrl);
	}
	
	public void sendMsg(OfferDetailVo offerVo, String companyNo) {
		String imageUrl = "http://images.example/resources/0/images/blank/_BLANK.JPG";
		// Only the first offer image is shared; a null or empty list keeps the blank image.
		if (offerVo.getOfferImages() != null && !offerVo.getOfferImages().isEmpty()) {
			imageUrl = offerVo.getOfferImages().get(0);
		}
		// Title is title, space, retail plus the price unit string, space, then mileage and its
		// unit.
		String title = offerVo.getTitle()+" "+offerVo.getRetail()+context.getResources().getString(R.string.f_price_unit)+" "+offerVo.getMileageForView()+offerVo.getMileageUnitForView();
		String webpageUrl = UrlUtils.formatOfferUrl(context, offerVo.getOfferId()+"", companyNo);
		sendQzone(imageUrl, title, webpageUrl);
	}

	private void sendQzone(String imageUrl, String title, String webpageUrl) {
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		// The summary repeats the title.
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, title);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, webpageUrl);
		ArrayList<String> imageUrlList = new ArrayList<String>();
		imageUrlList.add(imageUrl);
		// The image list always holds exactly one URL.
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrlList);
		doShareToQzone(params);
	}
	
	private void doShareToQzone(final Bundle params) {
        mQzoneShare.shareToQzone(context, params, new IUiListener() {

			@Override
			public void onCancel() {
				ToastUtils.alertShareCancel(context);
			}

			@Override
			public void onError(UiError e) {
				// Error code -6 gets the no-SD-card toast; every other code gets the general
				// failure toast.
				if (e.errorCode == -6) {
					ToastUtils.alertShareFailNoSdCard(context);
				} else {
					ToastUtils.alertShareFail(context);
				}
			}

			@Override
			public void onComplete(Object response) {
				ToastUtils.alertSharedQzone(context);
			}
		});
    }
}
