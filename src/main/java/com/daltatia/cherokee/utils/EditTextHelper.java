/*
 * Static helpers for form screens. They colour the first character of labels red, append a
 * tappable link, and make widgets open YYYYMMDialog with a type and min/max Calendar bounds when
 * clicked. The addEdit* methods gather a widget's text into a list of "name=value" strings. Before
 * adding, each passes the entry to ListUtils.removeContain, and it adds the entry only when a
 * value was obtained. findNameById looks up an entry of a string-array resource.
 */
package com.daltatia.cherokee.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.vo.Option;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditTextHelper {

    /**
     * 设置红星
     *
     * @param textViews
     */
    public static void formatRedStar(TextView... textViews) {
        // Each view needs non-empty text, because the span below covers the range from index 0 to
        // 1.
        for (TextView textView : textViews) {
            CharSequence strs = textView.getText();
            SpannableStringBuilder style = new SpannableStringBuilder(strs);
            // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the span is not
            // coloured red.
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    /**
     * 设置链接
     *
     * @param setStrId
     */
    public static void formatLink(Context context, TextView textView, int setStrId, String url) {
        SpannableString spanText = new SpannableString(context.getText(setStrId));
        // The whole resource string becomes one link; INCLUSIVE_EXCLUSIVE lets text typed at its
        // start join the span.
        spanText.setSpan(new URLSpan(url), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.append(spanText);
        // A URLSpan only reacts to taps when the TextView has a LinkMovementMethod.
        textView.setMovementMethod(new LinkMovementMethod());
    }

    public static void formatUI(final EditText dateEdit, final Activity activity, final int type, final Calendar minc, final Calendar maxc) {
        // Removing the key listener stops typing into the field, so its text can only change
        // through the dialog.
        dateEdit.setKeyListener(null);
        dateEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p_v) {
                YYYYMMDialog.show(activity, dateEdit, type, minc, maxc);
            }
        });
    }

    public static void formatUI(final LinearLayout layout, final TextView textView, final Activity activity, final int type, final Calendar minc, final Calendar maxc) {
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p_v) {
                YYYYMMDialog.show(activity, textView, type, minc, maxc);
            }
        });
    }

    public static void formatUI(final RelativeLayout layout, final TextView textView, final Activity activity, final int type, final Calendar minc, final Calendar maxc) {
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p_v) {
                YYYYMMDialog.show(activity, textView, type, minc, maxc);
            }
        });
    }

    public static void formatSeriesUI(final RelativeLayout layout, final TextView textView, final Activity activity, final int type, final Calendar minc, final Calendar maxc) {
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p_v) {
                // A new request is sent on every click. The list handed to showSeries is the same
                // object that loadSeries fills once its response arrives.
                List<Option> seriesList = loadSeries(activity);
                YYYYMMDialog.showSeries(activity, textView, type, minc, maxc, seriesList);
            }
        });
    }

    private static List<Option> loadSeries(final Activity context) {
        final List<Option> seriesList = new ArrayList<Option>();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The request carries the token and model id from SharedPreferenceUtils.
        params.addBodyParameter("token", SharedPreferenceUtils.getToken(context));
        params.addBodyParameter("modelId", SharedPreferenceUtils.getModelId(context));
        // The list is filled asynchronously once the response arrives
        http.send(HttpRequest.HttpMethod.POST, UrlUtils.SERIES_URL, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type List<Option>, so Gson
                // builds Option objects rather than plain maps.
                seriesList.addAll(gson.<List<Option>>fromJson(responseInfo.result, new TypeToken<List<Option>>() {
                }.getType()));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only an alert is shown, and the returned list stays empty.
                ToastUtils.alertBadNetwork(context);
            }
        });
        return seriesList;
    }

    public static void formatUI(final RelativeLayout layout, final TextView textView, final Activity activity, final int type, final CheckBox checkbox, final Calendar minc, final Calendar maxc) {
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View p_v) {
                // Clicks are ignored while the checkbox is checked; a null checkbox never blocks
                // the dialog.
                if (checkbox == null || !checkbox.isChecked()) {
                    YYYYMMDialog.show(activity, textView, type, minc, maxc);
                }
            }
        });
    }

    public static void addEditValue(List<String> result, TextView editText, String name) {
        if (editText == null || result == null || name == null) {
            return;
        }
        String value = null;
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            value = editText.getText().toString();
        }
        // For example, name "price" with text "12" gives "price=12". Empty text gives "price=",
        // which is still passed to removeContain, but nothing is added.
        String field = name + "=" + (value == null ? "" : value);
        ListUtils.removeContain(field, result);
        if (value != null) {
            result.add(field);
        }
    }

    public static void addEditValue(List<String> result, TextView editText, String name, String append) {
        if (editText == null || result == null || name == null) {
            return;
        }
        String value = null;
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            // The suffix is added only to non-empty text, e.g. "5" with "%" gives "5%".
            value = editText.getText().toString() + (append == null ? "" : append);
        }
        String field = name + "=" + (value == null ? "" : value);
        ListUtils.removeContain(field, result);
        if (value != null) {
            result.add(field);
        }
    }

    public static void addEditIntValue(List<String> result, TextView editText, String name) {
        if (editText == null || result == null || name == null) {
            return;
        }
        String value = null;
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            try {
                // Parsing normalises the number, so "007" is stored as "7". Text such as "3.5", or
                // a value beyond the int range, leaves value null and adds no entry.
                Integer valueInt = Integer.parseInt(editText.getText().toString());
                value = valueInt.toString();
            } catch (Exception e) {
            }
        }
        String field = name + "=" + (value == null ? "" : value);
        ListUtils.removeContain(field, result);
        if (value != null) {
            result.add(field);
        }
    }

    public static void addEditDoubleValue(List<String> result, TextView editText, String name) {
        if (editText == null || result == null || name == null) {
            return;
        }
        String value = null;
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            try {
                // Double.toString always writes a decimal point, so "3" is stored as "3.0".
                Double valueDouble = Double.parseDouble(editText.getText().toString());
                value = valueDouble.toString();
            } catch (Exception e) {
            }
        }
        String field = name + "=" + (value == null ? "" : value);
        ListUtils.removeContain(field, result);
        if (value != null) {
            result.add(field);
        }
    }

    public static void addEditDoubleValueZero(List<String> result, TextView editText, String name) {
        if (editText == null || result == null || name == null) {
            return;
        }
        String value = null;
        if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
            try {
                Double valueDouble = Double.parseDouble(editText.getText().toString());
                value = valueDouble.toString();
            } catch (Exception e) {
            }
        } else {
            // Unlike addEditDoubleValue, empty text is stored as "name=0". Text that cannot be
            // parsed still adds nothing.
            value = "0";
        }
        String field = name + "=" + (value == null ? "" : value);
        ListUtils.removeContain(field, result);
        if (value != null) {
            result.add(field);
        }
    }

    public static String findNameById(Activity context, int arrayId, int id) {
        String[] items = context.getResources().getStringArray(arrayId);
        // An id outside the array returns an empty string instead of throwing.
        if (items == null || items.length <= id || id < 0) {
            return "";
        }
        return items[id];
    }

}
