package e.e.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the confirmation dialog library, whose real one needs the old support library: a
 * dialog with a title, a text and two buttons in the given colours. Built by j_2; k_2 gets the taps.
 */
public class b extends Dialog {

    b(Context context) {
        super(context);
    }

    public static class j_2 {
        private final b dialog;
        private final TextView content;
        private final Button positive;
        private final Button negative;
        private k_2 callback = new k_2();

        public j_2(Context context) {
            dialog = new b(context);
            content = new TextView(context);
            positive = new Button(context);
            positive.setId(android.R.id.button1);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.d(dialog);
                }
            });
            negative = new Button(context);
            negative.setId(android.R.id.button2);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.b(dialog);
                }
            });
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(content);
            layout.addView(positive);
            layout.addView(negative);
            dialog.setContentView(layout);
        }

        public void d(String title) {
            dialog.setTitle(title);
        }

        public void a(String text) {
            content.setText(text);
        }

        public void c(String positiveText) {
            positive.setText(positiveText);
        }

        public void b(String negativeText) {
            negative.setText(negativeText);
        }

        public void b(int positiveColorRes) {
            positive.setBackgroundResource(positiveColorRes);
        }

        public void a(int negativeColorRes) {
            negative.setBackgroundResource(negativeColorRes);
        }

        public void a(k_2 callback) {
            this.callback = callback;
        }

        public void b() {
            dialog.show();
        }
    }

    /**
     * Taps on the dialog's buttons: d the positive one, b the negative one; both close it.
     */
    public static class k_2 {
        public void d(b dialog) {
            dialog.dismiss();
        }

        public void b(b dialog) {
            dialog.dismiss();
        }
    }
}
