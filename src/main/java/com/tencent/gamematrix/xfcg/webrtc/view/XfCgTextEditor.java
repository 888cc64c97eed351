/*
 * Captures soft-keyboard and key input and forwards it to an ActionListener instead of editing the
 * field's own text. The custom input connection reports committed text, deletions and editor
 * actions as listener calls and always returns true. The key listener turns a Delete key-down into
 * onDelete and consumes key-downs that carry a character without forwarding them. With no listener
 * set, all of this input is dropped.
 */
package com.tencent.gamematrix.xfcg.webrtc.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class XfCgTextEditor extends EditText {
    private SpannableStringBuilder mText;
    private ActionListener mActionListener;

    public XfCgTextEditor(Context context) {
        this(context, null);
    }

    public XfCgTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XfCgTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * May be null or replaced at any time; each callback checks it at the moment of the event.
     */
    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    private void init() {
        this.setFocusableInTouchMode(true);
        mText = new SpannableStringBuilder();
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Key-downs that carry a character are consumed here, so they neither reach
                    // the listener nor insert into the field. Other keys except Delete fall
                    // through to default handling by returning false.
                    if (event.getUnicodeChar() != 0) {
                        Log.i("TAG", "text:" + mText + " (keycode)");
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (mActionListener != null) {
                            mActionListener.onDelete();
                        }
                        Log.i("TAG", "text:" + mText + " (keycode)");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Plain text with no fullscreen extract UI and a Done action, which arrives through
        // performEditorAction below.
        outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
        return new BaseInputConnection(this, true) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (mActionListener != null) {
                    mActionListener.onCommitText(text.toString());
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (mActionListener == null) {
                    return true;
                }

                // One onDelete per requested character on either side, e.g. before 2 and after 0
                // gives two calls; Math.abs keeps the loop bound non-negative.
                for (int i = 0; i < Math.abs(beforeLength + afterLength); i++) {
                    mActionListener.onDelete();
                }
                return true;
            }

            @Override
            public boolean performEditorAction(int editorAction) {
                if (mActionListener != null) {
                    mActionListener.onEditorAction(editorAction);
                }
                return true;
            }
        };
    }

    public interface ActionListener {
        void onCommitText(String str);

        void onEditorAction(int actionCode);

        void onDelete();
    }
}
