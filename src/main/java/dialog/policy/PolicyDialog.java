/*
 * Shows a consent dialog that neither the back key nor an outside touch can close, and reports
 * each tap as an EventMessage posted through EventBusHelper. showPolicyDialog sets the layout,
 * binds the four text views to this listener, positions the window and shows it; bindViews has to
 * follow setContentView, since findViewById searches the content view. Cancel and agree close the
 * dialog before posting their event, and the other two post without closing it.
 */
package dialog.policy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.media.xinhua.R;
import com.media.xinhua.model.entity.EventCode;
import com.media.xinhua.model.entity.EventMessage;

import app.secure.util.EventBusHelper;

public class PolicyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView sureButton;
    private TextView cancelButton;
    private TextView agreementButton;
    private TextView privacyPolicyButton;
    /**
     * Milliseconds of the last recorded click, 0 until the first one.
     */
    private long lastClickTime = 0L;

    private void updateClickTime() {
        long now = System.currentTimeMillis();
        // A time is recorded only when more than 1000 ms have passed: with lastClickTime at 5000,
        // a click at 5600 changes nothing and one at 6200 records 6200.
        if (now - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
        }
    }

    public PolicyDialog(Context context) {
        // The context is kept for inflating the layout in showPolicyDialog.
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public void setPosition(int x, int y) {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setBackgroundDrawableResource(R.color.vifrification);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = x;
        lp.y = y;
        // The x and y offsets go into the window attributes; showPolicyDialog passes 0 for both.
        dialogWindow.setAttributes(lp);
        // 设置返回键不能关闭对话框
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true for a back key with repeat count 0 consumes it, so Dialog's own
                // back handling, which would cancel the dialog, never runs.
                return (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0);
            }
        });
    }

    public void showPolicyDialog() {
        View view = View.inflate(context, R.layout.dialog_policy_layout, null);
        setContentView(view);
        this.bindViews();
        // setPosition also installs the back key listener, so back only stops working once this
        // line has run.
        this.setPosition(0, 0);
        this.setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void onClick(View v) {
        updateClickTime();
        if (v.getId() == R.id.tvCancle)
        {
            dismiss();
            EventBusHelper.post(new EventMessage(EventCode.EVENT_CANCLE));
        }
        else if (v.getId() == R.id.tvSure)
        {
            // Dismissing before posting means subscribers already see the dialog closed when they
            // handle the event.
            dismiss();
            EventBusHelper.post(new EventMessage(EventCode.EVENT_AGREE));
        }
        else if (v.getId() == R.id.tvPrivacy)
        {
            // The agreement and policy taps leave the dialog open so the user can return and choose.
            EventBusHelper.post(new EventMessage(EventCode.EVENT_AGREEMENT));
        }
        else if (v.getId() == R.id.tvPolicy)
        {
            EventBusHelper.post(new EventMessage(EventCode.EVENT_PRIVACY));
        }
    }

    @SuppressLint("CutPasteId")
    public void bindViews() {
        cancelButton = findViewById(R.id.tvCancle);
        cancelButton.setOnClickListener(this);
        sureButton = findViewById(R.id.tvSure);
        sureButton.setOnClickListener(this);
        agreementButton = findViewById(R.id.tvPrivacy);
        agreementButton.setOnClickListener(this);
        privacyPolicyButton = findViewById(R.id.tvPolicy);
        privacyPolicyButton.setOnClickListener(this);
    }
}
