/*
 * Builds a four-view form in code. Pressing the button parses the amount and shows two lines: its
 * two-decimal form and the order text built from the remark. After the form is shown, onCreate
 * asks CrashGuard to report any saved crash.
 */
package com.alviza.shuipian;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** 启动页：输入金额与备注，显示金额与订单描述；启动时检查上次崩溃。 */
public final class MainActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText amount = new EditText(this);
        amount.setHint("金额");
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final EditText remark = new EditText(this);
        remark.setHint("备注（微信 / 支付宝）");
        Button go = new Button(this);
        go.setText("生成订单");
        final TextView out = new TextView(this);
        // The tests find views by child index (0 amount, 1 remark, 2 button, 3 output), so
        // changing this order breaks them.
        root.addView(amount);
        root.addView(remark);
        root.addView(go);
        root.addView(out);
        setContentView(root);

        go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                double a;
                try {
                    // Trimming lets padded input parse. Blank input throws NumberFormatException,
                    // so the user gets a toast and the previous output stays as it was.
                    a = Double.parseDouble(amount.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(MainActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, "123.45" with remark "微信" gives "123.45", a newline, then the order
                // text that ends in 一百二十三点四五元.
                out.setText(CnNum.fmt(a) + "\n" + CnNum.orderText(remark.getText().toString(), a));
            }
        });

        // This runs on every onCreate, including recreation, after setContentView, so any report
        // appears over the finished form.
        CrashGuard.reportIfAny(this);
    }
}
