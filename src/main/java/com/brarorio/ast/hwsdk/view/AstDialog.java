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
    private TextView port;
    private TextView browser_btn, close_btn;


    private TableRow title_table;
    private TextView title;

    public AstDialog(Context context) {
        this.context = context;
        // Resources are looked up by name at runtime, so renaming a style, layout or id breaks
        // this lookup without a compile error.
        dialog = new Dialog(this.context, BaseActivity.getResIdByName(this.context, "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setContentView(BaseActivity.getResIdByName(this.context, "layout", "ast_mob_sdk_cancel_download_declare"));
        dialog.setCanceledOnTouchOutside(false);
        // Starts non-cancelable; only the chained setters or dismiss() close it.
        dialog.setCancelable(false);
        title_table = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "title_table"));
        title = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "title"));
        // Title row stays hidden until setTitle() is called.
        title_table.setVisibility(View.GONE);
        port = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "notice"));
        // The "negative" view backs setNegative() and the "positive" view backs setPositive(),
        // despite the field names.
        browser_btn = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "negative"));
        close_btn = dialog.findViewById(BaseActivity.getResIdByName(this.context, "id", "positive"));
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

    /**
     * Setters return this so calls can be chained before show().
     */
    public AstDialog setTitle(String titleStr) {
        title.setText(titleStr);
        title_table.setVisibility(View.VISIBLE);
        return this;
    }

    public AstDialog setInfo(String info) {
        port.setText(info);
        return this;
    }

    public AstDialog setNegative(String btn_text, View.OnClickListener listener) {
        browser_btn.setText(btn_text);
        browser_btn.setOnClickListener(listener);
        return this;
    }

    public AstDialog setPositive(String btn_text, View.OnClickListener listener) {
        close_btn.setText(btn_text);
        close_btn.setOnClickListener(listener);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
