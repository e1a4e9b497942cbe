package com.galbevio.app.ui.activity.video;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.galbevio.app.R;
import com.galbevio.app.base.BaseActivity_ViewBinding;

public class ScreenActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ScreenActivity target;

    public ScreenActivity_ViewBinding(ScreenActivity target) {
        // With no explicit root, the activity's decor view is the view root.
        this(target, target.getWindow().getDecorView());
    }

    public ScreenActivity_ViewBinding(ScreenActivity target, View source) {
        super(target, source);

        this.target = target;

        // This throws if the view is missing or has the wrong type. The description string appears
        // in that error.
        target.swipeRefreshLayout =
                Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field" + " " +
                        "'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listView =
                Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'",
                        ListView.class);
    }

    @Override
    public void unbind() {
        ScreenActivity target = this.target;
        // A second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The fields are cleared before the base bindings are released.
        target.swipeRefreshLayout = null;
        target.listView = null;

        super.unbind();
    }
}
