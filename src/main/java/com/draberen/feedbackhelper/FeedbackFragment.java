/*
 * Builds the feedback form, with subject and content fields, a send button and a grid of
 * attachments, and prefills it from the hosting FeedbackActivity and from any share intent that
 * started it. onCreate runs before onCreateView in the fragment lifecycle: it copies the
 * activity's texts, attachment list, adapter and title-bar action view into fields that
 * onCreateView then uses. The small listener classes each keep a reference to this fragment and
 * read or change its package-visible fields, such as context, contentEdit, subjectEdit and
 * sendButton. Shared files are turned into filesystem paths by getPath, which rejects paths inside
 * the app's own data directory, and are added to the adapter.
 */
package com.draberen.feedbackhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.draberen.feedbackhelper.utils.AttachmentAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class FeedbackFragment extends Fragment implements View.OnClickListener {
    public TextView actionView;
    private AttachmentAdapter adapter;
    /**
     * Raw list taken from the activity in onCreate and handed to the adapter; it stays null when
     * the host is not a FeedbackActivity.
     */
    ArrayList attachments;
    /**
     * Hosting activity, set in onCreate; the listener classes cast it to FeedbackActivity.
     */
    Context context;
    public EditText contentEdit;
    public String initialContent;
    public String initialSubject;
    Handler handler;
    public boolean submitEnabled;
    EditText subjectEdit;
    /**
     * Enabled when the content field holds text besides spaces; see onCreateView and
     * SubmitStateTextWatcher.
     */
    TextView sendButton;

    public FeedbackFragment() {
        submitEnabled = true;
    }

    public final EditText getContentEdit() {
        return contentEdit;
    }

    public final AttachmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getActivity();
        // Without a FeedbackActivity host all of these fields stay null, so a fresh adapter is
        // created below and receives a null list.
        if(context instanceof FeedbackActivity) {
            initialContent = ((FeedbackActivity)context).contentText;
            initialSubject = ((FeedbackActivity)context).subjectText;
            attachments =((FeedbackActivity)context).attachmentPaths;
            adapter = ((FeedbackActivity)context).attachmentAdapter;
            actionView = (TextView)((FeedbackActivity)context).titleBar.getActionView();
        }
        handler = new Handler();
        // Falls back to a new adapter only when the activity supplied none.
        if(adapter == null)
            adapter = new AttachmentAdapter(context);
        adapter.setAttachments(attachments);
    }

    /**
     * Resolves a Uri to a filesystem path. Uris with no scheme or the file scheme use their own
     * path, content Uris look up the _data column through the content resolver, and any other
     * scheme gives null. A path inside this app's data directory is also turned into null, so
     * paths to the app's own files are not returned.
     */
    static String getPath(Context context, Uri uri) {
        if(uri == null)
            return null;
        String scheme = uri.getScheme();
        String path;
        if(scheme == null)
            path = uri.getPath();
        else
            if("file".equals(scheme))
                path = uri.getPath();
            else
                if("content".equals(scheme)) {
                    String projection[] = new String[1];
                    projection[0] = "_data";
                    // Asks only for the _data column; a null cursor, an empty result or a missing
                    // column each give a null path.
                    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    if(cursor != null) {
                        String dataPath;
                        if(cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex("_data");
                            if(columnIndex >= 0)
                                dataPath = cursor.getString(columnIndex);
                            else
                                dataPath = null;
                        } else {
                            dataPath = null;
                        }
                        // Closed on both branches that got a cursor, before the path is used.
                        cursor.close();
                        path = dataPath;
                    } else {
                        path = null;
                    }
                } else {
                    path = null;
                }
        if(path != null && isInsideAppData(context, path))
            return null;
        return path;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. The separator suffix stops a sibling from matching: for base /d/app, /d/app/f matches
     * and /d/app2/f does not. An IOException counts as inside, so getPath returns null.
     */
    private static boolean isInsideAppData(Context context, String path) {
        try {
            String base = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch(IOException e) {
            return true;
        }
    }

    /**
     * Empties both text fields and the attachment list; UploadSuccessReceiver calls it after a
     * successful upload.
     */
    public final void clearForm() {
        contentEdit.setText("");
        subjectEdit.setText("");
        adapter.clearAttachments();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(LayoutIds.feedbackLayoutId, viewgroup, false);
        sendButton = (TextView)view.findViewById(ViewIds.sendButton);
        // Send starts disabled and is enabled here only when the prefilled content is not blank.
        sendButton.setEnabled(false);
        contentEdit = (EditText)view.findViewById(ViewIds.contentEdit);
        if(initialContent != null && !initialContent.trim().equals("")) {
            contentEdit.setText(initialContent);
            sendButton.setEnabled(true);
        }
        subjectEdit = (EditText)view.findViewById(ViewIds.subjectEdit);
        if(initialSubject != null && !initialSubject.trim().equals(""))
            subjectEdit.setText(initialSubject);

        // Prefills from a share intent: SEND with a text type fills the content, SEND with an
        // image type adds one attachment, and SEND_MULTIPLE with an image type adds one per shared
        // Uri.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if("android.intent.action.SEND".equals(action) && type != null) {
            if(type.startsWith("text/")) {
                String text = intent.getStringExtra("android.intent.extra.TEXT");
                if(text != null) {
                    int length = text.length();
                    // Shared text of 1000 characters or more closes the screen; shorter text is
                    // placed with the caret at its end, so 12 characters give selection 12.
                    if(length >= 1000)
                        getActivity().finish();
                    else {
                        contentEdit.setText(text);
                        contentEdit.setSelection(length);
                    }
                }
            } else if(type.startsWith("image/")) {
                Uri uri = (Uri)intent.getParcelableExtra("android.intent.extra.STREAM");
                if(uri != null) {
                    String path = getPath(getActivity(), uri);
                    // The path may be null, as for an unsupported scheme or a file in the app's
                    // data directory, and is passed on as it is.
                    adapter.addAttachment(path);
                }
            }
        } else {
            if("android.intent.action.SEND_MULTIPLE".equals(action) && type != null && type.startsWith("image/")) {
                ArrayList uris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                // More than five shared images closes the screen
                if(uris.size() > 5) {
                    Toast.makeText(context, StringIds.tooManyAttachments, 0).show();
                    getActivity().finish();
                }
                for(Iterator iterator = uris.iterator(); iterator.hasNext();) {
                    Uri sharedUri = (Uri)iterator.next();
                    String path = getPath(getActivity(), sharedUri);
                    adapter.addAttachment(path);
                }

            }
        }
        subjectEdit.setOnClickListener(new SubjectCursorClickListener(this));
        contentEdit.setCursorVisible(true);
        contentEdit.setOnClickListener(new ContentCursorClickListener(this));
        // Keeps the send button's enabled state in step with later edits to the content.
        contentEdit.addTextChangedListener(new SubmitStateTextWatcher(this));
        // actionView stays null when onCreate found no FeedbackActivity host.
        if(actionView != null)
            actionView.setOnClickListener(new ExitClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));

        GridView gridview = (GridView)view.findViewById(ViewIds.attachmentGrid);
        gridview.setAdapter(adapter);
        // GridTouchListener consumes move events, so dragging over the grid does not reach the
        // grid's own handling.
        gridview.setOnTouchListener(new GridTouchListener(this));
        return view;
    }

    /**
     * Opens a chooser for GET_CONTENT of the given MIME type with request code 1000, so the pick
     * comes back to the activity's onActivityResult with that code; a context that is not an
     * Activity does nothing.
     */
    public static void pickContent(Context context, String mimeType) {
        if(context instanceof Activity) {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType(mimeType);
            Intent intent2 = Intent.createChooser(intent, (CharSequence)null);
            ((Activity)context).startActivityForResult(intent2, 1000);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * True when the content has non-blank text, otherwise true only if the adapter holds an
     * attachment; the subject is not checked. For example, content "   " with no attachments gives
     * false.
     */
    public final boolean hasUnsavedInput() {
        boolean flag = false;
        String text = contentEdit.getText().toString();
        if(text.length() != 0 && !text.trim().equals(""))
            flag = true;
        else
            flag = !adapter.hasNoAttachments();
        return flag;
    }

    /**
     * The positive button runs DialogConfirmListener; the negative button has no listener, so it
     * only dismisses the dialog.
     */
    public final void showExitDialog() {
        int msgResId = StringIds.exitMessage;
        int positiveResId = StringIds.exitConfirm;
        android.content.DialogInterface.OnClickListener positiveClickListener = new DialogConfirmListener(this);
        int negativeResId = StringIds.exitCancel;
        android.content.DialogInterface.OnClickListener negativeClickListener = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleIds.dialogThemeId);
        builder.setMessage(msgResId);
        // A button whose resource id is zero or negative is left out.
        if(positiveResId > 0)
            builder.setPositiveButton(positiveResId, positiveClickListener);
        if(negativeResId > 0)
            builder.setNegativeButton(negativeResId, negativeClickListener);
        builder.create().show();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
