/*
 * Shows one row per operating-report period, each listing a time range, listed and sold counts and
 * four money totals. getCount and getItem read the list passed to the constructor or to
 * setReportOperateVos, treating null as empty. getView inflates a fresh row for each position and
 * fills it from the entry at that index.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.RefreshableListView;
import com.daltatia.cherokee.activity.ReportsOperateActivity;
import com.daltatia.cherokee.vo.ReportsOperateVo;

import java.util.LinkedList;
import java.util.List;

/**
 * 运营报表列表Adapter
 */
public class ReportsOperateListAdapter extends BaseAdapter {

    /**
     * Backing list. The constructor replaces this empty default with the caller's list reference.
     */
    List<ReportsOperateVo> reportOperateVos = new LinkedList<ReportsOperateVo>();
    Activity context;
    RefreshableListView refreshableListView;
    String timeType;

    public ReportsOperateListAdapter(ReportsOperateActivity context, List<ReportsOperateVo> reportOperateVos) {
        this.reportOperateVos = reportOperateVos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is never asked for a position in that
        // case.
        return (reportOperateVos != null && !reportOperateVos.isEmpty()) ? reportOperateVos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (reportOperateVos != null && !reportOperateVos.isEmpty()) ? reportOperateVos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored; every call inflates a new row with no parent.
        View reportsItemView = LayoutInflater.from(context).inflate(R.layout.reports_operate_list_item_layout, null);
        TextView timeView = (TextView) reportsItemView.findViewById(R.id.reports_operate_time_range_txt);
        TextView sellCountView = (TextView) reportsItemView.findViewById(R.id.reports_sell_offer_count_txt);
        TextView soldCountView = (TextView) reportsItemView.findViewById(R.id.reports_sold_offer_count_txt);
        TextView totalCostView = (TextView) reportsItemView.findViewById(R.id.reports_total_cost_txt);
        TextView totalDealView = (TextView) reportsItemView.findViewById(R.id.reports_total_deal_txt);
        TextView totalProfitView = (TextView) reportsItemView.findViewById(R.id.reports_total_profit_txt);
        TextView totalRetailView = (TextView) reportsItemView.findViewById(R.id.reports_total_retail_txt);

        final ReportsOperateVo reportOperateVo = reportOperateVos.get(position);

        // An entry with both ends shows "ltime~htime"; an empty or null htime shows only ltime.
        timeView.setText(reportOperateVo.getLtime() + (TextUtils.isEmpty(reportOperateVo.getHtime()) ? "" : "~" + reportOperateVo.getHtime()));

        // Null counts display as "0".
        sellCountView.setText(reportOperateVo.getSellCount() == null ? "0" : reportOperateVo.getSellCount() + "");
        soldCountView.setText(reportOperateVo.getSoldCount() == null ? "0" : reportOperateVo.getSoldCount() + "");

        // An empty or null amount shows a bare "0" with no price unit. A value such as "1500"
        // shows "1500" followed by the unit string.
        totalCostView.setText(TextUtils.isEmpty(reportOperateVo.getTotalCost()) ? "0" : reportOperateVo.getTotalCost() + context.getResources().getString(R.string.f_price_unit));
        totalDealView.setText(TextUtils.isEmpty(reportOperateVo.getTotalDeal()) ? "0" : reportOperateVo.getTotalDeal() + context.getResources().getString(R.string.f_price_unit));
        totalProfitView.setText(TextUtils.isEmpty(reportOperateVo.getTotalProfit()) ? "0" : reportOperateVo.getTotalProfit() + context.getResources().getString(R.string.f_price_unit));
        totalRetailView.setText(TextUtils.isEmpty(reportOperateVo.getTotalRetail()) ? "0" : reportOperateVo.getTotalRetail() + context.getResources().getString(R.string.f_price_unit));

        return reportsItemView;

    }


    public List<ReportsOperateVo> getReportOperateVos() {
        return reportOperateVos;
    }

    public void setReportOperateVos(List<ReportsOperateVo> reportOperateVos) {
        // Swaps the list reference only; the ListView shows the new rows after
        // notifyDataSetChanged.
        this.reportOperateVos = reportOperateVos;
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


}
