package com.daltatia.cherokee.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 
 * Function: 选择框帮助类.
 * 
 */

public class CheckBoxHelper {

	/**
	 * 连带选框相关文本框.
	 * 
	 * @param checkBox
	 *            the check box
	 * @param editTexts
	 *            the edit texts
	 */
	public static void cacade(CheckBox checkBox, final EditText... editTexts) {
		// Checking enables the fields, and unchecking clears and disables them. The listener fires
		// only on later changes, so the fields' starting state must already match the box. Any
		// listener set earlier on the box is replaced.
		if (checkBox != null && editTexts != null) {

			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						for (EditText editText : editTexts) {
							editText.setEnabled(true);
						}
					} else {
						for (EditText editText : editTexts) {
							editText.setText("");
							editText.setEnabled(false);
						}
					}
				}
			});
		}
	}

	/**
	 * Cacade.
	 * 
	 * @param checkBox
	 *            the check box
	 * @param layout
	 *            the layout
	 * @param editText
	 *            the edit text
	 */
	public static void cacade(CheckBox checkBox, final RelativeLayout layout, final TextView editText) {
		// The reverse link: checking disables the layout and clears the text, and unchecking
		// re-enables the layout without restoring the text.
		if (checkBox != null && layout != null) {
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						layout.setEnabled(false);
						editText.setText("");
					} else {
						layout.setEnabled(true);
					}
				}
			});
		}
	}

	/**
	 * 选框选中将其内容加泛型集合中，否则移除.
	 * 
	 * @param result
	 *            the result
	 * @param activity
	 *            the activity
	 * @param checkBoxs
	 *            the check boxs
	 */
	public static void addCheckBoxValue(final List<String> result, final Activity activity, CheckBox... checkBoxs) {
		// Each box's tag string is added to result when checked and removed through
		// ListUtils.removeSame when unchecked. Boxes without a tag are ignored. Boxes already
		// checked when this runs are not added until they are toggled.
		if (checkBoxs != null && result != null && activity != null) {
			for (CheckBox checkBox : checkBoxs) {
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (buttonView.getTag() != null) {
							String value = buttonView.getTag().toString();
							if (isChecked) {
								result.add(value);
							} else {
								ListUtils.removeSame(value, result);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 单选框情况.
	 * 
	 * @param result
	 *            the result
	 * @param activity
	 *            the activity
	 * @param checkBox
	 *            the check box
	 * @param isCanCheck
	 *            the is can check
	 */
	public static void addCheckBoxValue(final List<String> result, final Activity activity, CheckBox checkBox,
			boolean isCanCheck) {
		// Applies the same tag-to-list rule as the varargs overload, for one box.
		if (checkBox != null && result != null && activity != null) {
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView.getTag() != null) {
						String value = buttonView.getTag().toString();
						if (isChecked) {
							result.add(value);
						} else {
							ListUtils.removeSame(value, result);
						}
					}
				}
			});
		}
	}

	/**
	 * 将整段文字设为指向href的链接并追加到选框.
	 * 
	 * @param context
	 *            the context
	 * @param checkBox
	 *            the check box
	 * @param stringId
	 *            the string id
	 * @param href
	 *            the href
	 */
	public static void formatLink(final Context context, final CheckBox checkBox, int stringId, final String href) {
		// The whole string becomes one link and is appended after the box's current label.
		CharSequence text = context.getText(stringId);
		SpannableString spanText = new SpannableString(text);

		URLSpan span = new URLSpan(href);
		// INCLUSIVE_EXCLUSIVE keeps text typed at the start inside the link and text added at the
		// end outside it.
		spanText.setSpan(span, 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		checkBox.append(spanText);

		// Without a movement method, taps on the URLSpan do nothing.
		checkBox.setMovementMethod(new LinkMovementMethod());
	}
}
