/*
 * Base screen that runs a subclass's blocking inquiry on a worker thread behind a cancelable wait
 * dialog, then hands the result back to the subclass or shows an error dialog. A subclass calls
 * startInquiry, which shows the wait dialog and starts a thread whose run method calls
 * onStartInquiry and then onFinishInquiry; failures are turned into error dialogs built in
 * onCreateDialog. A cancel flag shared by the UI thread and the worker stops result and error
 * handling once the user cancels. An auto-close flag decides whether cancelling also finishes the
 * screen. It also builds the exit prompt for Constants.DIALOG_EXIT.
 */
package com.cn.dormeza.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.menu.OptionMenu;

/**
 * 公共Activity类，所有Activity类都应继承于此类。提供自动等待提示。
 * 
 * 子类必须实现如下函数：
 * onStartInquiry 业务处理，并返回结果。
 * onFinishInquiry 将业务处理结果显示到界面上。
 * 
 * 子类也可以重载如下函数：
 * onCreateDialog 添加新增的窗口对话框
 * 
 * 使用方式为：在业务处理的地方调用startInquiry方法，即可自动显示等待对话窗。
 */
public abstract class BaseActivity extends OpMenuActivity implements Runnable,
        DialogInterface.OnCancelListener {

    /** 显示等待对话窗的ID */
    public static final short DIALOG_WAIT = 0;
    /** 显示连接错误的对话窗的ID */
    public static final short DIALOG_ERROR_NET = 1;
    /** 显示数据错误的对话窗的ID */
    public static final short DIALOG_ERROR_DATA = 2;
    /** 显示授权错误的对话窗的ID */
    public static final short DIALOG_ERROR_LICENCE = 3;
    /** 显示服务器错误的对话窗的ID */
    public static final short DIALOG_ERROR_SERVER = 4;
    /** 显示其它错误的对话窗的ID */
    public static final short DIALOG_ERROR_OTHER = 5;
    public static final short DIALOG_EX = 16;

    // 是否终止线程
    private boolean m_bIsCancel = false;

    // 取消时是否关闭画面
    private boolean m_bAutoClose = true;

    // 业务逻辑处理线程
    private Thread m_oThread = null;

    /**
     * Resets both flags each time the screen is created, so cancellation starts off and cancelling
     * closes the screen until a subclass calls setAutoClose(false).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, or the platform throws, so
        // subclasses should call setContentView only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        m_bIsCancel = false;
        m_bAutoClose = true;
    }

    /**
     * 执行业务逻辑处理 1. 正常结束 调用onFinishInquiry方法 2. 异常结束 提示错误信息
     */
    public void run() {
        // Runs on the worker thread started by startInquiry. onFinishInquiry is also called here,
        // not on the UI thread, so an implementation that updates views has to post that work to
        // the UI thread itself. If the user cancelled while onStartInquiry ran, its result is
        // dropped.
        try {
            // 1. 业务处理
            String oData[][] = onStartInquiry();

            // 2. 业务处理结束通知
            if (!m_bIsCancel) {
                // 3. 界面显示处理
                onFinishInquiry(oData);
            }
        } catch (InquiryException e) {
            e.printStackTrace();
            // The cancel flag is read here on the worker thread, before anything is posted;
            // showErrorDialog does its own switch to the UI thread.
            if (!m_bIsCancel) {
                // 错误提示
                showErrorDialog(this, e);
            }
            // Both catch blocks return, but the finally block still runs, so the wait dialog is
            // removed on success and on every failure alike.
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other exception, including runtime errors from either abstract method, falls
            // back to the generic error dialog. The cancel flag is checked when the posted task
            // runs, so a cancel that arrives after posting still suppresses the dialog.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!m_bIsCancel) {
                        showDialog(DIALOG_ERROR_OTHER);
                    }
                }
            });
            return;
        } finally {
            /* 隐藏等待窗口 */
            removeDialog(DIALOG_WAIT);
        }
    }

    /**
     * Creates dialogs on demand for showDialog: the exit prompt, the wait dialog and the five
     * error dialogs; any other id goes to the parent class, so a subclass overriding this should
     * pass ids it does not handle to super.
     */
    protected Dialog onCreateDialog(int wId) {
        Dialog oDialog = null;
        // Constants.DIALOG_EXIT is 17, outside this class's 0 to 5 range, so the two id sets do
        // not collide here.
        if (wId == Constants.DIALOG_EXIT) { //退出软件
            oDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.exit_info)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                // 是
                                public void onClick(
                                        DialogInterface oDialog,
                                        int wWhichButton) {
                                	/* 退出客户端程序 */
                                	BaseActivity.this.exitClient();
                                	/* 恢复系统唤醒状态 */
									OptionMenu.getoAct().reSystemWakeState();
                                }
                            })
                    .setNegativeButton(R.string.exit_no,
                            new DialogInterface.OnClickListener() {
                                // 不是
                                public void onClick(
                                        DialogInterface oDialog,
                                        int wWhichButton) {

                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            // Consuming the search key keeps it from reaching the default dialog
                            // handling while the prompt is open; returning false for other keys
                            // lets back and the rest behave normally.
                            if (keyCode == KeyEvent.KEYCODE_SEARCH){
                                return true;
                            } else {
                                return false; //默认返回 false
                            }
                        }
                    })
                    .create();
        } else if (wId == DIALOG_WAIT) {
            // 等待窗口
            ProgressDialog oDialog2 = new ProgressDialog(this);
            // 查询中...
            oDialog2.setMessage(this.getResources().getText(R.string.wait_inquiry));
            oDialog2.setIndeterminate(true);
            // Cancelable, so the back key cancels the wait and calls onCancel, which stops the
            // inquiry through cancel().
            oDialog2.setCancelable(true);
            oDialog2.setOnCancelListener(this);
            oDialog = oDialog2;
        } else if (wId == DIALOG_ERROR_NET || wId == DIALOG_ERROR_DATA
                || wId == DIALOG_ERROR_LICENCE || wId == DIALOG_ERROR_SERVER
                || wId == DIALOG_ERROR_OTHER) {
            // One alert dialog serves all five error ids; only the title chosen below differs.
            AlertDialog oDialog2 = new AlertDialog.Builder(this).create();
            oDialog2.setIcon(android.R.drawable.ic_dialog_alert);
            switch (wId) {
                case DIALOG_ERROR_NET:
                    //  网络连接超时请稍后再试。
                    oDialog2.setTitle(R.string.error_net);
                    break;
                case DIALOG_ERROR_DATA:
                    //客户端数据有误。
                    oDialog2.setTitle(R.string.error_data);
                    break;
                case DIALOG_ERROR_LICENCE:
                    //客户端版本过低，请更新。
                    oDialog2.setTitle(R.string.error_licence);
                    break;
                case DIALOG_ERROR_SERVER:
                    //服务器错误。
                    oDialog2.setTitle(R.string.error_server);
                    break;
                case DIALOG_ERROR_OTHER:
                    //网络不稳定，请稍后再试。
                    oDialog2.setTitle(R.string.error_other);
                    break;
                default:
                    break;
            }

            // 设置
            oDialog2.setButton(AlertDialog.BUTTON_NEGATIVE,
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            // Acknowledging an error runs the same cancel path as the wait dialog,
                            // so with auto-close on it also finishes the screen.
                            cancel();
                        }
                    });

            // Dismissing the alert with the back key also runs cancel(), matching the button.
            oDialog2.setOnCancelListener(this);
            oDialog = oDialog2;
        } else {
            oDialog = super.onCreateDialog(wId);
        }

        return oDialog;
    }

    /**
     * 错误提示
     * 
     * @param oActivity
     *                Activity
     * @param e
     *                InquiryException
     */
    public void showErrorDialog(Activity oActivity, InquiryException e) {

        // 取得错误代码
        int wErrorId = e.getErrorCode();
        // Maps the exception's error code to a dialog: 1 gives the data error, 3 the licence
        // error, 5 the network error, and any other code, for example 2, the generic error.
        // DIALOG_ERROR_SERVER is not produced by this mapping. Every branch posts to the given
        // activity's UI thread, so this may be called from the worker.
        switch (wErrorId) {
            case 1:
                // 错误显示处理
                oActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        oActivity
                                .showDialog(BaseActivity.DIALOG_ERROR_DATA);
                    }
                });
                break;
            case 3:
                // 错误显示处理
                oActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        oActivity
                                .showDialog(BaseActivity.DIALOG_ERROR_LICENCE);
                    }
                });
                break;
            case 5:
                // 错误显示处理
                oActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        oActivity
                                .showDialog(BaseActivity.DIALOG_ERROR_NET);
                    }
                });
                break;
            default:
                // 错误显示处理
                oActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        oActivity
                                .showDialog(BaseActivity.DIALOG_ERROR_OTHER);
                    }
                });
                break;
        }
    }

    /**
     * 等待对话框取消处理
     */
    public void onCancel(DialogInterface dialog) {
        // Reached when the wait dialog or an error dialog is cancelled, for example with the back
        // key.
        cancel();
    }

    /**
     * 取消处理：中断业务线程，并根据设置关闭画面
     */
    private void cancel() {
        // Set first so a worker that is still running drops its result and its error handling.
        // interrupt only ends blocking calls that respond to interruption; onStartInquiry may keep
        // running to completion, but its output is then ignored.
        m_bIsCancel = true;
        if (m_oThread != null) {
            try {
                m_oThread.interrupt();
            } catch (Exception e) {

            }
        }

        // With auto-close on, cancelling ends the screen; with it off the screen stays open and
        // another inquiry can be started.
        if (m_bAutoClose) {
            finish();
        }
    }

    /**
     * 开始进行业务处理
     */
    protected void startInquiry() {
        // Clears a cancel left over from an earlier inquiry, which would otherwise suppress this
        // one's result.
        m_bIsCancel = false;
        // 显示等待对话框
        showDialog(DIALOG_WAIT);
        // 启动线程
        m_oThread = new Thread(this);
        // Each call starts a new thread and keeps only the latest in m_oThread, so cancel
        // interrupts only the most recent inquiry; an earlier thread still running shares the same
        // cancel flag.
        m_oThread.start();
    }

    /**
     * 设置取消时是否关闭画面
     * 
     * @param bCloseFlag
     *                true 关闭 false 不关闭
     */

    protected void setAutoClose(boolean bCloseFlag) {
        // Pass false to keep the screen open after the user cancels the wait dialog or
        // acknowledges an error.
        m_bAutoClose = bCloseFlag;
    }

    /**
     * 返回取消时是否关闭画面的标志
     * 
     * @return 是否自动关闭
     */
    protected boolean isAutoClose() {
        return m_bAutoClose;
    }

    /**
     * 开始业务处理
     * 
     * @return 结果
     * @throws Exception
     */
    protected abstract String[][] onStartInquiry() throws Exception;

    /**
     * 业务处理结束后的界面显示处理
     * 
     * @param oData
     *                业务处理结果
     * @throws Exception
     */
    protected abstract void onFinishInquiry(String oData[][]) throws Exception;
}
