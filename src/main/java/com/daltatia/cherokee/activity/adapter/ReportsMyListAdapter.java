/*
 * Builds the rows of a report list, with an optional summary row placed ahead of the per-item data
 * rows. The activity passes the data list to the constructor and may later call setOperateVo and
 * setReportsType. getCount, getItem and getView all shift positions by one while operateVo is
 * non-null, so all three must agree on that offset. getView sends position 0 to getOperateView
 * when a summary exists, and every other position to getDataView with the offset removed.
 * getDataView picks a row layout and its text by the reportsType string, and setBackGround marks
 * the first three data rows.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.ReportsMyActivity;
import com.daltatia.cherokee.activity.ReportsMySearchListActivity;
import com.daltatia.cherokee.vo.OfferDataVo;
import com.daltatia.cherokee.vo.ReportsOperateVo;

import java.util.LinkedList;
import java.util.List;

/**
 * 货源报表列表Adapter
 */
public class ReportsMyListAdapter extends BaseAdapter {

    /**
     * Backing data for the data rows. The constructors replace this empty default with the
     * caller's list reference, which may be null; getCount and getItem treat null like an empty
     * list.
     */
    List<OfferDataVo> offerDataVos = new LinkedList<OfferDataVo>();
    Activity context;
    /**
     * Chooses how getDataView fills each data row. It stays null until setReportsType is called,
     * and any value not matched there makes getDataView return null.
     */
    String reportsType;

    /**
     * Optional summary shown as the first row. While it is non-null, every data item sits one
     * position lower in the list.
     */
    ReportsOperateVo operateVo ;

    /**
     * The two constructors differ only in the activity type they accept; both keep the given list
     * reference as it is.
     */
    public ReportsMyListAdapter(ReportsMyActivity context, List<OfferDataVo> offerDataVos) {
        this.offerDataVos = offerDataVos;
        this.context = context;
    }


    public ReportsMyListAdapter(ReportsMySearchListActivity context, List<OfferDataVo> offerDataVos) {
        this.offerDataVos = offerDataVos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts one extra row for the summary when it is set.
        int count=0;
        if(this.operateVo !=null){
            count = count+1;
        }

        // Example: 5 offers plus a summary gives 6 rows. An empty or null list with a summary
        // gives 1 row, and without a summary gives 0.
        return (offerDataVos != null && !offerDataVos.isEmpty()) ?  offerDataVos.size()+count :  count + 0;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields the summary when one exists; otherwise the index is shifted back by
        // one. With a summary, position 3 returns offerDataVos.get(2). An empty or null list
        // yields null for every non-summary position.
        return (operateVo !=null && (position == 0)) ? operateVo :(offerDataVos != null && !offerDataVos.isEmpty()) ? (operateVo !=null) ? offerDataVos.get(position -1) : offerDataVos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so every call inflates new views. The same offset as getItem
        // turns a list position into a data index before getDataView is called.
        return (operateVo !=null && position == 0) ? getOperateView() :(operateVo !=null) ? getDataView(position-1) :getDataView(position);

    }

    /**
     * 运营汇总数据的View
     *
     * @return
     */
    private View getOperateView() {
        View reportsItemView = null;

        // Returns null when no summary is set, although getView only calls this method while
        // operateVo is non-null.
        if(operateVo == null)
            return reportsItemView;

        // Inflated with no parent, so the layout parameters of the layout's root are not applied.
        reportsItemView = LayoutInflater.from(context).inflate(R.layout.reports_list_item_operate, null);

        TextView soldOfferCount = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_count);
        TextView soldDeal = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_offer_total_deal_value);
        TextView soldDealUnit = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_offer_total_deal_unit);
        TextView soldCost = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_offer_total_cost_value);
        TextView soldCostUnit = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_offer_total_cost_unit);
        TextView soldProfit = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_offer_profit_value);
        TextView soldProfitUnit = (TextView) reportsItemView.findViewById(R.id.reports_list_sold_offer_profit_unit);


        soldOfferCount.setText(operateVo.getSoldCount() + "");
        String unit = context.getResources().getString(R.string.f_price_unit);

        String dealView;
        String dealUnitView;
        // Each of the three amounts is split at its decimal point so the integer part and the
        // fraction go in separate TextViews. For "1234.56", the value view shows "1234" and the
        // unit view shows ".56" followed by the price unit string.
        if(operateVo.getTotalDeal().contains(".")){
            dealView = operateVo.getTotalDeal().split("\\.")[0];
            dealUnitView = "." + operateVo.getTotalDeal().split("\\.")[1] + context.getResources().getString(R.string.f_price_unit);
        }else {
            // Without a decimal point, the whole amount goes in the value view and the unit view
            // shows only the price unit.
            dealView = operateVo.getTotalDeal();
            dealUnitView = context.getResources().getString(R.string.f_price_unit);
        }

        soldDeal.setText(dealView);
        soldDealUnit.setText(dealUnitView);


        unit = context.getResources().getString(R.string.f_price_unit);
        String costView;
        String costUnitView;

        // Same split as the deal amount, applied to the total cost.
        if(operateVo.getTotalCost().contains(".")){
            costView = operateVo.getTotalCost().split("\\.")[0];
            costUnitView = "." + operateVo.getTotalCost().split("\\.")[1] + context.getResources().getString(R.string.f_price_unit);
        }else {
            costView = operateVo.getTotalCost();
            costUnitView = context.getResources().getString(R.string.f_price_unit);
        }

        soldCost.setText(costView);
        soldCostUnit.setText(costUnitView);

        unit = context.getResources().getString(R.string.f_price_unit);

        String profitView;
        String profitUnitView;

        // Same split, applied to the total profit.
        if(operateVo.getTotalProfit().contains(".")){
            profitView = operateVo.getTotalProfit().split("\\.")[0];
            profitUnitView = "." + operateVo.getTotalProfit().split("\\.")[1] + context.getResources().getString(R.string.f_price_unit);
        }else {
            profitView = operateVo.getTotalProfit();
            profitUnitView = context.getResources().getString(R.string.f_price_unit);
        }

        soldProfit.setText(profitView);
        soldProfitUnit.setText(profitUnitView);


        return reportsItemView;

    }


    /**
     * Fills one row for a data index that the caller has already shifted. Both row layouts are
     * inflated on every call, and reportsType chooses which one is filled and returned. The four
     * ranking types fill the ranked row, restyle it with setBackGround and hand it back through
     * reportsAllItemView. The three market types fill the detailed row.
     */
    private View getDataView(int position) {
        View reportsItemView = LayoutInflater.from(context).inflate(R.layout.reports_list_item_my, null);
        TextView titleView = (TextView) reportsItemView.findViewById(R.id.reports_list_item_title_txt);
        TextView countView = (TextView) reportsItemView.findViewById(R.id.reports_list_item_count_txt);
        TextView averageView = (TextView) reportsItemView.findViewById(R.id.reports_list_item_average_txt);
        TextView averageoView = (TextView) reportsItemView.findViewById(R.id.reports_list_item_average_o_txt);

        // Throws if the index falls outside the list, so the caller's offset must match getCount.
        final OfferDataVo offerDataVo = offerDataVos.get(position);

        View reportsAllItemView = LayoutInflater.from(context).inflate(R.layout.reports_list_item_all, null);
        TextView titleAllView = (TextView) reportsAllItemView.findViewById(R.id.reports_list_item_title_txt);
        TextView countAllView = (TextView) reportsAllItemView.findViewById(R.id.reports_list_item_count_txt);
        TextView daysView = (TextView) reportsAllItemView.findViewById(R.id.reports_list_item_averagedays_txt);
        TextView averagefView = (TextView) reportsAllItemView.findViewById(R.id.reports_list_item_average_f_txt);
        TextView averagesView = (TextView) reportsAllItemView.findViewById(R.id.reports_list_item_average_s_txt);
        TextView averagetView = (TextView) reportsAllItemView.findViewById(R.id.reports_list_item_average_t_txt);

        // Ranking by profit shows the count, then average profit, then average days.
        if ("makemodel_profit".equals(reportsType)) {
            reportsItemView = setBackGround(reportsItemView, position);

            titleView.setText(offerDataVo.getMake() + offerDataVo.getModel());
            countView.setText(context.getResources().getString(R.string.reports_by_sellers) + ": " + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            averageView.setText(context.getResources().getString(R.string.average_profit) + ": " + offerDataVo.getAverageProfitView() + context.getResources().getString(R.string.f_price_unit));
            averageoView.setText(context.getResources().getString(R.string.average_days) + ": " + offerDataVo.getAverageDays() + context.getResources().getString(R.string.day_unit));
            // Swaps the returned view to the ranked row, so the detailed row inflated above is
            // dropped for this type.
            reportsAllItemView = reportsItemView;
        } else if ("bodytype_profit".equals(reportsType)) {
            reportsItemView = setBackGround(reportsItemView, position);

            titleView.setText(offerDataVo.getItem());
            countView.setText(context.getResources().getString(R.string.reports_by_sellers) + ": " + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            averageView.setText(context.getResources().getString(R.string.average_profit) + ": " + offerDataVo.getAverageProfitView() + context.getResources().getString(R.string.f_price_unit));
            averageoView.setText(context.getResources().getString(R.string.average_days) + ": " + offerDataVo.getAverageDays() + context.getResources().getString(R.string.day_unit));
            reportsAllItemView = reportsItemView;
        } else if ("makemodel_sellers".equals(reportsType)) {
            // Ranking by number sold shows average days before average profit, the reverse order
            // of the profit rankings.
            reportsItemView = setBackGround(reportsItemView, position);

            titleView.setText(offerDataVo.getMake() + offerDataVo.getModel());
            countView.setText(context.getResources().getString(R.string.seller_count) + ": " + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            averageView.setText(context.getResources().getString(R.string.average_days) + ": " + offerDataVo.getAverageDays() + context.getResources().getString(R.string.day_unit));
            averageoView.setText(context.getResources().getString(R.string.average_profit) + ": " + offerDataVo.getAverageProfitView() + context.getResources().getString(R.string.f_price_unit));
            reportsAllItemView = reportsItemView;

        } else if ("bodytype_sellers".equals(reportsType)) {
            reportsItemView = setBackGround(reportsItemView, position);

            titleView.setText(offerDataVo.getItem());
            countView.setText(context.getResources().getString(R.string.seller_count) + ": " + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            averageView.setText(context.getResources().getString(R.string.average_days) + ": " + offerDataVo.getAverageDays() + context.getResources().getString(R.string.day_unit));
            averageoView.setText(context.getResources().getString(R.string.average_profit) + ": " + offerDataVo.getAverageProfitView() + context.getResources().getString(R.string.f_price_unit));
            reportsAllItemView = reportsItemView;

        } else if ("reports_market".equals(reportsType)) {
            // Detailed rows title the item as make, model and type separated by spaces, whereas
            // the ranked rows join make and model with no space.
            titleAllView.setText(offerDataVo.getMake() + " " + offerDataVo.getModel() + " " + offerDataVo.getType());

            countAllView.setText(context.getResources().getString(R.string.reports_by_sellers) + ":" + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            daysView.setText(context.getResources().getString(R.string.average_days) + ":" + offerDataVo.getAverageDays() + context.getResources().getString(R.string.day_unit));
            averagefView.setText(context.getResources().getString(R.string.reports_by_deal) + ":" + offerDataVo.getAverageDealView() + context.getResources().getString(R.string.f_price_unit));
            averagesView.setText(context.getResources().getString(R.string.reports_total_cost) + ":" + offerDataVo.getAverageCostView() + context.getResources().getString(R.string.f_price_unit));
            averagetView.setText(context.getResources().getString(R.string.reports_by_profit) + ":" + offerDataVo.getAverageProfitView() + context.getResources().getString(R.string.f_price_unit));

        } else if ("reports_discount".equals(reportsType)) {
            titleAllView.setText(offerDataVo.getMake() + " " + offerDataVo.getModel() + " " + offerDataVo.getType());

            countAllView.setText(context.getResources().getString(R.string.reports_by_sellers) + ":" + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            daysView.setText(context.getResources().getString(R.string.average_days) + ":" + offerDataVo.getAverageDays() + context.getResources().getString(R.string.day_unit));
            averagefView.setText(context.getResources().getString(R.string.f_retail_info_without_star) + ":" + offerDataVo.getAverageRetailView() + context.getResources().getString(R.string.f_price_unit));
            averagesView.setText(context.getResources().getString(R.string.reports_by_deal) + ":" + offerDataVo.getAverageDealView() + context.getResources().getString(R.string.f_price_unit));
            averagetView.setText(context.getResources().getString(R.string.reports_by_discount) + ":" + offerDataVo.getAverageDiscountView() + context.getResources().getString(R.string.f_price_unit));

        } else if ("reports_markup".equals(reportsType)) {
            titleAllView.setText(offerDataVo.getMake() + " " + offerDataVo.getModel() + " " + offerDataVo.getType());

            // The markup row writes the seller count into the days view and leaves the count view
            // with its layout text.
            daysView.setText(context.getResources().getString(R.string.seller_count) + ":" + offerDataVo.getCount() + context.getResources().getString(R.string.car_unit));
            averagefView.setText(context.getResources().getString(R.string.reports_total_cost) + ":" + offerDataVo.getAverageCostView() + context.getResources().getString(R.string.f_price_unit));
            averagesView.setText(context.getResources().getString(R.string.f_retail_info_without_star) + ":" + offerDataVo.getAverageRetailView() + context.getResources().getString(R.string.f_price_unit));
            averagetView.setText(context.getResources().getString(R.string.reports_by_retail) + ":" + offerDataVo.getAverageMarkupView() + context.getResources().getString(R.string.f_price_unit));
        } else {
            // An unknown or unset reportsType makes this method, and so getView, return null.
            reportsAllItemView = null;
        }


        return reportsAllItemView;

    }


    /**
     * 按照position 设置背景色
     *
     * @param reportsItemView
     * @param position
     * @return
     */
    private View setBackGround(View reportsItemView, int position) {
        // Position here is the data index, so the summary row never gets these marks. Indexes 0
        // and 1 get their own background colors and badges. Index 2 shows its badge and keeps the
        // layout's background, and every later row gets the list_other color.
        if (position == 0) {
            reportsItemView.setBackgroundColor(context
                    .getResources().getColor(R.color.list_first));
            reportsItemView.findViewById(R.id.reports_list_item_first).setVisibility(View.VISIBLE);
        } else if (1 == position) {
            reportsItemView.findViewById(R.id.reports_list_item_second).setVisibility(View.VISIBLE);

            reportsItemView.setBackgroundColor(context
                    .getResources().getColor(R.color.list_second));
        } else if (2 == position) {
            reportsItemView.findViewById(R.id.reports_list_item_third).setVisibility(View.VISIBLE);

        } else {
            reportsItemView.setBackgroundColor(context
                    .getResources().getColor(R.color.list_other));
        }

        return reportsItemView;

    }


    public List<OfferDataVo> getOfferDataVos() {
        return offerDataVos;
    }

    public void setOfferDataVos(List<OfferDataVo> offerDataVos) {
        // Only swaps the reference. The ListView picks up the new rows on its next layout pass,
        // such as after notifyDataSetChanged.
        this.offerDataVos = offerDataVos;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public String getReportsType() {
        return reportsType;
    }

    public void setReportsType(String reportsType) {
        // Only rows built after the change use the new type.
        this.reportsType = reportsType;
    }


    public ReportsOperateVo getOperateVo() {
        return operateVo;
    }

    public void setOperateVo(ReportsOperateVo operateVo) {
        // Setting or clearing the summary shifts every data position by one. The list must be
        // redrawn so that getCount, getItem and getView match what is shown.
        this.operateVo = operateVo;
    }
}
