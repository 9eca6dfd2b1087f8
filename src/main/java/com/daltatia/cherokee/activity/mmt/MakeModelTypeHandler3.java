/*
 * Drives four linked spinners (make, model, series, type) in which each level's choices are
 * fetched over HTTP POST using the value picked one level up. Each spinner starts with at most one
 * preset option. A click on a spinner fetches its full list, and picking an item stores the
 * matching Option and clears every level below it. The shared isEditInit flag makes the selection
 * listeners ignore events while the preset values are still shown. Two constructors wire all four
 * levels through start(), while the search constructor wires only make and model through
 * startMakeAndModel(). The addMmtValue overloads export the current selections, and findDetail
 * replaces an EditText's text with a description fetched for a type.
 */
package com.daltatia.cherokee.activity.mmt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.adapter.ArrayListAdapter;
import com.daltatia.cherokee.utils.CriteriaVo;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.MakeModelType4VinVo;
import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.Option;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MakeModelTypeHandler3 {

    /**
     * Filled by ViewUtils.inject from the activity's layout, so each constructor injects before
     * any spinner is used.
     */
    @ViewInject(R.id.f_make_select)
    public ClickControlledSpinner    makeSpinner;
    @ViewInject(R.id.f_model_select)
    public ClickControlledSpinner    modelSpinner;
    @ViewInject(R.id.f_series_select)
    public ClickControlledSpinner    seriesSpinner;
    @ViewInject(R.id.f_type_select)
    public ClickControlledSpinner    typeSpinner;

    /**
     * Adapters created by initBindData; the click handlers clear and refill them with fetched
     * lists.
     */
    public ArrayListAdapter          makeAdapter;
    public ArrayListAdapter          modelAdapter;
    public ArrayListAdapter          seriesAdapter;
    public ArrayListAdapter          typeAdapter;

    /**
     * Last list fetched for each level, kept so findOption can map a spinner value back to its
     * Option. The selection handlers null out lower levels when an upper choice changes.
     */
    List<Option>                     makeOptions               = new ArrayList<Option>();
    List<Option>                     modelOptions              = new ArrayList<Option>();
    List<Option>                     serieOptions              = new ArrayList<Option>();
    List<Option>                     typeOptions               = new ArrayList<Option>();

    //选中的数据对象
    public Option                    makeVo;
    /**
     * Each selection is null until preset or picked. Clicks on a lower spinner only fetch once the
     * level above is non-null.
     */
    public Option                    modelVo;
    public Option                    seriesVo;
    public Option                    typeVo;

    /**
     * True while preset values fill the spinners, so the selection events raised when those
     * adapters are bound do not wipe the presets. The first click on any spinner sets it false for
     * all levels.
     */
    boolean                          isEditInit                = false;

    /**
     * Used to build adapters, show network toasts and read string resources.
     */
    Activity                         context;
    /**
     * Source of the preset values, and of the old type id that findDetail sends.
     */
    OfferDetailVo                    offerDetailVo;
    CriteriaVo                       criteriaVo;
    /**
     * Stays null in the search constructor, and findDetail does nothing while it is null.
     */
    EditText                         detailEdit;

    //该构造函数适用于车源发布页面
    public MakeModelTypeHandler3(Activity _context, OfferDetailVo _offerDetailVo, EditText _detailEdit) {
        // Injection must come before start(), which binds adapters to the injected spinners and
        // sets listeners on them.
        ViewUtils.inject(this, _context);
        context = _context;
        offerDetailVo = _offerDetailVo;
        detailEdit = _detailEdit;
        start();
    }

    /**
     * Maps null or "" to null, and otherwise parses the text, so "12" gives 12. Non-numeric text
     * makes Integer.parseInt throw NumberFormatException.
     */
    private Integer getInteger(String str) {
        return (str == null || "".equals(str)) ? null : Integer.parseInt(str);
    }

    /**
     * Converts a VIN lookup result into an OfferDetailVo so that start() can preset all four
     * spinners from it.
     */
    public MakeModelTypeHandler3(Activity _context, MakeModelType4VinVo _makeModelType4VinVo, EditText _detailEdit) {
        ViewUtils.inject(this, _context);
        context = _context;

        // With a null argument offerDetailVo stays null, start() binds four empty spinners and no
        // description is fetched.
        if (_makeModelType4VinVo != null) {

            offerDetailVo = new OfferDetailVo();
            offerDetailVo.setMakeId(getInteger(_makeModelType4VinVo.getMakeId()));
            offerDetailVo.setMakeName(_makeModelType4VinVo.getMakeName());
            offerDetailVo.setModelId(getInteger(_makeModelType4VinVo.getModelId()));
            offerDetailVo.setModelName(_makeModelType4VinVo.getModelName());
            // The series string serves as both the series value and its name.
            offerDetailVo.setSeries(_makeModelType4VinVo.getSeries());
            offerDetailVo.setSeriesName(_makeModelType4VinVo.getSeries());
            offerDetailVo.setTypeId(getInteger(_makeModelType4VinVo.getTypeId()));
            offerDetailVo.setTypeName(_makeModelType4VinVo.getTypeName());

        }

        detailEdit = _detailEdit;
        start();

        //按车型重新获取描述信息
        if (offerDetailVo != null && offerDetailVo.getTypeId() != null) {
            // Loads the description for the type decoded from the VIN, so detailEdit matches the
            // preset type.
            findDetail(offerDetailVo.getTypeId().toString());
        }
    }

    //该构造函数适用于车源搜索页面
    public MakeModelTypeHandler3(Activity _context, CriteriaVo _criteriaVo) {
        // _criteriaVo must be non-null, since its mmt field is read.
        ViewUtils.inject(this, _context);
        context = _context;
        // A criteria object with an empty mmt is dropped, which makes startMakeAndModel show empty
        // make and model spinners.
        criteriaVo = TextUtils.isEmpty(_criteriaVo.mmt) ? null : _criteriaVo;
        startMakeAndModel();
    }

    /**
     * 列表数据的初始化工作
     */
    public void start() {
        //设置第一次打开页面初始化化下拉框中的值
        if (offerDetailVo != null) {
            // Set before the presets are bound, so the selection events from the new single-item
            // adapters are ignored. It is set even when every preset name turns out to be null.
            isEditInit = true;

            //品牌
            if (offerDetailVo.getMakeName() != null) {
                // Each preset needs its id whenever its name is set, because the id is converted
                // with toString(). The spinner holds only this one option until it is clicked.
                makeAdapter = initBindData(makeSpinner, offerDetailVo.getMakeName(), offerDetailVo.getMakeId().toString());
                makeVo = new Option(offerDetailVo.getMakeName(), offerDetailVo.getMakeId().toString());
            } else {
                makeAdapter = initBindData(makeSpinner, null, null);
            }

            //车系
            if (offerDetailVo.getModelName() != null) {
                modelAdapter = initBindData(modelSpinner, offerDetailVo.getModelName(), offerDetailVo.getModelId().toString());
                modelVo = new Option(offerDetailVo.getModelName(), offerDetailVo.getModelId().toString());
            } else {
                modelAdapter = initBindData(modelSpinner, null, null);
            }

            //款型
            if (offerDetailVo.getSeries() != null) {
                // Series has no separate id, so the same string is used as both the name and the
                // value.
                seriesAdapter = initBindData(seriesSpinner, offerDetailVo.getSeries(), offerDetailVo.getSeries());
                seriesVo = new Option(offerDetailVo.getSeries(), offerDetailVo.getSeries());
            } else {
                seriesAdapter = initBindData(seriesSpinner, null, null);
            }

            //车型
            if (offerDetailVo.getTypeName() != null) {
                typeAdapter = initBindData(typeSpinner, offerDetailVo.getTypeName(), offerDetailVo.getTypeId().toString());
                typeVo = new Option(offerDetailVo.getTypeName(), offerDetailVo.getTypeId().toString());
            } else {
                typeAdapter = initBindData(typeSpinner, null, null);
            }
        }

        else {
            // With nothing to preset, every spinner starts empty and isEditInit stays false.
            makeAdapter = initBindData(makeSpinner, null, null);
            modelAdapter = initBindData(modelSpinner, null, null);
            seriesAdapter = initBindData(seriesSpinner, null, null);
            typeAdapter = initBindData(typeSpinner, null, null);
        }

        makeSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {

            @Override
            public void onClick() {
                // Clearing first hides the old list while the request is pending. Clearing
                // isEditInit lets the next pick propagate to the lower levels.
                makeAdapter.clear();
                isEditInit = false;

                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();

                // The make list needs no parameters. The response is parsed as a JSON array of
                // Option and both replaces makeOptions and fills the adapter, so later lookups
                // match what is displayed.
                http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[0], params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        makeOptions = gson.fromJson(responseInfo.result,
                            new TypeToken<List<Option>>() {
                            }.getType());
                        makeAdapter.fillList(makeOptions);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.alertBadNetwork(context);
                    }
                });

            }

        });

        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // During preset display the event is ignored, so the preset makeVo and the lower
                // presets survive.
                if (!isEditInit) {
                    String val = makeAdapter.getItemValue(position);

                    // findOption returns null if the value is absent from makeOptions, so makeVo
                    // can end up null and the model click then does nothing.
                    makeVo = findOption(makeOptions, val);

                    // A new make invalidates every lower level. The model, series and type
                    // adapters, lists and selections are all cleared so that no earlier model,
                    // series or type stays paired with the new make.
                    modelAdapter.clear();
                    serieOptions = modelOptions = null;
                    seriesAdapter.clear();
                    typeAdapter.clear();
                    seriesVo = modelVo = typeVo = null;
                    serieOptions = typeOptions = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        modelSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {

            @Override
            public void onClick() {
                // The model list depends on the chosen make, so nothing is fetched until a make is
                // selected.
                if (makeVo != null) {
                    modelAdapter.clear();
                    isEditInit = false;

                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    // The make's value is sent as makeId to MMT_URL[1]. The result replaces
                    // modelOptions in the same way as the make list.
                    params.addBodyParameter("makeId", makeVo.getValue());

                    http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[1], params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Gson gson = new Gson();
                                modelOptions = gson.fromJson(responseInfo.result,
                                    new TypeToken<List<Option>>() {
                                    }.getType());
                                modelAdapter.fillList(modelOptions);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtils.alertBadNetwork(context);
                            }
                        });

                }
            }

        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditInit) {
                    String val = modelAdapter.getItemValue(position);

                    // A new model keeps the make but resets series and type, because their lists
                    // were fetched for the previous model.
                    modelVo = findOption(modelOptions, val);
                    serieOptions = typeOptions = null;
                    seriesAdapter.clear();
                    typeAdapter.clear();
                    seriesVo = typeVo = null;
                    serieOptions = typeOptions = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        seriesSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {

            @Override
            public void onClick() {
                // Series are fetched per model, so a model must be chosen first.
                if (modelVo != null) {
                    seriesAdapter.clear();
                    isEditInit = false;

                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("modelId", modelVo.getValue());

                    http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[2], params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Gson gson = new Gson();
                                serieOptions = gson.fromJson(responseInfo.result,
                                    new TypeToken<List<Option>>() {
                                    }.getType());
                                seriesAdapter.fillList(serieOptions);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtils.alertBadNetwork(context);
                            }
                        });

                }
            }

        });

        seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditInit) {
                    String val = seriesAdapter.getItemValue(position);

                    // Only the type level depends on the series, so only type is reset here.
                    seriesVo = findOption(serieOptions, val);
                    typeVo = null;
                    typeOptions = null;
                    typeAdapter.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {

            @Override
            public void onClick() {
                // Types are requested with both modelId and series, so this relies on modelVo
                // still holding the model that the series list came from.
                if (seriesVo != null) {
                    typeAdapter.clear();
                    isEditInit = false;

                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("modelId", modelVo.getValue());
                    params.addBodyParameter("series", seriesVo.getValue());

                    http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[3], params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Gson gson = new Gson();
                                typeOptions = gson.fromJson(responseInfo.result,
                                    new TypeToken<List<Option>>() {
                                    }.getType());
                                typeAdapter.fillList(typeOptions);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtils.alertBadNetwork(context);
                            }
                        });
                }
            }

        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditInit) {
                    String val = typeAdapter.getItemValue(position);

                    // The selected type's value is then passed to findDetail, which fetches that
                    // type's description into detailEdit.
                    typeVo = findOption(typeOptions, val);

                    //重新抓取车型描述信息
                    findDetail(typeVo.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //车源搜索页面的初始化工作
    public void startMakeAndModel() {
        // Presetting needs at least a make id, and the model preset is optional. Otherwise both
        // spinners start empty and isEditInit stays false.
        if (criteriaVo == null || criteriaVo.makeId == null) {
            makeAdapter = initBindData(makeSpinner, null, null);
            modelAdapter = initBindData(modelSpinner, null, null);
        } else {
            isEditInit = true;
            makeAdapter = initBindData(makeSpinner, criteriaVo.makeName, criteriaVo.makeId.toString());
            makeVo = new Option(criteriaVo.makeName, criteriaVo.makeId.toString());
            // A null model id makes initBindData add no option, so the model spinner starts empty
            // while the make stays preset.
            modelAdapter = initBindData(modelSpinner, criteriaVo.modelName,
                criteriaVo.modelId != null ? criteriaVo.modelId.toString() : null);
            if (criteriaVo.modelId != null) {
                modelVo = new Option(criteriaVo.modelName, criteriaVo.modelId.toString());
            } else {
                modelVo = null;
            }
        }

        makeSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {

            @Override
            public void onClick() {

                // Unlike start(), the adapter is not cleared before the request. fillList then
                // receives the new list.
                isEditInit = false;

                HttpUtils http = new HttpUtils();
                RequestParams params = new RequestParams();

                http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[0], params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        // The search lists begin with an "unlimited" entry whose value is null, so
                        // a user can pick no make or no model. findOption returns null for a null
                        // value, and a null-valued option is skipped by addMmtValue(CriteriaVo).
                        makeOptions = new ArrayList<Option>();
                        makeOptions.add(new Option(context.getResources().getString(
                            R.string.criteria_unlimit_info), null));
                        makeOptions.addAll(gson.fromJson(responseInfo.result,
                            new TypeToken<List<Option>>() {
                            }.getType()));

                        makeAdapter.fillList(makeOptions);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.alertBadNetwork(context);
                    }
                });

            }

        });

        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (!isEditInit) {
                    String val = makeAdapter.getItemValue(position);
                    makeVo = findOption(makeOptions, val);

                    // With only two levels, a new make clears just the model adapter, list and
                    // selection.
                    modelAdapter.clear();
                    modelOptions = null;
                    modelVo = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        modelSpinner.setOnClickMyListener(new ClickControlledSpinner.OnClickMyListener() {

            @Override
            public void onClick() {
                // Also checks the value, so choosing the "unlimited" make fetches no models.
                if (makeVo != null && makeVo.getValue() != null) {

                    isEditInit = false;

                    HttpUtils http = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("makeId", makeVo.getValue());

                    http.send(HttpRequest.HttpMethod.POST, UrlUtils.MMT_URL[1], params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Gson gson = new Gson();
                                modelOptions = new ArrayList<Option>();
                                modelOptions.add(new Option(context.getResources().getString(
                                    R.string.criteria_unlimit_info), null));
                                modelOptions.addAll(gson.fromJson(responseInfo.result,
                                    new TypeToken<List<Option>>() {
                                    }.getType()));

                                modelAdapter.fillList(modelOptions);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                ToastUtils.alertBadNetwork(context);
                            }
                        });

                }
            }

        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isEditInit) {
                    String val = modelAdapter.getItemValue(position);

                    // Nothing lies below the model in the search form, so no other state changes.
                    modelVo = findOption(modelOptions, val);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds an adapter holding one option only when both name and key are non-null, and an empty
     * list otherwise. It binds the adapter to the spinner and returns it so the click handlers can
     * refill it later.
     */
    private ArrayListAdapter initBindData(Spinner spinner, String nameVal, String keyVal) {

        List<Option> options = new ArrayList<Option>();
        if (keyVal != null && nameVal != null) {
            options.add(new Option(nameVal, keyVal));
        }

        ArrayListAdapter adapter = new ArrayListAdapter(context, options);
        spinner.setAdapter(adapter);
        return adapter;
    }

    /**
     * Appends "key=value" strings for each non-null selection, leaving the values unencoded. The
     * type value is added twice, under "offer.typeId" and under "typeId".
     */
    public void addMmtValue(List<String> params) {
        if (makeVo != null) {
            params.add("offer.makeId=" + makeVo.getValue());
        }

        if (modelVo != null) {
            params.add("offer.modelId=" + modelVo.getValue());
        }

        if (seriesVo != null) {
            params.add("series=" + seriesVo.getValue());
        }

        if (typeVo != null) {
            params.add("offer.typeId=" + typeVo.getValue());
            params.add("typeId=" + typeVo.getValue());
        }

    }

    /**
     * Copies make and model ids and names into cv and builds the mmt label. Levels with no
     * selection, or with a null value, leave cv's existing fields untouched.
     */
    public void addMmtValue(CriteriaVo cv) {

        String mmt = "";

        if (makeVo != null && makeVo.getValue() != null) {
            // The label takes the make name minus its first two characters, so "ABcd" gives "cd".
            // A name shorter than two characters makes substring throw, and a non-numeric value
            // makes Integer.valueOf throw.
            mmt = makeVo.getName().substring(2);
            cv.makeId = Integer.valueOf(makeVo.getValue());
            cv.makeName = makeVo.getName();
        }

        if (modelVo != null && modelVo.getValue() != null) {
            // A selected model overrides the make label, so mmt holds the most specific name that
            // was chosen.
            mmt = modelVo.getName();
            cv.modelId = Integer.valueOf(modelVo.getValue());
            cv.modelName = modelVo.getName();
        }

        // cv.mmt is only overwritten when a label was built, so with no selection the previous
        // label stays in place.
        if (!TextUtils.isEmpty(mmt)) {
            cv.mmt = mmt;
        }

    }

    /**
     * 根据value值获取option对象
     */
    public Option findOption(List<Option> ops, String val) {

        // Returns the first option whose value equals val. A null list, a null val or no match
        // gives null.
        if (ops == null || val == null) {
            return null;
        }

        for (Option option : ops) {
            if (val.equals(option.getValue())) {
                return option;
            }
        }

        return null;
    }

    /**
     * Only sends the request when detailEdit exists. The current text and the preset type id (as
     * oldTypeId) go along with the new typeId, and the decoded response replaces the text.
     */
    public void findDetail(String typeId) {
        if (detailEdit != null) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            if (offerDetailVo != null && offerDetailVo.getTypeId() != null) {
                // Omitted when there is no preset type, so the request then carries only typeId
                // and detail.
                params.addBodyParameter("oldTypeId", offerDetailVo.getTypeId().toString());
            }
            params.addBodyParameter("typeId", typeId);
            params.addBodyParameter("detail", detailEdit.getText().toString());

            httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.TYPE_DESC_URL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String desc = UrlUtils.decode(responseInfo.result);
                        detailEdit.setText(desc);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
        }
    }

}
