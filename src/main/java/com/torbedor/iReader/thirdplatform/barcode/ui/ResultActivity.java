/*
 * Shows the barcode result screen from the barcode_result_act layout. It sets the title, hides the
 * top-right area, and hands the top-left area and the scan button to ResultBackListener and
 * ScanAgainListener. It reads nothing from the intent that starts it.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

/***
 * 
 * 用于显示条码结果
 */
public class ResultActivity extends Activity {
	// ----------------------控件

	// 左上角的按钮（左箭头）
	private LinearLayout topLeftView;
	// 右上角按钮（当前版本做隐藏处理）
	private LinearLayout topRightView;
	// 标题名称
	private TitleTextView titleView;

	private Button scanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate and setContentView, as Android
		// needs window features set before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.barcode_result_act);
		// 初始化控件
		this.topLeftView = (LinearLayout) this.findViewById(R.id.public_top_left);
		this.topRightView = (LinearLayout) this.findViewById(R.id.public_top_right);
		this.titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		scanButton = (Button) findViewById(R.id.btnScan);

		this.titleView.setText(this.getResources().getString(R.string.barcode_title_text));
		this.topRightView.setVisibility(View.INVISIBLE);

		this.topLeftView.setOnClickListener(new ResultBackListener(this));

		this.scanButton.setOnClickListener(new ScanAgainListener(this));
	}
}
