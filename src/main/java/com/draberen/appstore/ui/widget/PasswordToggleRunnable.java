/*
 * Switches a PasswordEditText between its password variation and its previous input type while
 * keeping the cursor position.
 */
package com.draberen.appstore.ui.widget;

final class PasswordToggleRunnable
    implements Runnable
{

    PasswordToggleRunnable(PasswordEditText passwordedittext)
    {
        super();
        view = passwordedittext;
    }

    public final void run()
    {
        // Keeps the flag bits and clears the low 12 class and variation bits, which the OR below
        // supplies.
        int i = view.getInputType() & 0xfffff000;
        int j = view.getSelectionEnd();
        if(view.passwordMode)
            view.setInputTypeInternal(i | view.passwordVariation, false);
        else
            view.setInputTypeInternal(i | view.lastInputType, false);
        view.setSelection(j);
    }

    final PasswordEditText view;
}
