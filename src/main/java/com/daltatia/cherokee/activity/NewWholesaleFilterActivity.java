/*
 * Lets the user narrow a wholesale vehicle search by class, make and model, emission standard,
 * price, mileage, vehicle age and color, and shows how many vehicles match. The filter lives in a
 * CriteriaVo that is read back from SharedPreferenceUtils as JSON on every resume, changed in
 * place by each click handler, written back at once, and then sent to the list URL with OnlyCount
 * set so that only a total comes back. The show*UI methods and the do*Pre helpers turn the stored
 * names back into highlighted buttons and label text. A JSON snapshot taken in onCreate is written
 * back when the user leaves through the back image or the back key, which undoes the edits, while
 * the finish buttons keep them.
 */
package com.daltatia.cherokee.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.http.HttpHelper;
import com.daltatia.cherokee.http.ResponseCallBack;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.IntentNameUtils;
import com.daltatia.cherokee.utils.OfferInfoVPTrans;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.OfferWrapperVo;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能描述: 选车界面
 */
public class NewWholesaleFilterActivity extends Activity {

    /**
     * Title bar image that is shown in onCreate and that finishes the screen like the save button
     * does.
     */
    @ViewInject(R.id.title_btn_ok_img)
    private ImageView title_btn_ok_img;
    /**
     * Title bar label, set once in onCreate.
     */
    @ViewInject(R.id.title_text)
    private TextView title_text;

    /**
     * 不限
     **/
    @ViewInject(R.id.btn_level_all)
    private Button btn_level_all;
    /**
     * 微型车
     **/
    @ViewInject(R.id.btn_level_wxc)
    private Button btn_level_wxc;
    /**
     * 小型车
     **/
    @ViewInject(R.id.btn_level_xxc)
    private Button btn_level_xxc;
    /**
     * 紧凑型车
     **/
    @ViewInject(R.id.btn_level_jccx)
    private Button btn_level_jccx;
    /**
     * 中型车
     **/
    @ViewInject(R.id.btn_level_zxc)
    private Button btn_level_zxc;
    /**
     * 中大型车
     **/
    @ViewInject(R.id.btn_level_zdxc)
    private Button btn_level_zdxc;
    /**
     * 豪华车
     **/
    @ViewInject(R.id.btn_level_hhc)
    private Button btn_level_hhc;
    /**
     * SUV
     **/
    @ViewInject(R.id.btn_level_suv)
    private Button btn_level_suv;
    /**
     * MPV
     **/
    @ViewInject(R.id.btn_level_mpv)
    private Button btn_level_mpv;
    /**
     * 跑车
     **/
    @ViewInject(R.id.btn_level_pc)
    private Button btn_level_pc;
    /**
     * 面包车
     **/
    @ViewInject(R.id.btn_level_mbc)
    private Button btn_level_mbc;
    /**
     * 皮卡
     **/
    @ViewInject(R.id.btn_level_pk)
    private Button btn_level_pk;

    /** 品牌车系 **/
    @ViewInject(R.id.tv_make)
    private TextView tv_make;

    /** 尾气排放标准 **/
    @ViewInject(R.id.emissionstandard_btn_all)
    private Button emissionstandard_btn_all;
    /**
     * The emission buttons below form one single-choice group that doEmissionStandardPre repaints
     * as a whole.
     */
    @ViewInject(R.id.emissionstandard_btn_g1)
    private Button emissionstandard_btn_g1;
    @ViewInject(R.id.emissionstandard_btn_g2)
    private Button emissionstandard_btn_g2;
    @ViewInject(R.id.emissionstandard_btn_g3)
    private Button emissionstandard_btn_g3;
    @ViewInject(R.id.emissionstandard_btn_g3odb)
    private Button emissionstandard_btn_g3odb;
    @ViewInject(R.id.emissionstandard_btn_g4)
    private Button emissionstandard_btn_g4;
    @ViewInject(R.id.emissionstandard_btn_g5)
    private Button emissionstandard_btn_g5;

    /** 价格 **/
    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    /** 里程 **/
    @ViewInject(R.id.tv_milage)
    private TextView tv_milage;

    /** 车龄 **/
    @ViewInject(R.id.tv_carage)
    private TextView tv_carage;

    /** 颜色 **/
    @ViewInject(R.id.color_btn_black)
    private Button color_btn_black;
    /**
     * The color buttons form one single-choice group, repainted as a whole by doColorPre once the
     * flip animation ends.
     */
    @ViewInject(R.id.color_btn_blue)
    private Button color_btn_blue;
    @ViewInject(R.id.color_btn_champagne)
    private Button color_btn_champagne;
    @ViewInject(R.id.color_btn_green)
    private Button color_btn_green;
    @ViewInject(R.id.color_btn_olive)
    private Button color_btn_olive;
    @ViewInject(R.id.color_btn_other)
    private Button color_btn_other;
    @ViewInject(R.id.color_btn_red)
    private Button color_btn_red;
    @ViewInject(R.id.color_btn_silverygray)
    private Button color_btn_silverygray;
    @ViewInject(R.id.color_btn_white)
    private Button color_btn_white;
    @ViewInject(R.id.color_btn_yellow)
    private Button color_btn_yellow;
    @ViewInject(R.id.color_btn_all)
    private Button color_btn_all;
    @ViewInject(R.id.color_btn_coffee)
    private Button color_btn_coffee;
    @ViewInject(R.id.color_btn_orange)
    private Button color_btn_orange;
    @ViewInject(R.id.color_btn_maroon)
    private Button color_btn_maroon;
    /** 完成 **/
    @ViewInject(R.id.save)
    private Button save;

    /**
     * The working filter, replaced from stored JSON on every onResume and changed in place by
     * every click handler. It is null only when nothing usable is stored, and showUI routes that
     * case through revert, which creates it.
     */
    private CriteriaVo criteriaVo;

    /**
     * JSON of the filter as it was when the screen was created. Writing it back on leave restores
     * the earlier filter, because each click has already persisted its change.
     */
    private String cache;
    /**
     * One Gson instance serves both directions: CriteriaVo to JSON for storage and for the
     * request, and response text to OfferWrapperVo.
     */
    private Gson gson = new Gson();

    /**
     * Text color for unselected buttons in every group.
     */
    private int black = Color.BLACK;

    /**
     * Text color for the selected button in every group, paired with a *_pre or *_click_true
     * background.
     */
    private int white = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_newwholesalefilter);
        // Fills every @ViewInject field and binds every @OnClick method, so no view field can be
        // used before this call.
        ViewUtils.inject(this);

        title_text.setText("筛选");
        title_btn_ok_img.setVisibility(View.VISIBLE);

        // Taken only once per creation, so coming back from the make or list pickers does not move
        // the restore point.
        cache = SharedPreferenceUtils.getCriteriaVo(this);
    }

    @Override
    protected void onResume() {

        // Re-reading here, and not in onCreate, picks up values that the pickers started by
        // choose_make and the choose_* methods wrote to the same storage while this screen was
        // paused.
        criteriaVo = gson.fromJson(SharedPreferenceUtils.getCriteriaVo(this),
                CriteriaVo.class);

        // Redraws before the count request goes out, so the buttons reflect the stored filter even
        // before a response arrives.
        showUI();

        // When showUI has already clicked a default button, that handler has sent a request too,
        // so one resume can send two count requests.
        initwholesale();

        // super.onResume runs last here, after the filter is loaded and drawn; revert calls this
        // method directly as well.
        super.onResume();
    }

    /**
     * 按筛选条件获取车源数量
     */
    private synchronized void initwholesale() {
        // The save button stays unclickable from here until the success callback reports a nonzero
        // total, so a stale count can't be confirmed while a new one is pending.
        save.setClickable(false);

        // The serialized filter is the same JSON that is stored, so every field set by the
        // handlers, null ones included as Gson leaves them out, goes to the server.
        String c = gson.toJson(criteriaVo);
        HttpHelper http = new HttpHelper();
        RequestParams params = new RequestParams();
        // The token comes from the same preference store as the filter.
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(this));
        params.addBodyParameter("sort", "");
        // sort is empty and arrow is "0" here; only the total is used from this response.
        params.addBodyParameter("arrow", "0");
        params.addBodyParameter("criteria", c);
        // OnlyCount asks the list endpoint for the count alone; the callback reads only getTotal.
        params.addBodyParameter("OnlyCount", "true");
        http.send(this, params, UrlUtils.WHOLESALEOFFERLIST_URL,
                new ResponseCallBack() {

                    @Override
                    public void onSuccess(String info) {
                        // Parses the whole response as OfferWrapperVo; the callback as shown
                        // assumes the parse yields an object with a total.
                        OfferWrapperVo offerWrapperVo = gson.fromJson(info,
                                OfferWrapperVo.class);
                        // Builds the button label from the total, e.g. a total of 37 shows
                        // "查看全部37辆车".
                        String carNum = "查看全部" + offerWrapperVo.getTotal()
                                + "辆车";
                        save.setText(carNum);
                        // With zero matches the button gets the btn_style_7 background and returns
                        // early, so it stays unclickable from the start of initwholesale.
                        if (offerWrapperVo.getTotal() == 0) {
                            save.setBackgroundResource(R.drawable.btn_style_7);
                            return;
                        }
                        // Only a positive total re-enables the button and gives it the btn_style_5
                        // background.
                        save.setClickable(true);
                        save.setBackgroundResource(R.drawable.btn_style_5);

                    }
                });
    }

    private void showUI() {

        // Without a stored filter, showDefaultUI clicks revert, which builds an empty CriteriaVo,
        // saves it and calls onResume again, and this time the JSON parses to an object.
        if (criteriaVo == null) {
            showDefaultUI();
            return;
        }

        // 级别
        showLevelUI(criteriaVo.getVehicleClassName());

        // 品牌
        showMakeUI(criteriaVo.getMakephoneName(), criteriaVo.getModelphoneName());

        // 尾气
        showEmissionStandardUI(criteriaVo.getEmissionStandardName());

        // 价格
        showPriceUI(criteriaVo.getPriceName());

        // 里程
        showMilageUI(criteriaVo.getMileageName());

        // 车龄
        showCarageUI(criteriaVo.getHlicenceDateName());

        // 颜色
        showColorUI(criteriaVo.getColorName());
    }

    /**
     * 颜色
     * 
     * @param colorName
     */
    private void showColorUI(String colorName) {
        // A null color counts as no filter and highlights the "全部" button, the same as the
        // explicit "全部" name below.
        if (colorName == null) {
            doColorPre(R.id.color_btn_all);
            return;
        }

        // Each branch compares against the exact name string that a color click handler stores
        // with setColorName, so a name no branch matches leaves every color button as it was drawn
        // before.
        if (colorName.equals("黑色")) {
            doColorPre(R.id.color_btn_black);
            return;
        }

        if (colorName.equals("白色")) {
            doColorPre(R.id.color_btn_white);
            return;
        }

        if (colorName.equals("红色")) {
            doColorPre(R.id.color_btn_red);
            return;
        }

        if (colorName.equals("银灰色")) {
            doColorPre(R.id.color_btn_champagne);
            return;
        }

        if (colorName.equals("蓝色")) {
            doColorPre(R.id.color_btn_blue);
            return;
        }

        if (colorName.equals("绿色")) {
            doColorPre(R.id.color_btn_green);
            return;
        }

        if (colorName.equals("香槟色")) {
            doColorPre(R.id.color_btn_olive);
            return;
        }

        if (colorName.equals("深灰色")) {
            doColorPre(R.id.color_btn_silverygray);
            return;
        }

        if (colorName.equals("黄色")) {
            doColorPre(R.id.color_btn_yellow);
            return;
        }

        if (colorName.equals("其他")) {
            doColorPre(R.id.color_btn_other);
            return;
        }

        // "全部" is stored by color_btn_all and goes to the same button as null.
        if (colorName.equals("全部")) {
            doColorPre(R.id.color_btn_all);
            return;
        }

        if (colorName.equals("紫色")) {
            doColorPre(R.id.color_btn_maroon);
            return;
        }

        if (colorName.equals("咖啡色")) {
            doColorPre(R.id.color_btn_coffee);
            return;
        }

        if (colorName.equals("橙色")) {
            doColorPre(R.id.color_btn_orange);
            return;
        }
    }

    /**
     * 车龄
     * 
     * @param carageName
     */
    private void showCarageUI(String carageName) {
        // A null name shows the "不限" label, e.g. "车龄   车龄不限"; otherwise the stored name follows
        // the fixed "车龄   " prefix.
        if (carageName == null) {
            tv_carage.setText("车龄   车龄不限");
            return;
        }
        // The label keeps its prefix, and choose_carage passes this full text, prefix included, to
        // the list screen.
        tv_carage.setText("车龄   " + carageName);
    }

    /**
     * 里程
     * 
     * @param milageName
     */
    private void showMilageUI(String milageName) {
        if (milageName == null) {
            tv_milage.setText("里程   里程不限");
            return;
        }
        // Same prefix pattern as the other range labels; choose_milage passes this text as is.
        tv_milage.setText("里程   " + milageName);
    }

    /**
     * 价格
     * 
     * @param priceName
     */
    private void showPriceUI(String priceName) {
        if (priceName == null) {
            tv_price.setText("价格   价格不限");
            return;
        }
        // Same prefix pattern; choose_price passes this text as is.
        tv_price.setText("价格   " + priceName);
    }

    /**
     * 排放标准
     * 
     * @param emissionStandard
     */
    private void showEmissionStandardUI(String emissionStandard) {
        // Null and "全部" both select the "全部" button; names not listed leave the group unchanged.
        if (emissionStandard == null) {
            doEmissionStandardPre(R.id.emissionstandard_btn_all);
            return;
        }

        // Each string is the same one that the matching emission handler stores as both code and
        // name.
        if (emissionStandard.equals("国一")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_g1);
            return;
        }

        if (emissionStandard.equals("国二")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_g2);
            return;
        }

        if (emissionStandard.equals("国三")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_g3);
            return;
        }

        if (emissionStandard.equals("国三+ODB")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_g3odb);
            return;
        }

        if (emissionStandard.equals("国四")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_g4);
            return;
        }

        if (emissionStandard.equals("国五")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_g5);
            return;
        }

        if (emissionStandard.equals("全部")) {
            doEmissionStandardPre(R.id.emissionstandard_btn_all);
            return;
        }
    }

    /**
     * 车辆品牌
     * 
     * @param make
     * @param model
     */
    private void showMakeUI(String make, String model) {
        // Without a make the label shows "全部品牌" and any model name is ignored.
        if (make == null) {
            tv_make.setText("全部品牌");
            return;
        }

        // A make without a model shows the make alone.
        if (model == null) {
            tv_make.setText(make);
            return;
        }
        // Make and model are joined with two spaces, e.g. make "A" and model "B" give "A  B".
        tv_make.setText(make + "  " + model);
    }

    /**
     * 车辆等级
     * 
     * @param level
     */
    private void showLevelUI(String level) {
        // Unlike the other groups, a null class is handled by clicking the "全部" button, so its
        // handler also writes the class as "全部", saves the filter and sends a count request.
        if (level == null) {
            findViewById(R.id.btn_level_all).performClick();
            return;
        }

        // The remaining branches only repaint, matching the names that the level handlers store
        // with setVehicleClassName.
        if (level.equals("全部")) {
            doLevelPre(R.id.btn_level_all);
            return;
        }

        if (level.equals("微型车")) {
            doLevelPre(R.id.btn_level_wxc);
            return;
        }

        if (level.equals("小型车")) {
            doLevelPre(R.id.btn_level_xxc);
            return;
        }

        if (level.equals("紧凑型车")) {
            doLevelPre(R.id.btn_level_jccx);
            return;
        }

        if (level.equals("中型车")) {
            doLevelPre(R.id.btn_level_zxc);
            return;
        }

        if (level.equals("中大型车")) {
            doLevelPre(R.id.btn_level_zdxc);
            return;
        }

        if (level.equals("豪华车")) {
            doLevelPre(R.id.btn_level_hhc);
            return;
        }

        if (level.equals("SUV")) {
            doLevelPre(R.id.btn_level_suv);
            return;
        }

        if (level.equals("MPV")) {
            doLevelPre(R.id.btn_level_mpv);
            return;
        }

        if (level.equals("跑车")) {
            doLevelPre(R.id.btn_level_pc);
            return;
        }

        if (level.equals("面包车")) {
            doLevelPre(R.id.btn_level_mbc);
            return;
        }

        if (level.equals("皮卡")) {
            doLevelPre(R.id.btn_level_pk);
            return;
        }
    }

    private void showDefaultUI() {
        // Goes through the click so that the @OnClick binding runs revert with the view as
        // argument.
        findViewById(R.id.revert).performClick();
    }

    /**
     * 车辆等级
     * 
     * @param checkedId
     */
    private void doLevelPre(int checkedId) {
        // 全部初始化
        btn_level_all.setBackgroundResource(R.drawable.btn_style_2);
        // Every level button is reset to the unselected style first, so at most one stays
        // highlighted after the switch below.
        btn_level_all.setTextColor(black);
        btn_level_hhc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_hhc.setTextColor(black);
        btn_level_jccx.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_jccx.setTextColor(black);
        btn_level_mbc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_mbc.setTextColor(black);
        btn_level_mpv.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_mpv.setTextColor(black);
        btn_level_pc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_pc.setTextColor(black);
        btn_level_pk.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_pk.setTextColor(black);
        btn_level_suv.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_suv.setTextColor(black);
        btn_level_wxc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_wxc.setTextColor(black);
        btn_level_xxc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_xxc.setTextColor(black);
        btn_level_zdxc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_zdxc.setTextColor(black);
        btn_level_zxc.setBackgroundResource(R.drawable.btn_style_2);
        btn_level_zxc.setTextColor(black);

        // 根据按钮ID设置按钮状态
        switch (checkedId) {
        // Only the button whose id was passed in gets the selected background and white text.
        case R.id.btn_level_all:
            btn_level_all.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_all.setTextColor(white);
            break;
        case R.id.btn_level_wxc:
            btn_level_wxc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_wxc.setTextColor(white);
            break;
        case R.id.btn_level_xxc:
            btn_level_xxc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_xxc.setTextColor(white);
            break;
        case R.id.btn_level_jccx:
            btn_level_jccx.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_jccx.setTextColor(white);
            break;
        case R.id.btn_level_zdxc:
            btn_level_zdxc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_zdxc.setTextColor(white);
            break;
        case R.id.btn_level_zxc:
            btn_level_zxc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_zxc.setTextColor(white);
            break;
        case R.id.btn_level_hhc:
            btn_level_hhc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_hhc.setTextColor(white);
            break;
        case R.id.btn_level_suv:
            btn_level_suv.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_suv.setTextColor(white);
            break;
        case R.id.btn_level_mpv:
            btn_level_mpv.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_mpv.setTextColor(white);
            break;
        case R.id.btn_level_pc:
            btn_level_pc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_pc.setTextColor(white);
            break;
        case R.id.btn_level_mbc:
            btn_level_mbc.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_mbc.setTextColor(white);
            break;
        case R.id.btn_level_pk:
            btn_level_pk.setBackgroundResource(R.drawable.btn_style_2_pre);
            btn_level_pk.setTextColor(white);
            break;
        // An id outside this group leaves every level button unselected.
        default:
            break;
        }
    }

    /**
     * 尾气排放
     * 
     * @param checkedId
     */
    private void doEmissionStandardPre(int checkedId) {
        // 全部按钮初始化
        emissionstandard_btn_g1.setBackgroundResource(R.drawable.btn_style_3);
        // Reset the whole emission group before the switch picks at most one button to highlight.
        emissionstandard_btn_g1.setTextColor(black);
        emissionstandard_btn_g2.setBackgroundResource(R.drawable.btn_style_3);
        emissionstandard_btn_g2.setTextColor(black);
        emissionstandard_btn_g3.setBackgroundResource(R.drawable.btn_style_3);
        emissionstandard_btn_g3.setTextColor(black);
        emissionstandard_btn_g3odb.setBackgroundResource(R.drawable.btn_style_3);
        emissionstandard_btn_g3odb.setTextColor(black);
        emissionstandard_btn_g4.setBackgroundResource(R.drawable.btn_style_3);
        emissionstandard_btn_g4.setTextColor(black);
        emissionstandard_btn_g5.setBackgroundResource(R.drawable.btn_style_3);
        emissionstandard_btn_g5.setTextColor(black);
        emissionstandard_btn_all.setBackgroundResource(R.drawable.btn_style_3);
        emissionstandard_btn_all.setTextColor(black);

        // 根据按钮ID设置按钮状态
        switch (checkedId) {
        // The selected emission button swaps btn_style_3 for btn_style_3_pre and turns its text
        // white.
        case R.id.emissionstandard_btn_all:
            emissionstandard_btn_all
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_all.setTextColor(white);
            break;
        case R.id.emissionstandard_btn_g1:
            emissionstandard_btn_g1
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_g1.setTextColor(white);
            break;
        case R.id.emissionstandard_btn_g2:
            emissionstandard_btn_g2
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_g2.setTextColor(white);
            break;
        case R.id.emissionstandard_btn_g3:
            emissionstandard_btn_g3
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_g3.setTextColor(white);
            break;
        case R.id.emissionstandard_btn_g3odb:
            emissionstandard_btn_g3odb
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_g3odb.setTextColor(white);
            break;
        case R.id.emissionstandard_btn_g4:
            emissionstandard_btn_g4
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_g4.setTextColor(white);
            break;
        case R.id.emissionstandard_btn_g5:
            emissionstandard_btn_g5
                    .setBackgroundResource(R.drawable.btn_style_3_pre);
            emissionstandard_btn_g5.setTextColor(white);
            break;
        // An unknown id leaves all emission buttons unselected.
        default:
            break;
        }
    }

    /**
     * 颜色选择
     * 
     * @param checkedId
     */
    private void doColorPre(int checkedId) {
        // 全部按钮初始化
        color_btn_black
                .setBackgroundResource(R.drawable.btn_style_color_black_click_false);
        // Every color button first gets its unselected background; white, other and all share
        // btn_style_4 while the rest use their own click_false drawables.
        color_btn_black.setTextColor(black);
        color_btn_blue
                .setBackgroundResource(R.drawable.btn_style_color_blue_click_false);
        color_btn_blue.setTextColor(black);
        color_btn_champagne
                .setBackgroundResource(R.drawable.btn_style_color_champagne_click_false);
        color_btn_champagne.setTextColor(black);
        color_btn_green
                .setBackgroundResource(R.drawable.btn_style_color_green_click_false);
        color_btn_green.setTextColor(black);
        color_btn_olive
                .setBackgroundResource(R.drawable.btn_style_color_olive_click_false);
        color_btn_olive.setTextColor(black);
        color_btn_other.setBackgroundResource(R.drawable.btn_style_4);
        color_btn_other.setTextColor(black);
        color_btn_red
                .setBackgroundResource(R.drawable.btn_style_color_red_click_false);
        color_btn_red.setTextColor(black);
        color_btn_silverygray
                .setBackgroundResource(R.drawable.btn_style_color_silverygray_click_false);
        color_btn_silverygray.setTextColor(black);
        color_btn_white.setBackgroundResource(R.drawable.btn_style_4);
        color_btn_white.setTextColor(black);
        color_btn_yellow
                .setBackgroundResource(R.drawable.btn_style_color_yellow_click_false);
        color_btn_yellow.setTextColor(black);
        color_btn_all.setBackgroundResource(R.drawable.btn_style_4);
        color_btn_all.setTextColor(black);
        color_btn_coffee
                .setBackgroundResource(R.drawable.btn_style_color_coffee_click_false);
        color_btn_coffee.setTextColor(black);
        color_btn_orange
                .setBackgroundResource(R.drawable.btn_style_color_orange_click_false);
        color_btn_orange.setTextColor(black);

        color_btn_maroon
                .setBackgroundResource(R.drawable.btn_style_color_maroon_click_false);
        color_btn_maroon.setTextColor(black);

        // 根据按钮ID设置按钮状态
        switch (checkedId) {
        // The selected button gets the matching selected drawable: btn_style_4_pre for all, white
        // and other, a click_true drawable for the rest.
        case R.id.color_btn_all:
            color_btn_all.setBackgroundResource(R.drawable.btn_style_4_pre);
            color_btn_all.setTextColor(white);
            break;
        case R.id.color_btn_black:
            color_btn_black
                    .setBackgroundResource(R.drawable.btn_style_color_black_click_true);
            color_btn_black.setTextColor(white);
            break;
        case R.id.color_btn_white:
            color_btn_white.setBackgroundResource(R.drawable.btn_style_4_pre);
            color_btn_white.setTextColor(white);
            break;
        case R.id.color_btn_red:
            color_btn_red
                    .setBackgroundResource(R.drawable.btn_style_color_red_click_true);
            color_btn_red.setTextColor(white);
            break;
        case R.id.color_btn_champagne:
            color_btn_champagne
                    .setBackgroundResource(R.drawable.btn_style_color_champagne_click_true);
            color_btn_champagne.setTextColor(white);
            break;
        case R.id.color_btn_blue:
            color_btn_blue
                    .setBackgroundResource(R.drawable.btn_style_color_blue_click_true);
            color_btn_blue.setTextColor(white);
            break;
        case R.id.color_btn_green:
            color_btn_green
                    .setBackgroundResource(R.drawable.btn_style_color_green_click_true);
            color_btn_green.setTextColor(white);
            break;
        case R.id.color_btn_olive:
            color_btn_olive
                    .setBackgroundResource(R.drawable.btn_style_color_olive_click_true);
            color_btn_olive.setTextColor(white);
            break;
        case R.id.color_btn_silverygray:
            color_btn_silverygray
                    .setBackgroundResource(R.drawable.btn_style_color_silverygray_click_true);
            color_btn_silverygray.setTextColor(white);
            break;

        case R.id.color_btn_orange:
            color_btn_orange
                    .setBackgroundResource(R.drawable.btn_style_color_orange_click_true);
            color_btn_orange.setTextColor(white);
            break;
        case R.id.color_btn_coffee:
            color_btn_coffee
                    .setBackgroundResource(R.drawable.btn_style_color_coffee_click_true);
            color_btn_coffee.setTextColor(white);
            break;
        case R.id.color_btn_maroon:
            color_btn_maroon
                    .setBackgroundResource(R.drawable.btn_style_color_maroon_click_true);
            color_btn_maroon.setTextColor(white);
            break;

        case R.id.color_btn_yellow:
            color_btn_yellow
                    .setBackgroundResource(R.drawable.btn_style_color_yellow_click_true);
            color_btn_yellow.setTextColor(white);
            break;
        case R.id.color_btn_other:
            color_btn_other.setBackgroundResource(R.drawable.btn_style_4_pre);
            color_btn_other.setTextColor(white);
            break;
        // An id outside the color group leaves every color unselected.
        default:
            break;
        }
    }

    /**
     * The level handlers share one order: set the numeric class and its display name, persist the
     * whole filter, repaint the group, and ask for a new count.
     */
    @OnClick(R.id.btn_level_all)
    public void btn_level_all(View v) {

        // A null class sends no class restriction, while the name "全部" lets showLevelUI highlight
        // this button without clicking it again.
        criteriaVo.setVehicleClass(null);
        criteriaVo.setVehicleClassName("全部");

        // Persisting before the request means a later onResume, or a picker that reads the stored
        // filter, sees this choice.
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        // Repaints from the clicked view's id, which is always the id this method is bound to.
        doLevelPre(v.getId());
        // Each click triggers its own count request; nothing here cancels an earlier one.
        initwholesale();
    }

    @OnClick(R.id.btn_level_hhc)
    public void btn_level_hhc(View v) {
        // The numeric class is the value sent to the server, and the Chinese name is what
        // showLevelUI matches on resume.
        criteriaVo.setVehicleClass(6);
        criteriaVo.setVehicleClassName("豪华车");

        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_jccx)
    public void btn_level_jccx(View v) {
        criteriaVo.setVehicleClass(3);
        criteriaVo.setVehicleClassName("紧凑型车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_mbc)
    public void btn_level_mbc(View v) {
        criteriaVo.setVehicleClass(10);
        criteriaVo.setVehicleClassName("面包车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_mpv)
    public void btn_level_mpv(View v) {
        criteriaVo.setVehicleClass(8);
        criteriaVo.setVehicleClassName("MPV");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_pk)
    public void btn_level_pk(View v) {
        criteriaVo.setVehicleClass(11);
        criteriaVo.setVehicleClassName("皮卡");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_pc)
    public void btn_level_pc(View v) {
        criteriaVo.setVehicleClass(9);
        criteriaVo.setVehicleClassName("跑车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_suv)
    public void btn_level_suv(View v) {
        criteriaVo.setVehicleClass(7);
        criteriaVo.setVehicleClassName("SUV");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_wxc)
    public void btn_level_wxc(View v) {
        criteriaVo.setVehicleClass(1);
        criteriaVo.setVehicleClassName("微型车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_xxc)
    public void btn_level_xxc(View v) {
        criteriaVo.setVehicleClass(2);
        criteriaVo.setVehicleClassName("小型车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_zdxc)
    public void btn_level_zdxc(View v) {
        criteriaVo.setVehicleClass(5);
        criteriaVo.setVehicleClassName("中大型车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.btn_level_zxc)
    public void btn_level_zxc(View v) {
        criteriaVo.setVehicleClass(4);
        criteriaVo.setVehicleClassName("中型车");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doLevelPre(v.getId());
        initwholesale();
    }

    /**
     * Emission handlers store the same string as both code and display name.
     */
    @OnClick(R.id.emissionstandard_btn_g1)
    public void emissionstandard_btn_g1(View v) {
        // The code goes into the request JSON, and the name is what showEmissionStandardUI
        // compares.
        criteriaVo.setEmissionStandard("国一");
        criteriaVo.setEmissionStandardName("国一");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.emissionstandard_btn_g2)
    public void emissionstandard_btn_g2(View v) {
        criteriaVo.setEmissionStandard("国二");
        criteriaVo.setEmissionStandardName("国二");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.emissionstandard_btn_g3)
    public void emissionstandard_btn_g3(View v) {
        criteriaVo.setEmissionStandard("国三");
        criteriaVo.setEmissionStandardName("国三");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.emissionstandard_btn_g3odb)
    public void emissionstandard_btn_g3odb(View v) {
        criteriaVo.setEmissionStandard("国三+ODB");
        criteriaVo.setEmissionStandardName("国三+ODB");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.emissionstandard_btn_g4)
    public void emissionstandard_btn_g4(View v) {
        criteriaVo.setEmissionStandard("国四");
        criteriaVo.setEmissionStandardName("国四");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();

    }

    @OnClick(R.id.emissionstandard_btn_g5)
    public void emissionstandard_btn_g5(View v) {
        criteriaVo.setEmissionStandard("国五");
        criteriaVo.setEmissionStandardName("国五");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();
    }

    @OnClick(R.id.emissionstandard_btn_all)
    public void emissionstandard_btn_all(View v) {
        // A null code means no emission restriction, while the name "全部" keeps the "全部" button
        // highlighted on the next resume.
        criteriaVo.setEmissionStandard(null);
        criteriaVo.setEmissionStandardName("全部");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        doEmissionStandardPre(v.getId());
        initwholesale();
    }

    /**
     * Color handlers store the colorV2P result as a string, append the name, persist, and redraw
     * only after the flip animation.
     */
    @OnClick(R.id.color_btn_black)
    public void color_btn_black(View v) {
        // Appending "" turns whatever colorV2P returns into the string form that setColor takes.
        criteriaVo
                .setColor(OfferInfoVPTrans.colorV2P("黑色") + "");
        criteriaVo.setColorName("黑色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        // The color group is repainted from the animation's end callback, not here, so the
        // highlight changes only when the flip finishes.
        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_blue)
    public void color_btn_blue(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("蓝色") + "");
        criteriaVo.setColorName("蓝色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_champagne)
    public void color_btn_champagne(View v) {
        // The name stored here is the one showColorUI compares when it picks a button on resume.
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("银灰色") + "");
        criteriaVo.setColorName("银灰色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_green)
    public void color_btn_green(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("绿色") + "");
        criteriaVo.setColorName("绿色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_olive)
    public void color_btn_olive(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("香槟色") + "");
        criteriaVo.setColorName("香槟色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_other)
    public void color_btn_other(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("其他") + "");
        criteriaVo.setColorName("其他");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_red)
    public void color_btn_red(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("红色") + "");
        criteriaVo.setColorName("红色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_silverygray)
    public void color_btn_silverygray(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("深灰色") + "");
        criteriaVo.setColorName("深灰色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_white)
    public void color_btn_white(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("白色") + "");
        criteriaVo.setColorName("白色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_yellow)
    public void color_btn_yellow(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("黄色") + "");
        criteriaVo.setColorName("黄色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_coffee)
    public void color_btn_coffee(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("咖啡色") + "");
        criteriaVo.setColorName("咖啡色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_all)
    public void color_btn_all(View v) {
        // A null color removes the color restriction from the request, and "全部" keeps this button
        // highlighted.
        criteriaVo.setColor(null);
        criteriaVo.setColorName("全部");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_maroon)
    public void color_btn_maroon(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("紫色") + "");
        criteriaVo.setColorName("紫色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(R.id.color_btn_orange)
    public void color_btn_orange(View v) {
        criteriaVo.setColor(OfferInfoVPTrans.colorV2P("橙色") + "");
        criteriaVo.setColorName("橙色");
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        startAnmotion(v);
        initwholesale();
    }

    @OnClick(2131100027)
    public void choose_make(View v) {
        // The make picker is told it was opened from the wholesale filter; the chosen make is read
        // from storage when this screen resumes.
        Intent intent = new Intent(this, MakeModel_ChoiceActivity.class);
        intent.putExtra("formWholesale", true);
        startActivity(intent);
    }

    @OnClick(2131100036)
    public void choose_price(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        // One ListViewActivity serves price, mileage and vehicle age, told apart by the ListType
        // value from IntentNameUtils.
        intent.putExtra("ListType", IntentNameUtils.ListType_price);
        // Passes the label currently shown, including its "价格   " prefix.
        intent.putExtra("19", tv_price.getText().toString());
        startActivity(intent);
    }

    @OnClick(2131100038)
    public void choose_milage(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_milage);
        // Passes the full mileage label text, prefix included.
        intent.putExtra("27", tv_milage.getText().toString());
        startActivity(intent);
    }

    @OnClick(2131100040)
    public void choose_carage(View v) {
        Intent intent = new Intent(this, ListViewActivity.class);
        intent.putExtra("ListType", IntentNameUtils.ListType_licenceDate);
        // Passes the full vehicle age label text, prefix included.
        intent.putExtra("20", tv_carage.getText().toString());
        startActivity(intent);
    }

    @OnClick({ R.id.title_back_img })
    public void title_back_img(View v) {
        // Writes back the snapshot from onCreate, undoing every click made since, before the
        // screen closes.
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                cache);
        finish();
    }

    // 点击完成
    @OnClick(R.id.save)
    public void save(View v) {

        // No extra save is needed, since each handler already stored its change; this button is
        // clickable only after a nonzero count.
        finish();
    }

    // 点击完成
    @OnClick({ R.id.title_btn_ok_img })
    public void title_btn_ok_img(View v) {

        // Finishes with the stored filter kept, without the zero-count lock that applies to the
        // save button.
        finish();
    }

    /**
     * 重置
     * 
     * @param v
     */
    @OnClick(R.id.revert)
    public void revert(View v) {
        // A null filter happens when showDefaultUI runs because nothing usable was stored.
        if (criteriaVo == null) {
            criteriaVo = new CriteriaVo();
        }
        // Both the code and the name of every criterion are cleared, so showUI falls back to its
        // null branches and the request carries no restriction.
        criteriaVo.setVehicleClass(null);
        criteriaVo.setVehicleClassName(null);
        criteriaVo.setMakeId(null);
        criteriaVo.setMakeName(null);

        criteriaVo.setMakephoneName(null);
        criteriaVo.setModelId(null);
        criteriaVo.setModelName(null);
        criteriaVo.setModelphoneName(null);

        criteriaVo.setEmissionStandard(null);
        criteriaVo.setEmissionStandardName(null);

        criteriaVo.setLprice(null);
        criteriaVo.setHprice(null);
        criteriaVo.setPriceName(null);

        criteriaVo.setMileageName(null);
        criteriaVo.setLmileage(null);
        criteriaVo.setHmileage(null);

        criteriaVo.setLlicenceDate(null);
        criteriaVo.setHlicenceDate(null);
        criteriaVo.setHlicenceDateName(null);

        criteriaVo.setColor(null);
        criteriaVo.setColorName(null);

        // The cleared filter is persisted before onResume, which reads it straight back from
        // storage.
        SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                gson.toJson(criteriaVo));

        // Calls onResume directly to re-read, redraw and recount; the null level name then makes
        // showLevelUI click "全部", which saves once more.
        onResume();
    }

    /**
     * Plays the flip animation on a color button and repaints the color group when it ends.
     */
    private void startAnmotion(final View v)

    {

        // Loaded fresh on each call, so every click gets its own animation and listener.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.flip);
        // Without fill-after the button goes back to its untransformed state once the flip ends.
        animation.setFillAfter(false);
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view's id picks the button to highlight, so the repaint belongs to the
                // button that was clicked.
                doColorPre(v.getId());
            }
        });
    }

    /**
     * Hardware back is treated like the title back image: the snapshot is restored before the
     * default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the back key restores the snapshot; other keys pass through unchanged.
            SharedPreferenceUtils.addCriteriaVo(NewWholesaleFilterActivity.this,
                    cache);
        }
        // The super call still runs for the back key, so the default back handling proceeds after
        // the restore.
        return super.onKeyDown(keyCode, event);
    }
}
