/*
 * Builds an alert dialog in code that asks for a whole number and saves it through AppPreferences.
 * The constructor keeps the context and a preferences instance. DownloadPairSetCustomDialog wraps
 * a numeric EditText in a padded layout, and its OK button checks the text before saving it.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazingmilyar.projecthouse.R;
import com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppPreferences.AppPreferences;

public class CustomDialog {
    private Context context;
    private AppPreferences appPreferences;
    public CustomDialog(Context context){
        this.context = context;
        appPreferences = new AppPreferences(context);
    }

    public void DownloadPairSetCustomDialog(String messageTitle){

        final LinearLayout linearLayout =new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding values are in pixels, giving the field 30 px of space on the left and right.
        linearLayout.setPadding(30, 0, 30, 0);
        final EditText downloadpairEditText = new EditText(context);
        downloadpairEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        downloadpairEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A plain number input accepts only digits, so parseInt below fails only on an empty
        // field, which is handled first, or on a value too large for int.
        downloadpairEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setTitle(messageTitle);
        linearLayout.addView(downloadpairEditText);
        dialog.setView(linearLayout);
        dialog.setPositiveButton(R.string.ok_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int which) {
                String save = downloadpairEditText.getText().toString();
                // Empty text is rejected before parseInt, which would throw on it. The dialog
                // still closes after the toast because AlertDialog buttons dismiss it once onClick
                // returns.
                if (save.length() == 0) {
                    Toast.makeText(context, "Input Are Empty", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The success toast depends on saveDownloadPairNumber returning true. On
                        // false the dialog closes with no message.
                        if(appPreferences.saveDownloadPairNumber(Integer.parseInt(save))){
                            Toast.makeText(context, R.string.downloadpair, Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException e) {
                        // A number beyond the int range is not saved.
                        Toast.makeText(context, "Input Is Too Large", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The empty listener still closes the dialog, since AlertDialog buttons dismiss it after
        // onClick.
        dialog.setNegativeButton(R.string.cancel_message,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        dialog.show();

    }

}
