// Stand-in for the MaterialDialog library's dialog class (obfuscated name h, builder h.a, button
// callback h.b): a plain android.app.AlertDialog with title, content, two buttons and a dismiss listener.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class h extends AlertDialog {

    h(final a builder) {
        super(builder.context);
        if (builder.title != null) setTitle(builder.title);
        if (builder.content != null) setMessage(builder.content);
        final b callback = builder.callback;
        if (builder.positive != null) {
            setButton(BUTTON_POSITIVE, builder.positive, (dialog, which) -> {
                if (callback != null) callback.a(h.this);
            });
        }
        if (builder.negative != null) {
            setButton(BUTTON_NEGATIVE, builder.negative, (dialog, which) -> {
                if (callback != null) callback.b(h.this);
            });
        }
        if (builder.dismissListener != null) setOnDismissListener(builder.dismissListener);
    }

    /** Builder: a = title, b = content, c = positive text, d = negative text; c() builds, d() shows. */
    public static class a {
        final Context context;
        CharSequence title, content, positive, negative;
        b callback;
        DialogInterface.OnDismissListener dismissListener;

        public a(Context context) {
            this.context = context;
        }

        public a a(int title) { return a(context.getText(title)); }
        public a a(CharSequence title) { this.title = title; return this; }
        public a b(int content) { return b(context.getText(content)); }
        public a b(CharSequence content) { this.content = content; return this; }
        public a c(int positive) { return c(context.getText(positive)); }
        public a c(CharSequence positive) { this.positive = positive; return this; }
        public a d(int negative) { return d(context.getText(negative)); }
        public a d(CharSequence negative) { this.negative = negative; return this; }
        public a a(b callback) { this.callback = callback; return this; }
        public a a(DialogInterface.OnDismissListener listener) { this.dismissListener = listener; return this; }

        public h c() {
            return new h(this);
        }

        public h d() {
            final h dialog = c();
            dialog.show();
            return dialog;
        }
    }

    /** Button callback: a = positive, b = negative. */
    public static class b {
        public void a(h dialog) {
        }

        public void b(h dialog) {
        }
    }
}
