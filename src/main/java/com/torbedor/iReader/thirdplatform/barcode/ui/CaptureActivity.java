/*
 * Runs the barcode scanning screen. Once the preview surface reports a change, the camera is
 * opened and a DecodeThread is started. The DecodeState field then moves between SUCCESS and
 * PREVIEW as frames go to that thread and results come back through handleMessage. A decoded ISBN
 * opens an online book page, and any other supported format opens ResultActivity.
 * FlashToggleListener, PreviewSurfaceCallback and ViewfinderRefresher all act on this activity's
 * package-private fields. stopScanning undoes initCamera, so initCamera must have succeeded before
 * startPreview, stopScanning or codes 7003 and 7004 use the decode thread.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdplatform.barcode.BarcodeFormats;
import com.torbedor.iReader.thirdplatform.barcode.CameraManager;
import com.torbedor.iReader.thirdplatform.barcode.DecodeThread;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * 条码扫描的容器Activity
 */
public class CaptureActivity extends ActivityBase {

	private ImageView flashLightIcon;
	private RelativeLayout flashLightLayout;
	private TextView barContentText;
	private TextView flashSwitchText;

	/**
	 * Wanted torch state, shared with FlashToggleListener, which flips it; onCreate, onResume and
	 * stopScanning reset it to true.
	 */
	boolean flashOn = true;

	/**
	 * Written by PreviewSurfaceCallback when the surface is created or destroyed; onResume uses it
	 * to decide whether the viewfinder draws.
	 */
	boolean surfaceCreated = false;

	/**
	 * The last ViewfinderRefresher posted by startPreview, kept so that stopScanning can remove it
	 * from the shared handler.
	 */
	private Runnable refreshTask = null;

	/**
	 * 用于显示照相的视图
	 */
	private SurfaceView previewSurface;

	/***
	 * 预览视图的SurfaceHolder
	 */
	private SurfaceHolder surfaceHolder;

	/**
	 * Both stay null after onCreate and are passed as they are to the DecodeThread constructor.
	 */
	Vector decodeFormats;
	String characterSet;
	// ----------------------控件

	// 左上角的按钮（左箭头）
	private LinearLayout topLeftView;
	// 右上角按钮（当前版本做隐藏处理）
	private LinearLayout topRightView;
	// 标题名称
	private TitleTextView titleView;
	// 取景框视图
	ViewfinderView viewfinderView;
	DecodeThread decodeThread;
	/**
	 * SUCCESS lets startPreview begin a new round, PREVIEW means a frame request is out, and DONE
	 * is set by stopScanning.
	 */
	DecodeState state;

	/**
	 * 打开相机并启动解码线程
	 */
	void initCamera(SurfaceHolder holder) {
		// If the camera cannot be opened, any exception ends the method here, so no decode thread,
		// state change or preview follows.
		try {
			CameraManager.get().openCamera(holder);
		} catch (IOException e) {
			return;
		} catch (Exception e) {
			return;
		}
		// A new decode thread is made and started on every call before any frame is requested,
		// since startPreview passes that thread's handler to requestPreviewFrame.
		this.decodeThread = new DecodeThread(this.decodeFormats, this.characterSet);
		this.decodeThread.start();
		// SUCCESS is set first because startPreview does nothing from any other state.
		this.state = DecodeState.SUCCESS;
		CameraManager.get().startPreview();
		this.startPreview();
	}

	// 条码扫描显示viewfinderView
	final void startPreview() {
		// The guard makes repeat calls do nothing, such as a 7002 message arriving while already
		// in PREVIEW.
		if (this.state == DecodeState.SUCCESS) {
			this.state = DecodeState.PREVIEW;
			// 将预览帧交给解码线程识别条码
			CameraManager.get().requestPreviewFrame(this.decodeThread.getHandler());

			// Autofocus reports to the app-wide handler, not to the decode thread.
			CameraManager.get().requestAutoFocus(AppUtil.getHandler());
			// Each pass posts a new refresher that reposts itself every 500 ms until stopScanning
			// removes it.
			if (viewfinderView != null && AppUtil.getHandler() != null) {
				refreshTask = new ViewfinderRefresher(this);
				AppUtil.getHandler().post(refreshTask);
			}
		}
	}

	/**
	 * 更新闪光灯状态
	 * 
	 * @param isOn
	 *            true ,闪光灯打开<br>
	 *            false,闪光灯关闭
	 */
	void updateFlashLight(boolean isOn) {
		// Only the icon, label and label colour change here; the torch itself is switched by
		// setTorch, so callers invoke both with the same value.
		try {
			if (isOn) {
				flashLightIcon.setImageResource(R.drawable.barcode_light_on);
				flashSwitchText.setText("打开");
				flashSwitchText.setTextColor(getResources().getColor(R.color.barcode_light_off_color));
			} else {
				flashLightIcon.setImageResource(R.drawable.barcode_light_off);
				flashSwitchText.setText("关闭");
				flashSwitchText.setTextColor(getResources().getColor(R.color.barcode_light_on_color));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新闪光灯状态
	 * 
	 * @param status
	 *            true ,闪光灯打开<br>
	 *            false,闪光灯关闭
	 */
	static void setTorch(boolean status) {
		// Failures while switching the torch are printed and dropped, so callers never get an
		// exception from here.
		try {
			if (status) {
				try {
					CameraManager.get().openFlashLight();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CameraManager.get().closeFlashLight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止扫描，释放相应的变量
	 */
	public final void stopScanning() {
		try {
			flashOn = true;
			setTorch(flashOn);
			this.state = DecodeState.DONE;
			// 停止预览
			CameraManager.get().stopPreview();
			// 向decodeThread绑定的Handler发送QUIT消息
			Message quit = Message.obtain(this.decodeThread.getHandler(), 7006);
			quit.sendToTarget();

			// Joining the decode thread before closeCamera keeps that thread from using the camera
			// after it is closed; an interruption skips the wait and carries on.
			try {
				// 等待decode线程结束,再继续执行后面的
				this.decodeThread.join();
			} catch (InterruptedException e) {
			} catch (Exception e) {
			}

			// Pending 7003 and 7004 messages and the refresher are cleared so that none of them
			// runs after the camera is closed.
			if (AppUtil.getHandler() != null) {
				AppUtil.getHandler().removeMessages(7003);
				AppUtil.getHandler().removeMessages(7004);
				AppUtil.getHandler().removeCallbacks(refreshTask);
			}
			CameraManager.get().closeCamera();
			// 相机消毁
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Codes that are not listed here are ignored.
		switch (msg.what) {
			// Autofocus is asked for again only while a frame request is out, so focusing stops
			// once a result has arrived or scanning is done.
			case 7001:
				if (this.state == DecodeState.PREVIEW) {
					CameraManager.get().requestAutoFocus(AppUtil.getHandler());
				}
				break;

			case 7002:
				this.startPreview();
				break;
			case 7003:
				// State goes to SUCCESS so that a later 7002 can restart the preview; msg.obj must
				// be a non-null zxing Result, or the cast or getText fails.
				this.state = DecodeState.SUCCESS;
				Bundle bundle = msg.getData();
				if (bundle != null) {
					bundle.getParcelable("barcode_bitmap");
				}

				Result rawResult = (Result) msg.obj;
				String recode = rawResult.getText();// 接收到的扫描结果
				BarcodeFormat format = rawResult.getBarcodeFormat();
				String formatString = "barcodeFormat:" + format;// 条码的样式

				// ISBN formats are checked first and open the online page with the decoded text
				// appended. Other supported formats open ResultActivity, and any other format
				// leaves the screen as it is with state at SUCCESS.
				if (BarcodeFormats.isIsbnFormat(format)) {
					// 当扫描结果为图书时,跳转到图书详细信息界面
					com.torbedor.iReader.online.ui.ActivityOnline.open("http://ah2.bookstore.example/book/u/p/api.php?Act=isbnBook&isbn=" + recode, 4);
				} else if (BarcodeFormats.isSupportedFormat(format)) {
					// 当扫描结果为条码时,跳转到只显示扫描结果的界面
					Intent intent = new Intent(AppUtil.getAppContext(), ResultActivity.class);
					AppUtil.startActivity(intent);
				}
				break;
			case 7004:
				// This goes back to PREVIEW and asks for a new frame for the decode thread; unlike
				// startPreview, it does not request autofocus or post a refresher.
				this.state = DecodeState.PREVIEW;
				// 相机预览视图画面
				CameraManager.get().requestPreviewFrame(this.decodeThread.getHandler());
				break;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// The slide transition is applied right after finish so that it replaces the default exit
		// animation.
		ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 1.去除标题栏；2.防止锁屏和息屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature and keep-screen-on flag are set before super.onCreate and
		// setContentView, since Android needs window features requested before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.barcode_capture_act);
		// 初始化常量
		this.surfaceCreated = false;
		this.decodeFormats = null;
		this.characterSet = null;
		this.flashOn = true;
		this.previewSurface = ((SurfaceView) this.findViewById(R.id.preview_view));
		this.surfaceHolder = this.previewSurface.getHolder();
		// 为cameraPreview添加callback接口,相机管理必须用 它来调用相机
		this.surfaceHolder.addCallback(new PreviewSurfaceCallback(this));
		// Push buffers is the surface type older Android versions need for a camera preview; newer
		// versions set it on their own.
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		this.topLeftView = (LinearLayout) this.findViewById(R.id.public_top_left);
		this.topRightView = (LinearLayout) this.findViewById(R.id.public_top_right);
		this.viewfinderView = (ViewfinderView) this.findViewById(R.id.viewfinder_view);
		this.titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		flashLightIcon = (ImageView) findViewById(R.id.ivFlashLight);
		flashLightLayout = (RelativeLayout) findViewById(R.id.rlFlashLight);
		barContentText = (TextView) findViewById(R.id.tvBarContent);
		flashSwitchText = (TextView) findViewById(R.id.tvSwitch);

		flashLightLayout.setVisibility(View.INVISIBLE);
		topRightView.setVisibility(View.INVISIBLE);
		this.titleView.setText(this.getResources().getString(R.string.barcode_title_text));
		
		// The framing rect from CameraManager places the hint text and the flash button; when it
		// is null, both stay hidden.
		Rect rect = CameraManager.get().getFramingRect();
		
		
		//窗口位置设置
		if(rect != null){
			barContentText.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams titleLayout = (RelativeLayout.LayoutParams) barContentText.getLayoutParams();
			if(titleLayout == null){
				titleLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			// The hint text sits 20 dp below the frame; for example, rect.bottom 600 at density 2
			// gives a top margin of 640 px.
			titleLayout.topMargin = rect.bottom+ScreenUtil.dipToPixel(getApplicationContext(), 20);
			barContentText.setLayoutParams(titleLayout);
			
			flashLightLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams flashLayout = (RelativeLayout.LayoutParams) flashLightLayout.getLayoutParams();
			if(flashLayout == null){
				flashLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// Worked example: rect.top 400 at density 2 (48 dp = 96 px) gives (400 - 42 - 96) / 2
			// + 96 = 227 px of top margin.
			flashLayout.topMargin = (rect.top-42-ScreenUtil.dipToPixel(getApplicationContext(), 48))/2+ScreenUtil.dipToPixel(getApplicationContext(), 48);
			flashLightLayout.setLayoutParams(flashLayout);
		}else{
			barContentText.setVisibility(View.INVISIBLE);
			flashLightLayout.setVisibility(View.INVISIBLE);
		}

		this.topLeftView.setOnClickListener(new TopLeftClickListener(this));

		this.flashLightLayout.setOnClickListener(new FlashToggleListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		flashOn = true;
		// The viewfinder draws only if the surface already exists; a surface that arrives later
		// leads to initCamera, whose startPreview posts the refresher that turns drawing back on.
		this.viewfinderView.setActive(this.surfaceCreated);// 请求调用ViewfinderView的onDraw方法进行绘画
		flashLightLayout.setVisibility(View.VISIBLE);
		updateFlashLight(flashOn);
		setTorch(flashOn);
	}

}
