/*
 * Checks the comments flow on a detail page opened by a market link. After logging in and
 * installing the app, the test likes a comment. It waits for the server's like count and the row
 * to show 3. It then adds a comment: the first try asks for the password and then a nickname. The
 * second try opens the comment dialog, where a touch picks four stars. The sent comment is read
 * back from the server with its text, nickname, score and version.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.draberen.appstore.account.AccountManager;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.ui.AppStoreActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    /**
     * Reads the first comments page (size 20) straight from the server and returns the comment
     * with the given id, or null if it is absent. The checks therefore see server state, not the
     * screen.
     */
    private static JSONObject serverComment(int id) throws Exception {
        JSONArray comments = new JSONObject(standIn.request("GET", "/api/v1_4/pkg/comments/com.example.chess?size=20&page=1"))
                .getJSONObject("body").getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).getInt("id") == id) {
                return comments.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void commentsPageLikesAndAddingACommentWithNicknameFirst() throws Exception {
        Host.wifi();
        AccountManager.getInstance().login("email", "user@example.com", "secret123", null);
        Host.await(() -> AccountStore.isLogin());
        Host.install("com.example.chess", 3, "Chess Master");
        // The package-added broadcast makes the store record chess as installed, and the wait
        // confirms this before the page opens.
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        Host.await(() -> AppStateManager.getInstance().containsInstalled("com.example.chess"));

        AppStoreActivity activity = Screen.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.chess")));
        Host.await(() -> Screen.texts(activity).contains("Great chess app."));
        // Clears the recorded dialogs, so getLatestDialog only returns dialogs opened from this
        // page.
        ShadowDialog.reset();

        // The comments page, and a like that reaches the server and the count.
        activity.findViewById(R.id.loadComment).performClick();
        Host.await(() -> Screen.texts(activity).contains("Hard levels are hard."));
        View row = Screen.find(activity.getWindow().getDecorView(), "Great chess app.");
        // Climbs the parent views from the comment's text until one holds a like button, so the
        // click lands on this comment's own row.
        while (row.findViewById(R.id.comment_item_support) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.comment_item_support).performClick();
        // Comment 1's count on the server must reach 3, and the row must then show the same
        // number.
        Host.await(() -> serverComment(1).getInt("like") == 3);
        // row is reassigned in the loop, so a final copy is needed for the lambda to capture it.
        final View liked = row;
        Host.await(() -> Screen.texts(liked).contains("3"));

        // Back on the page, adding a comment first asks for a nickname, behind the password.
        activity.onBackPressed();
        Host.settle(300);
        activity.findViewById(R.id.addComment).performClick();
        Host.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(200);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password)).setText("secret123");
        password.findViewById(R.id.password_ok).performClick();
        // Waits until a dialog other than the password dialog is showing. That dialog is the
        // nickname dialog.
        Host.await(() -> ShadowDialog.getLatestDialog() != password && ShadowDialog.getLatestDialog().isShowing());
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.nickname)).setText("Tester");
        nickname.findViewById(R.id.nickname_ok).performClick();
        Host.await(() -> "Tester".equals(AccountStore.getNickname()));

        // With a nickname stored, the same button now opens the comment dialog. The wait looks for
        // its comment_et field.
        activity.findViewById(R.id.addComment).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.comment_et) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog comment = ShadowDialog.getLatestDialog();
        // The user taps the fourth star.
        RatingBar stars = (RatingBar) comment.findViewById(R.id.comment_rating);
        // Touches 70% of the way across the bar's content area, between its paddings, at half its
        // height. The assertion then requires that this gives 4 stars.
        float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 0.7f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, stars.getHeight() / 2f, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, stars.getHeight() / 2f, 0));
        assertEquals(4f, stars.getRating(), 0f);
        ((EditText) comment.findViewById(R.id.comment_et)).setText("Plays well on my phone.");
        comment.findViewById(R.id.done_btn).performClick();
        // Waiting for the toast makes sure the post is done before the comment is read back.
        Host.await(() -> "Comment sent".equals(ShadowToast.getTextOfLatestToast()));
        // The new comment is expected to have id 4 on the server.
        JSONObject posted = serverComment(4);
        assertEquals("Plays well on my phone.", posted.getString("content"));
        assertEquals("Tester", posted.getString("nickname"));
        assertEquals(4, posted.getInt("score"));
        assertTrue(posted.getString("version").length() > 0);
    }
}
