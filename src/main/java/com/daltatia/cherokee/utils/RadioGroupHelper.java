/*
 * Helpers for RadioGroups: one checks a child by its position, the other adds the tag of each
 * newly checked button to a caller's list.
 */
package com.daltatia.cherokee.utils;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class RadioGroupHelper {
    /*
     *  选中RadioGroup内的第x个元素
     */
	public static void checked(RadioGroup radioGroup, int value) {
		// Positions past the last child are ignored, so with three buttons a value of 3 checks
		// nothing.
		if (radioGroup.getChildCount() > value)
			radioGroup.check(radioGroup.getChildAt(value).getId());
	}

	public static void addRadioValue(final List<String> result, final Activity activity, RadioGroup... radioGroups) {

        if (radioGroups == null || result == null || activity == null)
            return;

        for (RadioGroup radioGroup : radioGroups) {
			// This replaces any listener already set on the group.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int radioButtonId = group.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton) activity.findViewById(radioButtonId);
					// Buttons without a tag, or not found in the activity's views, add nothing.
					if (rb != null && rb.getTag() != null) {
						String value = rb.getTag().toString();
                        ListUtils.removeContain(value, result);
						result.add(value);
					}
				}
			});
		}
	}
}
