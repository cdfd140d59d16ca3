/*
 * Builds a full-height modal dialog from a style, a layout and view ids that are looked up by name
 * at runtime. Chainable setters then fill in its title, message and two buttons. Callers set it up
 * with the setters, call show(), and later call dismiss(); the setters only change views, so they
 * can run before or after show(). By default the back key and taps outside the dialog do not
 * cancel it, and the title row is hidden.
 */
package com.brarorio.ast.hwsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.activity.BaseActivity;

public class AstDialog {
    private Context context;
    private Dialog dialog;
    private TextView notice;
    private TextView negative_btn, positive_btn;


    private TableRow title_table;
    private TextView title;

    public AstDialog(Context context) {
        this.context = context;
        dialog = new Dialog(this.context, BaseActivity.getResIdByName(this.context, "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setContentView(BaseActivity.getResIdByName(this.context, "layout", "ast_mob_sdk_cancel_download_declare"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        title_table = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "title_table"));
        title = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "title"));
        // The title row stays hidden unless setTitle is called, so an untitled dialog shows only
        // the message and buttons.
        title_table.setVisibility(View.GONE);
        notice = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "notice"));
        negative_btn = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "negative"));
        positive_btn = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "positive"));
    }

    public AstDialog setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
        return this;
    }

    public AstDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public AstDialog setTitle(String titleStr) {
        title.setText(titleStr);
        title_table.setVisibility(View.VISIBLE);
        return this;
    }

    public AstDialog setInfo(String info) {
        notice.setText(info);
        return this;
    }

    /**
     * The listener replaces any earlier one. Clicking the button does not close the dialog, so the
     * listener must call dismiss() itself.
     */
    public AstDialog setNegative(String btn_text, View.OnClickListener listener) {
        negative_btn.setText(btn_text);
        negative_btn.setOnClickListener(listener);
        return this;
    }

    public AstDialog setPositive(String btn_text, View.OnClickListener listener) {
        positive_btn.setText(btn_text);
        positive_btn.setOnClickListener(listener);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
