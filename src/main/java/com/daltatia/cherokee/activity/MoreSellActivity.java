/*
 * Collects extra sale details (three service-support boxes, a warranty box with month and mileage
 * fields, and seven radio groups) and hands them back to the caller as one string list. onCreate
 * injects the views and calls addActionValue, which attaches listeners that keep moreValueResults
 * and radioValueResults in step with what is picked. It then prefills the form from an
 * OfferDetailVo found in the extras under "offerDetailVo". On confirm, the warranty text is
 * appended and both lists are joined into the "more_sell_info" extra with RESULT_OK, while back
 * and cancel only call finish().
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.CheckBoxHelper;
import com.daltatia.cherokee.utils.EditTextHelper;
import com.daltatia.cherokee.utils.ListUtils;
import com.daltatia.cherokee.utils.RadioGroupHelper;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多出售信息activity
 */
public class MoreSellActivity extends Activity {

    /** 返回图标 */
    @ViewInject(R.id.title_back_img)
    ImageView backImg;
    
    /** 标题*/
    @ViewInject(R.id.title_text)
    TextView titleText;
    
    /** 完成按钮*/
    @ViewInject(R.id.title_done_img)
    Button titlDoneBtn;
    
    /** 取消按钮*/
    @ViewInject(R.id.sell_more_cancel_btn)
    Button cancelBtn;
    
    /** 确定按钮*/
    @ViewInject(R.id.sell_more_confirm_btn)
    Button confirmBtn;
    
    /** 服务支持*/
    @ViewInject(R.id.f_serviceSupport1)
    CheckBox serviceSupport1;
    
    /** 服务支持*/
    @ViewInject(R.id.f_serviceSupport2)
    CheckBox serviceSupport2;
    
    /** 服务支持*/
    @ViewInject(R.id.f_serviceSupport3)
    CheckBox serviceSupport3;
    
    /** 服务支持 保修*/
    @ViewInject(R.id.f_serviceSupport4)
    CheckBox serviceSupport4;
    
    /** 保修-月份*/
    @ViewInject(R.id.f_warrantyMonthEdit)
    EditText warrantyMonthEdit;
    
    /** 保修-里程*/
    @ViewInject(R.id.f_warrantyMileageEdit)
    EditText warrantyMileageEdit;
    
    /**颜色*/
    @ViewInject(R.id.f_interiorColorGroup)
    RadioGroup interiorColorGroup;
    
    /**内饰*/
    @ViewInject(R.id.f_interiorGroup)
    RadioGroup interiorGroup;
    
    /** 外观*/
    @ViewInject(R.id.f_exteriorGroup)
    RadioGroup exteriorGroup;
    
    /**是否有事故*/
    @ViewInject(R.id.f_accidentGroup)
    RadioGroup accidentGroup;
    
    /*** 是否提供行驶证*/
    @ViewInject(R.id.f_drivingLicenceGroup)
    RadioGroup drivingLicenceGroup;
    
    /** 是否提供登记证*/
    @ViewInject(R.id.f_registerLicenceGroup)
    RadioGroup registerLicenceGroup;
    
    /** 是否提供发票*/
    @ViewInject(R.id.invoiceGroup)
    RadioGroup invoiceGroup;

    /** 服务结果集 */
    List<String> moreValueResults = new ArrayList<String>();
    
    /** 单选结果集 */
    List<String> radioValueResults = new ArrayList<String>();
    
    /**
     * Stays null when the intent carries no extras; only initEdit reads it.
     */
    OfferDetailVo offerDetailVo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_sell);

        // Fills every @ViewInject field and binds the @OnClick methods, so no field may be used
        // before this call.
        ViewUtils.inject(this);

        titleText.setText(getResources().getString(R.string.f_more_release));
        // The title-bar done button calls confirmBtnAction, so it submits exactly like the confirm
        // button.
        titlDoneBtn.setVisibility(View.VISIBLE);
        
        // The listeners are attached before initEdit, so the values it prefills reach the result
        // lists as if they had been picked.
        addActionValue();
        
        Intent intent = getIntent();
        // With no intent or no extras nothing is prefilled and both result lists start empty.
        if(intent!=null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                offerDetailVo = (OfferDetailVo) bundle.getSerializable("offerDetailVo");
                initEdit();
            }
        }
    }
    
    /**
     *  初始化数据
     */
    public void initEdit(){
        if(offerDetailVo != null){
            if(offerDetailVo.getServiceSupport() != null){
                // Service support is a comma-separated list of codes "0" to "3", which map in
                // order to the four boxes; for example "0,3" checks box 1 and box 4 and enables
                // both warranty fields.
                String [] serviceSupport = offerDetailVo.getServiceSupport().split(",");
                if(ListUtils.hasSupport(serviceSupport, "0")){
                    serviceSupport1.setChecked(true);
                }
                if(ListUtils.hasSupport(serviceSupport, "1")){
                    serviceSupport2.setChecked(true);
                }
                if(ListUtils.hasSupport(serviceSupport, "2")){
                    serviceSupport3.setChecked(true);
                }
                if(ListUtils.hasSupport(serviceSupport, "3")){
                    serviceSupport4.setChecked(true);
                    // The fields are also enabled here because setChecked fires the listener only
                    // on a real change, so a box that was already checked would leave them as they
                    // were.
                    warrantyMileageEdit.setEnabled(true);
                    warrantyMonthEdit.setEnabled(true);
                }
            }
            
            // The text is set after the boxes are checked, and the box-4 listener clears it only
            // on uncheck, so the prefilled warranty text stays.
            if(offerDetailVo.getWarrantyMileage() != null){
                warrantyMileageEdit.setText(offerDetailVo.getWarrantyMileage());
            }
            
            if(offerDetailVo.getWarrantyMonth() != null){
                warrantyMonthEdit.setText(offerDetailVo.getWarrantyMonth());
            }
            
            if(offerDetailVo.getInteriorColor() != null){
                // Each group is set only for a non-null stored value; any other group keeps its
                // layout default and adds nothing to radioValueResults.
                RadioGroupHelper.checked(interiorColorGroup, offerDetailVo.getInteriorColor());
            }
            
            if(offerDetailVo.getInterior() != null){
                RadioGroupHelper.checked(interiorGroup, offerDetailVo.getInterior());
            }
            if(offerDetailVo.getExterior() != null){
                RadioGroupHelper.checked(exteriorGroup, offerDetailVo.getExterior());
            }
            if(offerDetailVo.getAccident() != null){
                RadioGroupHelper.checked(accidentGroup, offerDetailVo.getAccident());
            }
            if(offerDetailVo.getDrivingLicence() != null){
                RadioGroupHelper.checked(drivingLicenceGroup, offerDetailVo.getDrivingLicence());
            }
            if(offerDetailVo.getRegisterLicence() != null){
                RadioGroupHelper.checked(registerLicenceGroup, offerDetailVo.getRegisterLicence());
            }
            if(offerDetailVo.getInvoice() != null){
                RadioGroupHelper.checked(invoiceGroup, offerDetailVo.getInvoice());
            }
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.title_back_img)
    public void backImgAction(View view) {
        finish();
    }

    /**
     * 完成
     */
    @OnClick(R.id.title_done_img)
    public void titlDoneBtnAction(View view) {
        // Shares the confirm path, so both buttons build the same result.
        confirmBtnAction(view);
    }
    /**
     * 确定
     */
    @OnClick(R.id.sell_more_confirm_btn)
    public void confirmBtnAction(View view) {
        
        // 保修月
        EditTextHelper.addEditValue(moreValueResults, warrantyMonthEdit , "warrantyMonth");
        
        // 保修里程
        EditTextHelper.addEditValue(moreValueResults, warrantyMileageEdit , "warrantyMileage");
        
        // Each call to EditTextHelper.addEditValue above appends to moreValueResults; finish() at
        // the end keeps a second confirm from adding the warranty entries twice.
        Intent intent = new Intent();
        intent.setAction("more_sell_done");
        // The order is fixed: service codes and warranty entries first, then the radio values, in
        // the order their listeners added them.
        List<String> finalResult = new ArrayList<String>();
        finalResult.addAll(moreValueResults);
        finalResult.addAll(radioValueResults);
        
        // The cast holds because finalResult was built as an ArrayList.
        intent.putStringArrayListExtra("more_sell_info", (ArrayList<String>)finalResult);
        // The caller gets this intent in onActivityResult only if it started this screen for a
        // result.
        setResult(RESULT_OK,intent);
        finish();
    }
    
    /**
     * 取消
     * @param view
     */
    @OnClick(R.id.sell_more_cancel_btn)
    public void cancelBtnAction(View view) {
        finish();
    }
    
    /**
     * 添加单选及服务支持值
     */
    private void addActionValue(){
        // The helper's listeners write each selection into radioValueResults.
        RadioGroupHelper.addRadioValue(radioValueResults,this, interiorColorGroup,interiorGroup,exteriorGroup,accidentGroup,
                drivingLicenceGroup,registerLicenceGroup,invoiceGroup);
        
        // Only the first three boxes go through the helper; box 4 needs its own listener because
        // it also controls the warranty fields.
        CheckBoxHelper.addCheckBoxValue(moreValueResults, this, serviceSupport1,serviceSupport2,serviceSupport3);
        serviceSupport4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    warrantyMonthEdit.setEnabled(true);
                    warrantyMileageEdit.setEnabled(true);
                } else {
                    // Unchecking empties and disables both fields, so no old warranty text is left
                    // behind.
                    warrantyMonthEdit.setText("");
                    warrantyMileageEdit.setText("");
                    warrantyMonthEdit.setEnabled(false);
                    warrantyMileageEdit.setEnabled(false);
                }
                // The box's tag holds the code saved in the list; a box with no tag would throw
                // here.
                String saveValue = buttonView.getTag().toString();
                if (isChecked) {
                    moreValueResults.add(saveValue);
                } else {
                    // Unchecking takes the tag's code out of moreValueResults through
                    // ListUtils.removeSame.
                    ListUtils.removeSame(saveValue, moreValueResults);
                }
            }
        });
    }
    
}
