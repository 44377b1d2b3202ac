/*
 * EditText whose only change is to the editor options passed to the soft keyboard, made after the
 * superclass has filled them in; the three constructors just pass through.
 */
package tv.daldatro.mobile.b.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class CommentEditText extends EditText {

	 public CommentEditText(Context context) {
	  super(context);
	 }
	 public CommentEditText(Context context, AttributeSet attrs) {
	  super(context, attrs);
	 }
	 public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	 }

	// Forces the Done action and keeps the enter key bound to it, even for multi-line input
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	    InputConnection ic = super.onCreateInputConnection(outAttrs);
	    int variation = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
	    if ((variation & EditorInfo.IME_ACTION_DONE) != 0) {
	        // XOR with bits taken from imeOptions itself clears the whole action field, and the OR
	        // then sets Done; this runs only when the old action shares a bit with Done.
	        outAttrs.imeOptions ^= variation;
	        outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
	    }
	    if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
	        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
	    }
	    return ic;
	}
}
