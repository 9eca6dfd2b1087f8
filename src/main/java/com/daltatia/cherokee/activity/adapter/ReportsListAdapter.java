/*
 * Turns a list of OfferDataVo records into list rows, choosing the row layout and the order of
 * fields from a report-type string. For each row, getView inflates both a compact four-field
 * layout and a wide six-field layout, fills one of them and returns it. The four profit and seller
 * report types use the compact layout, and the market, discount and markup types use the wide one.
 * The report type must be set through setReportsType before rows are drawn, because any other
 * value, including null, gives a null row view.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.activity.ReportsActivity;
import com.daltatia.cherokee.vo.OfferDataVo;

import java.util.LinkedList;
import java.util.List;

public class ReportsListAdapter extends BaseAdapter {
    
    /**
     * The constructor replaces this empty list with its argument, which may be null. getCount and
     * getItem treat null as an empty list.
     */
    List<OfferDataVo> offerDataVos = new LinkedList<OfferDataVo>();
    
    /**
     * Used both to inflate the row layouts and to look up the label strings that are put in front
     * of each value.
     */
    Activity context;
    
    /**
     * Only stored and handed back through its accessors. Nothing in this adapter reads it.
     */
    RefreshableListView refreshableListView;
    
    /**
     * Null until setReportsType is called. It picks one of the seven branches in getView.
     */
    String reportsType;
    
    /**
     * Leaves reportsType and refreshableListView unset, so a caller has to set the report type
     * separately.
     */
    public ReportsListAdapter(ReportsActivity reportsActivity,
            List<OfferDataVo> offerDataVos) {
        super();
        this.offerDataVos = offerDataVos;
        context = reportsActivity;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is not called for it.
        if(offerDataVos != null && !offerDataVos.isEmpty()){
            return offerDataVos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // For a non-empty list, a position outside the list makes get throw rather than return
        // null.
        if(offerDataVos != null && !offerDataVos.isEmpty()){
            return offerDataVos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the row order and are not tied to a record.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // The recycled view v is ignored, so both layouts are inflated again on every call even
        // though only one is returned. Because the parent is null, the root layout's XML layout
        // params are not applied.
        View inflateInner = LayoutInflater.from(context)
                .inflate(R.layout.reports_list_item_my, null);
        TextView titleTxt = (TextView) inflateInner.findViewById(R.id.reports_list_item_title_txt);
        TextView countTxt = (TextView) inflateInner.findViewById(R.id.reports_list_item_count_txt);
        TextView averageTxt = (TextView) inflateInner.findViewById(R.id.reports_list_item_average_txt);
        TextView averageOTxt = (TextView) inflateInner.findViewById(R.id.reports_list_item_average_o_txt);
        
        View inflateInnerAll = LayoutInflater.from(context)
                .inflate(R.layout.reports_list_item_all, null);
        TextView titleAllTxt = (TextView) inflateInnerAll.findViewById(R.id.reports_list_item_title_txt);
        TextView countAllTxt = (TextView) inflateInnerAll.findViewById(R.id.reports_list_item_count_txt);
        TextView averageDaysAllTxt = (TextView) inflateInnerAll.findViewById(R.id.reports_list_item_averagedays_txt);
        TextView averageFAllTxt = (TextView) inflateInnerAll.findViewById(R.id.reports_list_item_average_f_txt);
        TextView averageSAllTxt = (TextView) inflateInnerAll.findViewById(R.id.reports_list_item_average_s_txt);
        TextView averageTAllTxt = (TextView) inflateInnerAll.findViewById(R.id.reports_list_item_average_t_txt);
        
        // Safe only while getCount has reported this position, which it does only for a non-null,
        // non-empty list.
        OfferDataVo offerDataVo = offerDataVos.get(position);
        if("makemodel_profit".equals(reportsType)){
            // Make and model are joined with no separator, so "X" and "Y" show as "XY".
            titleTxt.setText(offerDataVo.getMake() + offerDataVo.getModel());
            countTxt.setText(context.getResources().getString(R.string.reports_by_sellers) + offerDataVo.getCount());
            averageTxt.setText("￥ " + offerDataVo.getAverageProfitView());
            averageOTxt.setText(context.getResources().getString(R.string.average_days) + offerDataVo
                    .getAverageDays());
        }else if("bodytype_profit".equals(reportsType)){
            titleTxt.setText(offerDataVo.getItem());
            countTxt.setText(context.getResources().getString(R.string.reports_by_sellers) + offerDataVo.getCount());
            averageTxt.setText("￥ " + offerDataVo.getAverageProfitView());
            averageOTxt.setText(context.getResources().getString(R.string.average_days) + offerDataVo
                    .getAverageDays());
        }else if("makemodel_sellers".equals(reportsType)){
            // The seller types swap the last two slots compared with the profit types: average
            // days goes third and the "￥" profit goes fourth, and the count uses the seller_count
            // label.
            titleTxt.setText(offerDataVo.getMake() + offerDataVo.getModel());
            countTxt.setText(context.getResources().getString(R.string.seller_count) + offerDataVo.getCount());
            averageTxt.setText(context.getResources().getString(R.string.average_days) + offerDataVo
                    .getAverageDays());
            averageOTxt.setText("￥ " + offerDataVo.getAverageProfitView());
        }else if("bodytype_sellers".equals(reportsType)){
            titleTxt.setText(offerDataVo.getItem());
            countTxt.setText(context.getResources().getString(R.string.seller_count) + offerDataVo.getCount());
            averageTxt.setText(context.getResources().getString(R.string.average_days) + offerDataVo
                    .getAverageDays());
            averageOTxt.setText("￥ " + offerDataVo.getAverageProfitView());
        }else if("reports_market".equals(reportsType)){
            // The wide layout shows cost, deal and profit averages, and its title adds the type
            // after make and model.
            titleAllTxt.setText(
                    offerDataVo.getMake() + offerDataVo.getModel() + offerDataVo.getType());
            countAllTxt.setText(context.getResources().getString(R.string.reports_by_sellers)
                    + offerDataVo.getCount());
            averageDaysAllTxt.setText(context.getResources().getString(R.string.average_days)
                    + offerDataVo.getAverageDays());
            averageFAllTxt.setText(context.getResources().getString(R.string.reports_by_cost)
                    + offerDataVo.getAverageCostView());
            averageSAllTxt.setText(context.getResources().getString(R.string.reports_by_deal)
                    + offerDataVo.getAverageDealView());
            averageTAllTxt.setText(context.getResources().getString(R.string.reports_by_profit)
                    + offerDataVo.getAverageProfitView());
            // Makes the wide view the one returned. The compact view inflated above is thrown
            // away.
            inflateInner = inflateInnerAll;
        }else if("reports_discount".equals(reportsType)){
            // Same wide layout as the market report, but the three averages are retail, deal and
            // discount.
            titleAllTxt.setText(
                    offerDataVo.getMake() + offerDataVo.getModel() + offerDataVo.getType());
            countAllTxt.setText(context.getResources().getString(R.string.reports_by_sellers)
                    + offerDataVo.getCount());
            averageDaysAllTxt.setText(context.getResources().getString(R.string.average_days)
                    + offerDataVo.getAverageDays());
            averageFAllTxt.setText(context.getResources().getString(R.string.reports_by_retail)
                    + offerDataVo.getAverageRetailView());
            averageSAllTxt.setText(context.getResources().getString(R.string.reports_by_deal)
                    + offerDataVo.getAverageDealView());
            averageTAllTxt.setText(context.getResources().getString(R.string.reports_by_discount)
                    + offerDataVo.getAverageDiscountView());
            inflateInner = inflateInnerAll;
        }else if("reports_markup".equals(reportsType)){
            // Uses the seller_count label and shows cost, retail and markup averages.
            titleAllTxt.setText(
                    offerDataVo.getMake() + offerDataVo.getModel() + offerDataVo.getType());
            countAllTxt.setText(context.getResources().getString(R.string.seller_count)
                    + offerDataVo.getCount());
            averageDaysAllTxt.setText(context.getResources().getString(R.string.average_days)
                    + offerDataVo.getAverageDays());
            averageFAllTxt.setText(context.getResources().getString(R.string.reports_by_cost)
                    + offerDataVo.getAverageCostView());
            averageSAllTxt.setText(context.getResources().getString(R.string.reports_by_retail)
                    + offerDataVo.getAverageRetailView());
            averageTAllTxt.setText(context.getResources().getString(R.string.reports_by_markup)
                    + offerDataVo.getAverageMarkupView());
            inflateInner = inflateInnerAll;
        }else{
            // An unknown or unset report type returns null from getView.
            inflateInner = null;
        }
        return inflateInner;
    }

    public List<OfferDataVo> getOfferDataVos() {
        return offerDataVos;
    }

    public void setOfferDataVos(List<OfferDataVo> offerDataVos) {
        // Nothing here calls notifyDataSetChanged, so the list view shows the new data only after
        // the caller does.
        this.offerDataVos = offerDataVos;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public RefreshableListView getRefreshableListView() {
        return refreshableListView;
    }

    public void setRefreshableListView(RefreshableListView refreshableListView) {
        this.refreshableListView = refreshableListView;
    }

    public String getReportsType() {
        return reportsType;
    }

    public void setReportsType(String reportsType) {
        // Rows already on screen keep their old layout until the list view asks for its rows
        // again.
        this.reportsType = reportsType;
    }
    
}
