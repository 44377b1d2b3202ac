/*
 * Subclasses write only onTransform; transformPage sets each page's horizontal shift first, then
 * hands it the same position.
 */
package tv.daldatro.mobile.b.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page transformer: onTransform moves each page by its position (-1 left, 0 shown, 1 right).
 * Unless paging is enabled, each page is held in place while the pager scrolls it.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        // Example: position 0.5 on a 1080-px page gives -540, cancelling the pager's half-page
        // scroll; an override returning true resets the shift to 0.
        view.setTranslationX(isPagingEnabled() ? 0 : -position * view.getWidth());
        onTransform(view, position);
    }
}
