/*
 * Shows a live camera preview and takes a photo when the shutter is tapped, but only after
 * autofocus reports back; the JPEG is saved under a "dcs" folder on external storage and returned
 * to the caller through TakePhotoHolder. The shutter can also hand off to the system camera or
 * open PicAlbumActivity, and both of those results are passed on to the caller. onResume opens the
 * camera, retrying once after one second through retryTimer and hd, and onStop cancels that retry
 * and releases the camera. Sensor readings rotate the three button groups and switch the shutter
 * on or off by device posture; the shared done flag lets only one rotation run at a time.
 */
package com.daltatia.cherokee.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.utils.File2Uri;
import com.daltatia.cherokee.vo.TakePhotoHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 多角度拍照 兼容手机，平板
 */
public class TakePhotoActivity extends Activity implements Camera.PictureCallback,
		SensorListener {
	private String TAG = "TakePhotoActivity";
	private Camera mCamera;
	private CameraPreview mPreview;
	/**
	 * Non-null only while a camera retry is pending; hd checks it so that a retry message arriving
	 * after onStop does nothing.
	 */
	private Timer retryTimer;
	/**
	 * Read once in onCreate; autoFocusCallback uses it to still take the picture when focusing
	 * fails.
	 */
	private boolean isSupportAutoFocus = false;
	@ViewInject(R.id.camera_preview)
	private FrameLayout camera_preview;
	private SensorManager mSensorManager;
	@ViewInject(R.id.takephoto)
	private ImageView takephoto;
	@ViewInject(R.id.rl_takephoto)
	private RelativeLayout rl_takephoto;
	@ViewInject(R.id.rl_localcamera)
	private RelativeLayout rl_localcamera;
	@ViewInject(R.id.rl_album)
	private RelativeLayout rl_album;
	@ViewInject(R.id.title_text)
	private TextView title;
	@ViewInject(R.id.note)
	private RelativeLayout note;
	private float currentDegree = 0f;// 图标startanim后正在显示的角度
	/**
	 * Posture currently shown: 0 before the first sensor match, then one of type_1 to type_4, so
	 * the same posture is not animated twice.
	 */
	private int type = 0;

	/**
	 * Postures type_1 and type_2 enable the shutter; type_3 and type_4 disable it.
	 */
	private int type_1 = 1;
	private int type_2 = 2;
	private int type_3 = 3;
	private int type_4 = 4;
	/**
	 * False while the rotation animation runs; every posture change needs it true, so readings
	 * during an animation are ignored.
	 */
	private boolean done = true;
	/**
	 * True when the device lists a TYPE_ORIENTATION sensor; onSensorChanged then acts on
	 * orientation readings only, otherwise on accelerometer readings only.
	 */
	private boolean Orientation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_takephoto);
		ViewUtils.inject(this);
		title.setText("图片");
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> allSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);

		for (Sensor s : allSensors) {
			switch (s.getType()) {
			case Sensor.TYPE_ORIENTATION:
				Orientation = true;
				break;
			}
		}

		isSupportAutoFocus = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A preview from an earlier resume may still be attached, so it is removed before a new
		// one is added.
		if (camera_preview.getChildCount() > 0) {
			camera_preview.removeAllViews();
		}
		// Both sensor types are registered at once; onSensorChanged drops the one the Orientation
		// flag does not select.
		mSensorManager.registerListener(this, SensorManager.SENSOR_ORIENTATION
				| SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_FASTEST);
		if (checkCameraHardware()) {
			// Create an instance of Camera
			mCamera = getCameraInstance();
			// If the camera is busy, one retry runs one second later; the TimerTask runs on a
			// timer thread and posts to hd so that the view is added on the main thread.
			if (mCamera == null) {
				retryTimer = new Timer();
				retryTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						hd.sendMessage(msg);
					}
				}, 1000);
			} else {
				// Create our Preview view and set it as the content of our
				// activity.
				mPreview = new CameraPreview(this, mCamera);
				camera_preview.addView(mPreview);
			}
		}
	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware() {
		if (this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/** A safe way to get an instance of the Camera object. */
	public Camera getCameraInstance() {
		// Any exception from Camera.open is swallowed, so callers see null for both "busy" and
		// "missing".
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Returns null when the folder can neither be found nor created; the activity then closes
		// without setting a result.
		File pictureFile = getOutputMediaFile();
		if (pictureFile == null) {
			Log.d(TAG, "Error creating media file");
			finish();
			return;
		}

		try {
			// 把图片的绝对路径保存下来
			TakePhotoHolder.photopath = pictureFile.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(pictureFile);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			// Broadcast to get gallery application to discover new taken photo
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + TakePhotoHolder.photopath)));

			// set callback
			File2Uri.setDoneListener(new File2Uri.File2UriListener() {

				public void done() {
					// The caller reads the photo through TakePhotoHolder, so setResult carries
					// code 1 and no Intent; finishing waits for File2Uri to report done.
					TakePhotoHolder.photoUri = File2Uri.mUri;
					setResult(1, null);
					TakePhotoActivity.this.finish();
				}
			});
			File2Uri.addUri(pictureFile, this);
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + e.getMessage());
			finish();
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
			finish();
		}
	}

	@OnClick(R.id.title_back_img)
	public void title_back_img(View v) {
		finish();
	}

	@OnClick(R.id.takephoto)
	public void takephoto(View v) {
		// No picture is taken directly: the focus callback triggers takePhoto.
		if (mCamera != null) {
			mCamera.autoFocus(autoFocusCallback);
		}
	}

	@OnClick(R.id.rl_album)
	public void album(View v) {
		Intent intent = new Intent(this, PicAlbumActivity.class);
		startActivityForResult(intent, 4);
	}

	@OnClick(R.id.rl_localcamera)
	public void localcamera(View v) {
		// 释放camera摄像头
		if (mCamera != null) {
			// The camera is released first so the external camera app can open it.
			mCamera.release();
			mCamera = null;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// An empty MediaStore row is inserted and its Uri handed to the camera app as the output
		// target, so the caller finds the image through TakePhotoHolder.photoUri.
		TakePhotoHolder.photoUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, TakePhotoHolder.photoUri);
		startActivityForResult(intent, 1);
	}

	/**
	 * 按屏幕方向设置照片旋转角度后拍照
	 */
	private void takePhoto() {
		int degree = 0;
		// The display rotation is turned into degrees and written to the JPEG rotation parameter;
		// for example, ROTATION_90 gives a setRotation of 90.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;

		case Surface.ROTATION_90:
			degree = 90;
			break;

		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
			break;
		}
		if (mCamera != null) {
			Camera.Parameters cameraParameter = mCamera.getParameters();
			cameraParameter.setJpegQuality(100); // 设置照片质量
			cameraParameter.setRotation(degree);
			cameraParameter.set("rotation", degree);
			// Every picture is requested at 640 by 480, with quality 100.
			cameraParameter.setPictureSize(640, 480);
			mCamera.setParameters(cameraParameter);
			mCamera.takePicture(null, null, this);
		}
	}

	@Override
	protected void onStop() {
		// The pending retry is cancelled and any queued retry message removed, so no camera is
		// opened after the activity stops.
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		hd.removeCallbacksAndMessages(null);
		// 释放camera摄像头
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		super.onStop();
	}

	// 点击图库图片返回给调用页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album request (code 4) is passed on and the activity closed whatever its result
		// code, even on cancel; the system camera request (code 1) is passed on only with
		// RESULT_OK.
		if (requestCode == 4) {
			setResult(4, data);
			finish();
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				setResult(1, data);
				finish();
			}

		}
	}

	/** Create a File for saving an image */
	@SuppressLint("SimpleDateFormat")
	private File getOutputMediaFile() {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File dir = new File(Environment.getExternalStorageDirectory() + "/dcs/");
		File mediaFile = null;
		// The folder is created only if absent; if mkdirs fails, null is returned.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		} else {
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// The name has one-second resolution, such as IMG_ followed by the timestamp and .jpg,
			// so two shots within the same second get the same name and the second write replaces
			// the first file.
			mediaFile = new File(new StringBuilder(dir.getPath())
					.append(File.separator).append("IMG_").append(timeStamp)
					.append(".jpg").toString());
		}
		return mediaFile;
	}

	@Override
	protected void onPause() {
		// The sensor listener is registered only between onResume and onPause.
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	/**
	 * 可拍摄时的提示以及颜色
	 */
	private void canTakePhoto() {
		note.setVisibility(View.GONE);
		takephoto.setBackgroundResource(R.drawable.camera_02);
		takephoto.setClickable(true);
	}

	/**
	 * 不可拍摄时的提示以及颜色
	 */
	private void canNotTakePhoto() {
		note.setVisibility(View.VISIBLE);
		takephoto.setBackgroundResource(R.drawable.camera_03);
		takephoto.setClickable(false);
	}

	/**
	 * Postures are chosen from y and z in degrees; for example z = -60 and y = -90 fall into the
	 * first range, giving type_2, a rotation to 90 degrees and an enabled shutter.
	 */
	private void changeAnimationByORIENTATION(Float x, Float y, Float z) {
		if (z > -90 && z < -45 && y > -135 && y < -45) {
			if (done && type != type_2) {
				type = type_2;
				doaction(currentDegree, 90f);
				canTakePhoto();
			}
		} else if (z > 45 && z < 90 && y > -135 && y < -45) {
			if (done && type != type_3) {
				type = type_3;
				doaction(currentDegree, 0f);
				canNotTakePhoto();
			}
		} else if (z > 45 && z < 90 && y > 45 && y < 135) {
			if (done && type != type_1) {
				type = type_1;
				doaction(currentDegree, -90f);
				canTakePhoto();
			}
		} else if (z > -90 && z < -45 && y > 45 && y < 135) {
			if (done && type != type_4) {
				type = type_4;
				doaction(currentDegree, 180f);
				canNotTakePhoto();
			}
		} else {
			// When only one of y and z is in range, each axis is tested on its own; doaction sets
			// done to false, so at most one of these four blocks fires per reading.
			if (z > 45 && z < 90 && done && type != type_1) {
				type = type_1;
				doaction(currentDegree, -90f);
				canTakePhoto();
			}
			if (z > -90 && z < -45 && done && type != type_2) {
				type = type_2;
				doaction(currentDegree, 90f);
				canTakePhoto();
			}
			if (y > -135 && y < -45 && done && type != type_3) {
				type = type_3;
				doaction(currentDegree, 0f);
				canNotTakePhoto();
			}
			if (y > 45 && y < 135 && done && type != type_4) {
				type = type_4;
				doaction(currentDegree, 180f);
				canNotTakePhoto();
			}
		}
	}

	private void doaction(Float fromDegree, Float toDegree) {
		// Cleared first so that no later sensor reading can start another rotation until
		// onAnimationEnd sets it back.
		done = false;
		// 逆时针 fromDegree 0-->toDegree 90 顺时针 fromDegree 0-->toDegree -90
		Animation rotateAnimation = new RotateAnimation(fromDegree, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// One animation object drives all three groups; fillAfter keeps them at toDegree, and
		// currentDegree becomes the start angle of the next rotation.
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(500);
		rl_takephoto.startAnimation(rotateAnimation);
		rl_localcamera.startAnimation(rotateAnimation);
		rl_album.startAnimation(rotateAnimation);
		currentDegree = toDegree;
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				done = true;
			}
		});
	}

	/**
	 * The thresholds of 7 and -7 apply to the raw accelerometer values; for example x = -8 gives
	 * type_1, a rotation to 90 degrees and an enabled shutter. This mode maps type_1 and type_2 to
	 * the opposite angles from orientation mode.
	 */
	private void changeAnimationByACCELEROMETER(Float x, Float y) {
		if (x <= -7) {
			if (done && type != type_1) {
				type = type_1;
				doaction(currentDegree, 90f);
				canTakePhoto();
			}
		}
		if (x >= 7) {
			if (done && type != type_2) {
				type = type_2;
				doaction(currentDegree, -90f);
				canTakePhoto();
			}
		}
		if (y <= -7) {
			if (done && type != type_3) {
				type = type_3;
				doaction(currentDegree, 0f);
				canNotTakePhoto();
			}
		}
		if (y >= 7) {
			if (done && type != type_4) {
				type = type_4;
				doaction(currentDegree, 180f);
				canNotTakePhoto();
			}
		}
	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// x, y and z are the first three values of each reading; the Orientation flag decides
		// which sensor's readings are used.
		synchronized (this) {
			Float x = values[0];
			Float y = values[1];
			Float z = values[2];
			if (Orientation) {
				if (sensor == SensorManager.SENSOR_ORIENTATION) {
					changeAnimationByORIENTATION(x, y, z);
				}
			} else {
				if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
					changeAnimationByACCELEROMETER(x, y);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	/**
	 * 自动聚焦获取图片
	 */
	private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// A failed focus still takes the picture when the device reports autofocus support; on
			// other devices a failed focus takes no picture.
			if (success) {
				takePhoto();
			} else if (isSupportAutoFocus) {
				takePhoto();
			}
		}
	};

	private Handler hd = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// A null retryTimer means onStop has already run, so the message is dropped.
			if (retryTimer == null) {
				return;
			}
			mCamera = getCameraInstance();
			// Create our Preview view and set it as the content of our
			// activity.
			mPreview = new CameraPreview(TakePhotoActivity.this, mCamera);
			camera_preview.addView(mPreview);
			super.handleMessage(msg);
		}
	};
}
