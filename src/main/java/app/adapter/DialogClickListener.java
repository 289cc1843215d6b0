/*
 * Declares a package-private dialog click listener whose onClick ignores both arguments.
 */
package app.adapter;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener{

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
