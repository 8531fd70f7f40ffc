/*
 * Shows a rating prompt once a counter kept in AppPreferences reaches 5, and opens this package's
 * store page if the user agrees. setRateAlert counts calls and builds the dialog, and the dialog's
 * Rate button hands off to goToMarket.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppRatingManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.amazingmilyar.projecthouse.R;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppPreferences.AppPreferences;

public class AppRating {

    private AppPreferences preferences;

    public void setRateAlert(final Context context) {

        preferences = new AppPreferences(context);
        // Value to store next: a stored 3 saves 4 and a stored 4 saves 5. From 6 on, nothing is
        // saved or shown.
        final int startcount = preferences.getRateStart() + 1;
        if (preferences.getRateStart() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // Not cancelable, so only the two buttons close it.
            builder.setMessage(context.getString(R.string.dialog_title))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.dialog_rate),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    goToMarket(context);
                                }
                            })
                    .setNegativeButton(context.getString(R.string.dialog_later),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // startcount is 6 here, one past the trigger value, so later
                                    // calls neither prompt nor count.
                                    preferences.saveRateStart(startcount);
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (startcount < 6)
                preferences.saveRateStart(startcount);
        }

    }

    public void goToMarket(Context context){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            // If no app handles the market scheme, this throws ActivityNotFoundException and the
            // toast below is shown instead.
            context.startActivity(goToMarket);
        }

        catch (ActivityNotFoundException e) {
            Toast.makeText(context, "couldnt launch market",
                    Toast.LENGTH_LONG).show();
        }
    }
}
