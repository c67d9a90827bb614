/*
 * Builds an AlertDialog of privacy-policy text whose bracketed policy title opens a URL when
 * tapped, and shows it. createContent must run before showPrivacy, which uses the dialog it
 * builds. The buttons are wired in onShow, so tapping them does not close the dialog by default.
 * Agree closes it, calls action.agree and saves consent through SPUtil. Cancel shows a reminder up
 * to hint times, then calls action.refuse. Only the inner AlertDialog is shown, never this Dialog
 * itself.
 */
package com.evrimex.base.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrimex.base.inter.IUserChoose;
import com.evrimex.base.util.SPUtil;

final class PolicyDialog extends Dialog {
    private final Context mContext;
    private AlertDialog mDialog;
    /**
     * Counts reminders for the life of this instance; it is never reset, even between showPrivacy
     * calls.
     */
    private int nShownHint = 0;

    protected PolicyDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    protected void createContent(final String url) {
        String datas = "        欢迎游玩我司提供的休闲游戏，我司非常重视您的隐私保护，请认真阅读《隐私政策》" +
                "全部条款。我们将严格按照各项条款，为您提供更好的服务。";
        SpannableString spanStr = new SpannableString(datas);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoUrl(url);
            }
        }, datas.indexOf("《"), datas.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView message = new TextView(mContext);
        message.setText(spanStr);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
        normalDialog.setTitle("隐私政策");
        normalDialog.setView(message);
        // Null listeners here; the real handlers are set in onShow, because getButton returns null
        // before the dialog is shown.
        normalDialog.setPositiveButton("同意并进入", null);
        normalDialog.setNegativeButton("取消", null);
        mDialog = normalDialog.create();
        mDialog.setCanceledOnTouchOutside(false);
    }

    protected void showPrivacy(final IUserChoose action, final int hint) {
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button posBtn = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Replacing the button's own listener stops AlertDialog from closing on click, so
                // the dialog is dismissed by hand here.
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        action.agree();
                        agreePrivacy();
                    }
                });
                Button negBtn = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With hint 2, the first two taps show the reminder and the third calls
                        // refuse; hint 0 refuses at once. The dialog stays open either way.
                        if (nShownHint < hint) {
                            showHint();
                            nShownHint++;
                        } else {
                            action.refuse();
                        }
                    }
                });
            }
        });
        mDialog.show();
    }

    private void gotoUrl(String url) {
        // An empty URL makes the link do nothing.
        if ("".equals(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // mContext need not be an Activity, so the new-task flag is needed to start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void showHint() {
        Toast.makeText(mContext, "同意后才能进入游戏哟。", Toast.LENGTH_SHORT).show();
    }

    private void agreePrivacy() {
        SPUtil.userAgree();
    }
}
