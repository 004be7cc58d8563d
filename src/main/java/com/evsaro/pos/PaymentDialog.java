/*
 * Builds the dialog in code: two decimal fields stacked vertically, with title, message, button
 * labels and hints all read from the activity passed in. Nothing is checked here; both texts are
 * posted as typed.
 */
package com.evsaro.pos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evsaro.pos.Models.PayActionModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the paid value and the discount in the texts the table screen has localized. Its yes
 * button posts them as a PayActionModel, which TableDetailsActivity.getPayment turns into the
 * printed bill.
 */
public class PaymentDialog {

    public static void showDialog(TableDetailsActivity activity) {
        final EditText etPayed = new EditText(activity);
        etPayed.setHint(activity.payedHint);
        // The decimal flag without the signed flag lets a fraction be typed but not a minus sign.
        etPayed.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final EditText etDiscount = new EditText(activity);
        etDiscount.setHint(activity.discountHint);
        etDiscount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etPayed);
        layout.addView(etDiscount);

        new AlertDialog.Builder(activity)
                .setTitle(activity.title)
                .setMessage(activity.messagebody)
                .setView(layout)
                .setPositiveButton(activity.yesbtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field posts as an empty string; the subscriber receives both
                        // texts unparsed.
                        EventBus.getDefault().post(new PayActionModel(etPayed.getText().toString(),
                                etDiscount.getText().toString()));
                    }
                })
                .setNegativeButton(activity.nobtn, null)
                .show();
    }
}
