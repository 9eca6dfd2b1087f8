/*
 * Lists the vehicle matches found for a VIN and lets the user pick one. Each row shows make, model
 * and series, with the type name split at its first space across two views. Tapping a row loads
 * the offer draft stored as JSON in shared preferences, copies the chosen vehicle's fields into
 * it, writes it back and finishes the hosting activity.
 */
package com.daltatia.cherokee.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.google.gson.Gson;

import java.util.List;

public class VinCheckResultAdapter extends BaseAdapter{


    private Activity context;

    /**
     * Must be non-null, since getCount calls size on it directly.
     */
    private List<MakeModelType4VinVo> vinVos;



    public VinCheckResultAdapter(Activity context,List<MakeModelType4VinVo> vinVos){
        this.context = context;
        this.vinVos = vinVos;
    }

    @Override
    public int getCount() {
        return this.vinVos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the match; the click handler reads vinVos
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, so every view below is rewritten and the click listener is
        // rebound for the current position.
        if(convertView == null){
            convertView = View.inflate(this.context,R.layout.vin_checkresult_acivity_0_listview_0_item,null);
        }

        // 品牌名称
        TextView make = (TextView) convertView.findViewById(R.id.make);
        // 年款
        TextView model = (TextView) convertView.findViewById(R.id.model);
        // 车系
        TextView series = (TextView) convertView.findViewById(R.id.series);
        // 车型(开头)
        TextView type_first = (TextView) convertView.findViewById(R.id.type_fist);
        // 车型(截尾)
        TextView type_last = (TextView) convertView.findViewById(R.id.type_last);

        make.setText(this.vinVos.get(position).getMakeName());
        model.setText(this.vinVos.get(position).getModelName());
        series.setText(this.vinVos.get(position).getSeries());

        String typename = this.vinVos.get(position).getTypeName();
        // Example: "2.0T Manual Deluxe" puts "2.0T" in the first view and "Manual Deluxe" in the
        // second. A name with no space fills only the first view and clears the second.
        int i = typename.indexOf(" ");
        if (i < 0) {
            type_first.setText(typename);
            type_last.setText("");
        } else {
            type_first.setText(typename.substring(0, i));
            type_last.setText(typename.substring(i + 1, typename.length()));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Gson gson = new Gson();
                // Reads the draft saved earlier in shared preferences. The setters below overwrite
                // only its vehicle fields.
                OfferDetailVo offerDetailVo = gson.fromJson(SharedPreferenceUtils.getOfferDetailVo(VinCheckResultAdapter.this.context),OfferDetailVo.class);

                MakeModelType4VinVo vo = VinCheckResultAdapter.this.vinVos.get(position);
                offerDetailVo.setMakeName(vo.getMakeName());
                offerDetailVo.setModelName(vo.getModelName());
                // Integer.valueOf throws NumberFormatException if an id string is not a decimal
                // integer, so each id must be numeric.
                offerDetailVo.setMakeId(Integer.valueOf(vo.getMakeId()));
                offerDetailVo.setSeriesName(vo.getSeries());
                offerDetailVo.setTypeName(vo.getTypeName());
                offerDetailVo.setModelId(Integer.valueOf(vo.getModelId()));
                offerDetailVo.setSeriesName(vo.getSeries());

                offerDetailVo.setSeries(vo.getSeries());
                offerDetailVo.setEmissionStandard(vo.getEmissionStandard());
                offerDetailVo.setTransmission(vo.getTransmission());
                offerDetailVo.setTypeId(Integer.valueOf(vo.getTypeId()));
                offerDetailVo.setEngineCapacity(vo.getEngineCapacity());

                // Saves the updated draft before finishing, so the stored JSON holds the chosen
                // vehicle once this activity closes.
                SharedPreferenceUtils.addOfferDetailVo(VinCheckResultAdapter.this.context,gson.toJson(offerDetailVo));

                VinCheckResultAdapter.this.context.finish();
            }
        });

        return convertView;
    }
}
