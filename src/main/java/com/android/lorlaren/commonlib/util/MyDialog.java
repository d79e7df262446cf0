package com.android.lorlaren.commonlib.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

/**
 * Dialog with a title, one text field and two buttons. The buttons call their listeners and do
 * not close the dialog; the listener calls dismiss.
 */
public class MyDialog extends Dialog {

    private final TextView titleText;
    private final EditText editText;
    private final TextView yesBtn;
    private final TextView noBtn;

    public MyDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.my_dialog);
        titleText = (TextView) findViewById(R.id.my_dialog_title);
        editText = (EditText) findViewById(R.id.my_dialog_edit);
        yesBtn = (TextView) findViewById(R.id.my_dialog_yes);
        noBtn = (TextView) findViewById(R.id.my_dialog_no);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setHintMessage(String hint) {
        editText.setHint(hint);
    }

    /**
     * Pre-fills the field, with the cursor at the end.
     */
    public void setMessage(String message) {
        editText.setText(message);
        editText.setSelection(editText.length());
    }

    /**
     * The field's text without leading or trailing blanks.
     */
    public String getEditTextString() {
        return editText.getText().toString().trim();
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        yesBtn.setText(text);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        noBtn.setText(text);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
