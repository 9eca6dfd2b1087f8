/*
 * Checks the server for a newer app version from the welcome screen. When one exists, it walks the
 * user through a prompt, a progress dialog and a download to external storage, then hands the file
 * to the system installer. Control runs from checkUpdateInfo through getCurVersion, the server
 * comparison, showNoticeDialog, showDownloadDialog and downloadApk to installApk, and
 * showRetryDialog feeds failed downloads back into downloadApk. Paths that skip the update call
 * the welcome activity's startMainAvtivity. The progress widgets, the dialog and the download
 * handler are kept in fields because the download callbacks and the cancel button read them after
 * the dialog is built.
 */
package com.daltatia.cherokee;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltatia.cherokee.R;
import com.daltatia.cherokee.activity.WelcomeActivity;
import com.daltatia.cherokee.utils.SharedPreferenceUtils;
import com.daltatia.cherokee.utils.SystemUtils;
import com.daltatia.cherokee.utils.ToastUtils;
import com.daltatia.cherokee.utils.UrlUtils;
import com.daltatia.cherokee.vo.ResultVo;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 版本更新
 */
public class UpdateManager {
    /**
     * Bytes already counted into the progress bar. onLoading adds only the growth since the last
     * callback, and onStart resets it to 0 for each new download.
     */
    long step = 0;
    // 进度条
    ProgressBar progressBar;
    TextView progressBarText;
    AlertDialog downloadDialog;
    WelcomeActivity context;
    /**
     * Handle of the running download, assigned by downloadApk. It stays null until the first
     * download starts, which the cancel button checks.
     */
    HttpHandler<?> handler;

    public UpdateManager(WelcomeActivity context) {
        this.context = context;
    }

    /**
     * With no usable external storage the app moves on at once. Otherwise a GET to the version URL
     * decides whether to prompt. Example: installed code 12 and server code "13" opens the notice
     * dialog, while "12" moves straight on.
     */
    public void checkUpdateInfo() {
        if (!getCurVersion()) {
            context.startMainAvtivity();
        } else {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            http.send(HttpRequest.HttpMethod.GET, UrlUtils.CHECK_VERSION_URL,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            // A network failure never holds up startup.
                            context.startMainAvtivity();
                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            Gson gson = new Gson();
                            ResultVo resultVo = gson.fromJson(responseInfo.result, ResultVo.class);

                            if (resultVo != null) {
                                // When isError is false, the server carries the latest version
                                // code in the errocode field as a numeric string.
                                if (!resultVo.isError()) {
                                    // 最新服务器上的版本code
                                    newVersionCode = Integer.parseInt(resultVo
                                            .getErrocode());
                                    // The comparison is strictly greater, so equal codes do not
                                    // prompt.
                                    if (newVersionCode > curVersionCode) {
                                        showNoticeDialog();
                                    } else {
                                        context.startMainAvtivity();
                                    }
                                } else {
                                    context.startMainAvtivity();
                                }
                            } else {
                                context.startMainAvtivity();
                            }
                        }
                    });
        }
    }

    private String curVersion;
    /**
     * Set by getCurVersion before the request is sent, so it is ready when onSuccess compares
     * against it.
     */
    private int curVersionCode;
    private int newVersionCode;
    /**
     * Path relative to the external storage root. downloadApk writes to it and installApk reads
     * from it, so both build the same full path from this one constant.
     */
    private static final String saveFileName = "/daltatia"
            + "/update/Daltatia_v_update.apk";
    private static final String saveDir = "/daltatia/update/";

    /**
     * 获取当前客户端版本信息
     */
    public boolean getCurVersion() {
        // Despite its name, the result only says whether external storage is mounted. As side
        // effects, it records the installed version code and makes sure the download folder
        // exists.
        curVersionCode = SystemUtils.getClientVersionCode(context);
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory()
                    .toString() + saveFileName);
            // Creates the update folder up front so the download has somewhere to write.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            return true;
        } else {
            // 若SD卡不存在是提示并立即进入应用
            ToastUtils.alertNullSdcard(context);
            return false;
        }
    }

    /**
     * 显示软件更新对话框
     */
    private void showNoticeDialog() {
        // The positive button dismisses the dialog and starts the download. The negative button
        // skips this update and continues into the app.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.login_pic3).setTitle(R.string.d_update_title)
                .setMessage(R.string.d_update_message)
                .setPositiveButton(R.string.d_update_dowload, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setNegativeButton(R.string.d_update_delay, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startMainAvtivity();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 显示下载失败重试对话框
     */
    private void showRetryDialog() {
        // Its single button, placed in the negative slot, starts downloadApk again. The progress
        // dialog is not dismissed on failure, so the retried download reports into the same
        // widgets.
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(R.drawable.login_pic3).setTitle(R.string.d_download_title)
                .setNegativeButton(R.string.d_download_failed, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        View v = LayoutInflater.from(context).inflate(
                R.layout.app_update_progress_layout, null);
        // Stored in fields because the download callbacks update them. This method must run before
        // downloadApk, or those callbacks find no widgets.
        progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
        progressBarText = (TextView) v.findViewById(R.id.update_progress_text);

        downloadDialog = new AlertDialog.Builder(context)
                .setIcon(R.drawable.login_pic3).setTitle(R.string.d_download_title)
                .setView(v)
                .setNegativeButton(R.string.d_download_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling stops the transfer and continues into the app only once a
                        // download has started. The dialog is dismissed in every case.
                        if (handler != null) {
                            handler.cancel();
                            context.startMainAvtivity();
                        }
                        dialog.dismiss();
                    }
                }).create();
        downloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk
     */
    public void downloadApk() {
        // Appends the stored token as a query parameter when one exists; otherwise the bare
        // download URL is used. Example: token "abc" gives DOWNLOAD_URL + "?token=abc".
        HttpUtils http = new HttpUtils();
        final String title = context.getResources().getString(R.string.d_download_progress);
        String token = SharedPreferenceUtils.getToken(context);
        String url = "";
        if (token != null) {
            url = "?token=" + token;
        }
        String filepath = Environment.getExternalStorageDirectory()
                .toString() + saveFileName;
        handler = http.download(UrlUtils.DOWNLOAD_URL + url, filepath,
                false, false, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        step = 0;
                        progressBar.setProgress(0);
                        progressBarText.setText(title + "...");
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Adds only the new percentage since the last callback. The multiply runs
                        // in long before the cast. Example: total 1000, step 200, current 450
                        // gives 250*100/1000 = 25 points added. Integer division drops remainders
                        // at each step.
                        progressBar.incrementProgressBy((int) ((current - step)
                                * 100 / total));
                        step = current;
                        progressBarText.setText(title + "  " + current + "/"
                                + total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The progress dialog is closed before the installer takes over the
                        // screen.
                        if (downloadDialog != null) {
                            downloadDialog.dismiss();
                        }
                        installApk();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showRetryDialog();
                    }
                });
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Rebuilds the same path the download wrote to. It returns quietly if no file is there.
        File apkfile = new File(Environment.getExternalStorageDirectory()
                .toString() + saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // A file whose package name or signatures differ from this app is deleted rather than
        // offered for install.
        if (!isSignedLikeCurrentApp(apkfile)) {
            apkfile.delete();
            return;
        }
        // An ACTION_VIEW intent with the APK MIME type asks the system package installer to open
        // the downloaded file.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * 校验apk的包名及签名与当前应用一致
     */
    private boolean isSignedLikeCurrentApp(File apkfile) {
        // Reads the package name and signatures straight from the APK file. An unreadable file, an
        // unsigned file or a different package name fails at once.
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // Both signature arrays become sets, so order and duplicates do not matter. Example:
            // archive {A,B} against installed {B,A} matches, while {A} against {A,B} does not.
            Set<Signature> archiveSignatures = new HashSet<Signature>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSignatures = new HashSet<Signature>(Arrays.asList(installedInfo.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
