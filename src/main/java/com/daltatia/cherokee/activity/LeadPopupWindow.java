/*
 * Shows a dropdown menu under the lead screen's title for adding a lead or choosing which leads to
 * list. Creating the window shows it at once, because the constructor calls initSelect, which
 * inflates the layout, sets it up, anchors it below the title view and wires the nine entries.
 * Every status entry changes the title text, passes a status code to the host's changeTag, calls
 * the host's onResume so the list reloads, and then closes the popup.
 */
package com.daltatia.cherokee.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltatia.cherokee.R;

/**
 * Popup bound to one LeadActivity. It reaches back into that activity for its title view and its
 * filter state.
 */
public class LeadPopupWindow extends PopupWindow{


    /**
     * Host activity. It supplies the inflater context, resources, the anchor and title view, and
     * the changeTag and onResume callbacks.
     */
    LeadActivity leadActivity;

    /**
     * Menu entries from lead_select_layout, filled in by initSelect.
     */
    TextView leadAdd;
    TextView leadDefault;
    TextView leadRead;
    TextView leadUnread;
    TextView leadAssigned;
    TextView leadAppointment;
    TextView leadTestdrive;
    TextView leadSold;
    TextView leadDelete;



    /**
     * The caller only has to construct the popup: showing it and attaching listeners happen inside
     * this call.
     */
    public LeadPopupWindow(LeadActivity leadActivity)
    {
        super(leadActivity);

        this.leadActivity = leadActivity;
        initSelect();

    }

    private void initSelect() {
        //自定义布局（PopupWindow中起作用的localtion为ContentView的根元素）
        View contentView = LayoutInflater.from(leadActivity).inflate(R.layout.lead_select_layout,null);
        // Sizes are set to wrap content, so the popup takes the size of the inflated layout.
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置外部可点击
        this.setOutsideTouchable(true);
        // On older platform versions, touches outside a PopupWindow dismiss it only when a
        // background drawable is set, so this line works together with setOutsideTouchable.
        this.setBackgroundDrawable(leadActivity.getResources().getDrawable(R.drawable.alert_menu_background));

        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.anim.pop_action);
        //弹出指定位置
        this.showAsDropDown(leadActivity.findViewById(R.id.title_switch_text));

        // The views are looked up after the popup is already showing. This works because the
        // listeners attach to the same content view that is on screen.
        leadAdd = (TextView) contentView.findViewById(R.id.lead_select_add);
        leadDefault = (TextView) contentView.findViewById(R.id.lead_status_default);
        leadRead = (TextView) contentView.findViewById(R.id.lead_status_read);
        leadUnread = (TextView) contentView.findViewById(R.id.lead_status_unread);
        leadAssigned = (TextView) contentView.findViewById(R.id.lead_status_assigned);
        leadAppointment= (TextView) contentView.findViewById(R.id.lead_status_appointment);
        leadTestdrive = (TextView) contentView.findViewById(R.id.lead_status_testdrive);
        leadSold = (TextView) contentView.findViewById(R.id.lead_status_sold);
        leadDelete = (TextView) contentView.findViewById(R.id.lead_status_delete);

        // Opens the add screen and closes the menu, leaving the current filter and title
        // unchanged.
        leadAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(leadActivity,LeadAddActivity.class);
                leadActivity.startActivity(intent);
                dismiss();
            }
        });
        // Every status handler follows the same order: set the title, call changeTag, call
        // onResume, then dismiss. changeTag must run before onResume so the reload uses the new
        // code.
        leadDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_default));
                // The default entry uses code "0".
                leadActivity.changeTag("0");
                leadActivity.onResume();
                dismiss();
            }
        });
        // Codes do not follow the menu order: "Read" sends "2" while "Unread", listed after it,
        // sends "1". Keep the strings as they are when reordering entries.
        leadRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_read));
                leadActivity.changeTag("2");
                leadActivity.onResume();
                dismiss();
            }
        });
        leadUnread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_unread));
                // "1" is the code for the unread entry.
                leadActivity.changeTag("1");
                leadActivity.onResume();
                dismiss();
            }
        });
        // Assigned, appointment, test drive, sold and delete send "3" through "7" in menu order.
        leadAssigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_assigned));
                leadActivity.changeTag("3");
                leadActivity.onResume();
                dismiss();
            }
        });
        leadAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_appointment));
                leadActivity.changeTag("4");
                leadActivity.onResume();
                dismiss();
            }
        });
        leadTestdrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_testdrive));
                leadActivity.changeTag("5");
                leadActivity.onResume();
                dismiss();
            }
        });
        leadSold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_sold));
                leadActivity.changeTag("6");
                leadActivity.onResume();
                dismiss();
            }
        });
        // The delete entry only switches the filter to code "7" and its title. It removes nothing
        // itself.
        leadDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView leadTitleText = (TextView) leadActivity.findViewById(R.id.title_switch_text);
                leadTitleText.setText(leadActivity.getResources().getString(R.string.msg_lead_delete));
                leadActivity.changeTag("7");
                leadActivity.onResume();
                dismiss();
            }
        });

    }
}
