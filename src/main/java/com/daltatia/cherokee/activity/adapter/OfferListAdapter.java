/*
 * Backs an offer list that can carry a dashboard summary row in front of the offers. When
 * xDashboardVo is set, that row sits at position 0 and every offer position shifts by one:
 * getCount adds one, and getItem and getView subtract one before indexing offerVos. Each offer row
 * stores its offer id as the view tag, and the click handler, findOfferVo and remove(View) read it
 * back. A tap opens a detail screen for result (request code 100) through the OfferListActivity. A
 * long press hands the adapter, row and offer to SelectOfferPopupWindow.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.OfferDetailActivity;
import com.daltatia.cherokee.activity.OfferListActivity;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.activity.SelectOfferPopupWindow;
import com.daltatia.cherokee.activity.WholesaleDetailActivity;
import com.daltatia.cherokee.utils.StringUtils;
import com.daltatia.cherokee.vo.OfferVo;
import com.daltatia.cherokee.vo.XDashboardVo;
import com.lidroid.xutils.BitmapUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OfferListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list; setOfferVos swaps the reference without calling
     * notifyDataSetChanged, so callers must refresh themselves.
     */
    List<OfferVo> offerVos = new LinkedList<OfferVo>();

    Activity context;

    BitmapUtils bitmapUtils;

    RefreshableListView refreshableListView;

    /**
     * Compared with "wholesale" to pick both the price text and the detail activity, and passed on
     * as the "selling" extra and to the popup.
     */
    String managerType;
    
    /**
     * Non-null means a header row exists at position 0 and all offer positions are shifted by one.
     */
    XDashboardVo xDashboardVo;

    /**
     * Detail screens are started through this activity, so their results return to it rather than
     * to context.
     */
    OfferListActivity fragment;

    /**
     * Shown as is in the header text, but only when offerVos is non-empty.
     */
    String totalCount;


    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
    
    
    public XDashboardVo getxDashboardVo() {
        return xDashboardVo;
    }

    public void setxDashboardVo(XDashboardVo xDashboardVo) {
        this.xDashboardVo = xDashboardVo;
    }

    public String getManagerType() {
        return managerType;
    }

    public void setManagerType(String selling) {
        this.managerType = selling;
    }

    public List<OfferVo> getOfferVos() {
        return offerVos;
    }

    public void setOfferVos(List<OfferVo> offerVos) {
        this.offerVos = offerVos;
    }

    public RefreshableListView getRefreshableListView() {
        return refreshableListView;
    }

    public void setRefreshableListView(RefreshableListView refreshableListView) {
        this.refreshableListView = refreshableListView;
    }

    public Activity getContext() {
        return context;
    }

    public OfferListAdapter(Activity c, OfferListActivity at, List<OfferVo> offerVos) {
        this.offerVos = offerVos;
        context = c;
        this.fragment = at;
        bitmapUtils = new BitmapUtils(c);

    }

    /**
     * Header plus offers, e.g. a dashboard and 5 offers give 6; no dashboard and a null or empty
     * list give 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        
        if (xDashboardVo != null) {
            count += 1;
        }
        
        if (offerVos != null && !offerVos.isEmpty()) {
            count += offerVos.size();
        }
        return count;
    }

    /**
     * Position 0 with a dashboard returns an XDashboardVo, so callers must check the type; with a
     * dashboard, position 3 returns offerVos.get(2).
     */
    @Override
    public Object getItem(int position) {
        
        if (xDashboardVo != null && position == 0) {
            return xDashboardVo;
        }
        
        if (offerVos != null && !offerVos.isEmpty()) {
            if (xDashboardVo != null) {
                return offerVos.get(position - 1);
            } else {
                return offerVos.get(position);
            }
        }
        
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the offer id.
        return position;
    }

    /**
     * A new row is inflated on every call, and convertView is not reused; the header check must
     * come first so position 0 never reaches getOfferView.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        
        if (xDashboardVo != null && position == 0) {
            return getTopView();
        } 
        
        if (xDashboardVo != null) {
            return getOfferView(position - 1);
        } else {
            return getOfferView(position);
        }
        
    }
    
    /**
     * Dashboard figures are turned into text by appending "", so numeric getters print their plain
     * value.
     */
    private View getTopView() {
        final View offerItemView = LayoutInflater.from(context).inflate(
                R.layout.wholesale_list_top_item, null);
        
        TextView saleCount = (TextView) offerItemView.findViewById(R.id.wholesale_selling_offer_count); 
        TextView sumRetail = (TextView) offerItemView.findViewById(R.id.wholesale_selling_offer_total_retail); 
        TextView averageDays = (TextView) offerItemView.findViewById(R.id.wholesale_selling_offer_average_days); 
        TextView averageRetail = (TextView) offerItemView.findViewById(R.id.wholesale_selling_offer_average_cost); 
        TextView offerTotalCount = (TextView) offerItemView.findViewById(R.id.wholesale_offer_list_count); 
        RelativeLayout rr = (RelativeLayout) offerItemView.findViewById(R.id.wholesale_inventory_item); 
        
        
        saleCount.setText(xDashboardVo.getSellCount() + "");
        sumRetail.setText(xDashboardVo.getTotalRetail() + "");
        averageDays.setText(xDashboardVo.getAverageDaysCount() + "");
        averageRetail.setText(xDashboardVo.getAverageCostCount() + "");
        
        // An empty offer list shows a count of zero whatever totalCount holds.
        if (offerVos.isEmpty()) {
            offerTotalCount.setText("一共为您找到0辆车");
        } else {
            offerTotalCount.setText("一共为您找到" + this.totalCount + "辆车");
        }
        
        // Tapping the header area simulates a click on the activity's selling image, so both share
        // one behaviour.
        rr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView selling = (ImageView) context.findViewById(R.id.selling);
                selling.performClick();
            }
        });
        
        return offerItemView;
    }
    
    /**
     * position is already an index into offerVos, after the header shift.
     */
    private View getOfferView(final int position) {
        final View offerItemView = LayoutInflater.from(context).inflate(
                R.layout.offer_list_item_layout_backup, null);
        TextView offerTitle = (TextView) offerItemView.findViewById(R.id.car_list_item_name_txt);
        TextView offerMileage = (TextView) offerItemView.findViewById(R.id.car_list_item_retail_txt);
        TextView offerLocation = (TextView) offerItemView
                .findViewById(R.id.car_list_item_mileage_txt);
        TextView offerTime = (TextView) offerItemView.findViewById(R.id.car_list_item_time_txt);
        ImageView offerIamge = (ImageView) offerItemView.findViewById(R.id.car_list_item_image);

        final OfferVo offerVo = offerVos.get(position);

        // The tag carries the offer id used by the click handler, findOfferVo and remove(View).
        offerItemView.setTag(offerVo.getOfferId());
        // A licence date, when present, comes first followed by one space, e.g. date "2015" and
        // title "X" give "2015 X".
        offerTitle.setText((TextUtils.isEmpty(offerVo.getLicenceDate()) ? "" : offerVo.getLicenceDate() + " ") + offerVo.getTitle());

        // Only wholesale offers with no retail text or a retail of "0" get the negotiable label;
        // any other row shows "￥" + retail + "万", e.g. "12.5" becomes "￥12.5万".
        if ("wholesale".equals(managerType)
                && (!StringUtils.hasText(offerVo.getRetail()) || "0".equals(offerVo.getRetail()))) {
            offerTime.setText("面议");
        } else {
            offerTime.setText("￥" + offerVo.getRetail() + "万");
        }
        offerMileage.setText(offerVo.getMileage() + offerVo.getMileageUnit() + "/"
                + offerVo.getColor());
        offerLocation.setText(offerVo.getLocation());

        // The image path is kept on the image view's tag; without a path the blank_car drawable is
        // shown.
        if (offerVo.getImagePath() != null) {
            bitmapUtils.display(offerIamge, offerVo.getImagePath());
            offerIamge.setTag(offerVo.getImagePath());
        } else {
            offerIamge.setImageResource(R.drawable.blank_car);
        }
        // Returning true consumes the long press.
        offerItemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                new SelectOfferPopupWindow(
                        OfferListAdapter.this, offerItemView, offerVo, managerType);

                return true;
            }

        });
        offerItemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both branches pass offerId and managerType and use request code 100; only
                // wholesale also sends the company number found by offer id.
                if ("wholesale".equals(managerType)) {
                    Intent intent = new Intent(context,
                            WholesaleDetailActivity.class);

                    intent.putExtra("offerId", offerItemView.getTag().toString());
                    String companyno = findOfferVo(offerItemView.getTag());
                    intent.putExtra("companyNo", companyno);
                    intent.putExtra("selling", managerType);
                    fragment.startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(context, OfferDetailActivity.class);
                    intent.putExtra("offerId", offerItemView.getTag().toString());
                    intent.putExtra("selling", managerType);
                    fragment.startActivityForResult(intent, 100);
                }

            }
        });

        return offerItemView;
    }

    /**
     * Scans offerVos comparing string forms of the ids, returns the company number of the first
     * match, or null when nothing matches.
     */
    private String findOfferVo(Object object) {

        for (OfferVo offer : this.offerVos) {
            if (offer.getOfferId().toString().equals(String.valueOf(object))) {
                return offer.getCompanyNo();
            }
        }
        return null;
    }

    /**
     * Linear search returning the first offer whose id string equals offerId; null when either the
     * list or offerId is null, or nothing matches.
     */
    public OfferVo getOfferVo(String offerId) {
        if (offerVos != null && offerId != null) {
            for (OfferVo offerVo : offerVos) {
                if (offerId.equals(offerVo.getOfferId().toString())) {
                    return offerVo;
                }
            }
        }
        return null;
    }

    /**
     * v must be a row whose tag holds an offer id; notifyDataSetChanged redraws the list after the
     * removal.
     */
    public void remove(View v) {
        remove(v.getTag().toString());
        this.notifyDataSetChanged();

    }

    /**
     * Only the first matching offer is removed; the iterator's remove keeps the loop valid, and
     * break ends it right away.
     */
    private void remove(String offerId) {
        if (offerVos != null && offerId != null) {
            Iterator<OfferVo> itr = offerVos.iterator();
            while (itr.hasNext()) {
                OfferVo offerVo = itr.next();
                if (offerId.equals(offerVo.getOfferId().toString())) {
                    itr.remove();
                    break;
                }
            }
        }
    }

}
