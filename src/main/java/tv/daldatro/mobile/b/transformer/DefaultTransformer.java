package tv.daldatro.mobile.b.transformer;

import android.view.View;

/**
 * Transformer that applies no transformation and disables paging.
 */
public class DefaultTransformer extends BaseTransformer {
    /**
     * Left empty so every page keeps its view properties at any position.
     */
    @Override
    protected void onTransform(View view, float position) {

    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }
}
