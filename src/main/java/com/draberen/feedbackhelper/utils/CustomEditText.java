/*
 * An EditText that swaps the framework's cursor drawables for CursorDrawable instances right after
 * construction. It reaches the private editor and its cursor-drawable array through reflection. If
 * any lookup returns null, or any reflective call throws, construction goes on and the default
 * cursor stays.
 */
package com.draberen.feedbackhelper.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.draberen.appstore.util.ReflectUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 16842862);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Replace the editor's cursor drawables through reflection; failures are ignored
        try {
            // The editor is created lazily by TextView, so forcing its creation first makes sure
            // mEditor is non-null before its field is read.
            Method methodGetCrEC = ReflectUtil.findMethod("android.widget.TextView", "createEditorIfNeeded");
            if (methodGetCrEC != null) {
                methodGetCrEC.setAccessible(true);
                methodGetCrEC.invoke(this);

                Field fieldGetEditor = ReflectUtil.findField("android.widget.TextView", "mEditor");
                if (fieldGetEditor != null) {
                    fieldGetEditor.setAccessible(true);
                    Field field_mCursorDrawable = ReflectUtil.findField("android.widget.Editor", "mCursorDrawable");
                    if (field_mCursorDrawable != null) {
                        field_mCursorDrawable.setAccessible(true);
                        // The editor's cursor-drawable field is treated as an array with at least
                        // two slots. Each of slots 0 and 1 gets its own CursorDrawable, so the two
                        // never share bounds.
                        Array.set(field_mCursorDrawable.get(fieldGetEditor.get(this)), 0, new CursorDrawable(getResources()));
                        Array.set(field_mCursorDrawable.get(fieldGetEditor.get(this)), 1, new CursorDrawable(getResources()));
                    }
                }

                return;
            }

        } catch (Exception e) {
            return;
        }
    }
}
